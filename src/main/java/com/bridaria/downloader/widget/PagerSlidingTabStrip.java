/*
 * Builds a row of equal-width tabs, one for each page of a ViewPager, titled from its adapter.
 * setViewPager needs the pager's adapter already set; it registers the strip as the pager's
 * page-change listener and rebuilds the tabs. A tap on a tab moves the pager. Each page change
 * updates which tab is selected and is then passed on to the delegate given through
 * setOnPageChangeListener.
 */
package com.bridaria.downloader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bridaria.downloader.R;

/** One tab a page, titled by the pager's adapter; a tap selects its page, page changes go on to the listener. */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
    public ViewPager pager;
    /**
     * Receives every page-change callback after the strip has handled it, or none while null.
     */
    public ViewPager.OnPageChangeListener delegate;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        // Tabs are rebuilt from scratch, so the count follows the adapter at the time of this
        // call.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // A final copy of the index for the click listener, so each tab moves the pager to its
            // own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.tab_text, null));
            tab.setBackgroundResource(R.drawable.tab_bg);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the row evenly; for example, three tabs each take a
            // third.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the pager's current page as selected when the tabs are built, before any page
        // change arrives.
        select(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Exactly the tab at position is selected, which drives the tab_text colour states and
            // the tab_bg background; an out-of-range position leaves none selected.
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (delegate != null) delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The strip updates its own tabs before the delegate hears of the change.
        select(position);
        if (delegate != null) delegate.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (delegate != null) delegate.onPageScrollStateChanged(state);
    }
}

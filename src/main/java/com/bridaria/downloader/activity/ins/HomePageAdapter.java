/*
 * Serves a fixed list of fragments as pager pages, with each page titled from a string resource
 * matched by position.
 */
package com.bridaria.downloader.activity.ins;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import base.util.StringUtil;

import com.bridaria.downloader.R;
import com.bridaria.downloader.base.ABaseFragment;

import java.util.List;

public class HomePageAdapter extends FragmentPagerAdapter {

    /**
     * Titles exist only for positions 0 and 1, so the page list needs at most two entries for
     * every title to resolve.
     */
    public final int[] titleResIds = new int[]{R.string.one_tab_navigate, R.string.two_tab_navigate};
    /**
     * The list is kept by reference, and each page is the same fragment instance the caller passed
     * in.
     */
    public List<ABaseFragment> pages;

    public HomePageAdapter(FragmentManager fm, List<ABaseFragment> pages) {
        super(fm);
        this.pages = pages;
    }

    /**
     * Returns the same instance getItem gives for that position.
     */
    public ABaseFragment getFragment(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return StringUtil.getString(titleResIds[position]);
    }
}

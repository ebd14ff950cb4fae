/*
 * A horizontal, clickable settings row built in code: a title TextView on the left and a
 * description TextView that fills the rest and aligns to the right. The title comes from
 * android:text when the view is inflated from XML. The description stays hidden until setDescTxt
 * gives it text.
 */
package com.bridaria.downloader.widget.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A settings row: the title (android:text of the layout) on the left, a description on the right. */
public class SettingsItemView extends LinearLayout {
    public TextView tv_title;
    public TextView tv_desc;

    public SettingsItemView(Context context) {
        this(context, null);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // 16 dp converted to pixels for the current screen; for example, a density of 2.0 gives 32
        // px on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        tv_title = new TextView(context);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_title.setTextColor(0xFF212121);
        addView(tv_title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tv_desc = new TextView(context);
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_desc.setTextColor(0xFF757575);
        tv_desc.setGravity(Gravity.END);
        tv_desc.setPadding(padding, 0, 0, 0);
        // Hidden at start, so a row with no description shows only its title.
        tv_desc.setVisibility(GONE);
        // Zero width with weight 1 gives the description all the space the title leaves, and its
        // END gravity pushes the text to the right.
        addView(tv_desc, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        if (attrs != null) {
            // Only android:text is read, so index 0 is that attribute; the array is recycled
            // straight after.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence title = a.getText(0);
            a.recycle();
            tv_title.setText(title);
        }
    }

    /** Shows the text on the right of the row; an empty text hides it. */
    public void setDescTxt(String desc) {
        tv_desc.setText(desc);
        tv_desc.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
    }
}

package com.bridaria.downloader.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A link in a text: its own colour, and a tap goes to the listener. */
public class ClickColorSpan extends ClickableSpan {
    public final int color;
    public final OnClickListener listener;

    public interface OnClickListener {
        void onClick(View widget);
    }

    public ClickColorSpan(int color, OnClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}

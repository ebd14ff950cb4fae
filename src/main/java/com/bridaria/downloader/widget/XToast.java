/*
 * Shows short toasts, from text or a string resource, through the application context held by
 * AppHolder.
 */
package com.bridaria.downloader.widget;

import android.widget.Toast;

import core.AppHolder;

public class XToast {
    public static void showToast(int resId) {
        showToast(AppHolder.getInstance().context.getString(resId));
    }

    public static void showToast(String text) {
        Toast.makeText(AppHolder.getInstance().context, text, Toast.LENGTH_SHORT).show();
    }
}

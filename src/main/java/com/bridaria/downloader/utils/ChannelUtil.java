/*
 * Opens a market: link for the running package; when no app handles it, the exception is printed
 * and nothing else happens.
 */
package com.bridaria.downloader.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ChannelUtil {
    /** Opens this package's page in the store. */
    public static void rateUs(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

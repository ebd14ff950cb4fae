/*
 * Small app-wide helpers. The EU check reads a stored custom country, falls back to the system
 * locale, and tests the result against a fixed list. The other helpers close the app's task
 * activities or open a share chooser for plain text.
 */
package com.bridaria.downloader.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.hot.utils.SPUtils;

import java.util.Arrays;
import java.util.List;

public class CommonUtil {
    /**
     * 27 upper-case two-letter country codes; isEU upper-cases its input, so "de" matches "DE".
     */
    public static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR",
            "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE");

    /** The custom country of the developer screen first, else the device's. */
    public static boolean isEU() {
        String country = SPUtils.getString("country_custom_key", "");
        if (TextUtils.isEmpty(country)) {
            // The system's locale: the app's language choice changes only the app's.
            country = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
        }
        // An empty locale country gives "", which is not in the list, so isEU returns false.
        return EU_COUNTRIES.contains(country.toUpperCase());
    }

    public static void closeApplication(Activity activity) {
        // Finishes this activity and the ones below it in the task that share its affinity.
        activity.finishAffinity();
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}

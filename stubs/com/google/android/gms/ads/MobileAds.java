// Stand-in for the Google Mobile Ads SDK (no real ads here): a plain placeholder, nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;

/** Starting the SDK: the stand-in only notes it. */
public class MobileAds {
    /** True once initialize has run. */
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}

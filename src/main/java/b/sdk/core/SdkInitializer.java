package b.sdk.core;

import core.AppHolder;

import com.google.android.gms.ads.MobileAds;

/** Starts the ads SDK (here its stand-in). */
public class SdkInitializer {

    public static void init() {
        MobileAds.initialize(AppHolder.getInstance().context);
    }
}

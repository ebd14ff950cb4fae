// Stand-in for the Google Mobile Ads SDK (no real ads here): a plain placeholder, nothing is fetched.
package com.google.android.gms.ads;

/** Told when an ad load ends. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}

/*
 * Receives the result of an interstitial load. A loaded ad replaces AdState.loadedAd so it can be
 * shown later. A failed load is only logged and leaves any earlier ad in place.
 */
package ads;

import base.util.Logger;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Interstitial load callback: keeps the loaded ad in AdState.loadedAd. */
public class AdListener extends InterstitialAdLoadCallback {

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        // The field holds one ad, so each new load overwrites the previous one.
        AdState.loadedAd = ad;
        Logger.log("interstitial ad loaded");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Logger.log("interstitial ad failed: " + error);
    }
}

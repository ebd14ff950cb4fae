package ads;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/** The one loaded interstitial: CheckVideoTask preloads it, the download page and the player show it. */
public class AdState {
    public static InterstitialAd loadedAd;
}

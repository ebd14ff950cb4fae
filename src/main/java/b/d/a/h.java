package b.d.a;

import com.google.android.gms.ads.nativead.NativeAd;

/** Native ad loaded: stores it in the holder, then tells the holder's callback. */
public class h implements NativeAd.OnNativeAdLoadedListener {
    public j a;

    public h(j holder) {
        this.a = holder;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        a.a = ad;
        if (a.e != null) {
            a.e.onAdLoaded(a);
        }
    }
}

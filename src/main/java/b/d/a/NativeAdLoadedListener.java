package b.d.a;

import com.google.android.gms.ads.nativead.NativeAd;

/** Native ad loaded: stores it in the holder, then tells the holder's callback. */
public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public NativeAdHolder holder;

    public NativeAdLoadedListener(NativeAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        holder.ad = ad;
        if (holder.callback != null) {
            holder.callback.onAdLoaded(holder);
        }
    }
}

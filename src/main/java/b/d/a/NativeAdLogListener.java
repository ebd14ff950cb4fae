package b.d.a;

import base.util.Logger;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/** Listener of a native ad load into the holder: logs how it ended. */
public class NativeAdLogListener extends AdListener {
    public NativeAdHolder holder;

    public NativeAdLogListener(NativeAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdLoaded() {
        Logger.log("native ad loaded (" + holder.size + ")");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Logger.log("native ad failed (" + holder.size + "): " + error);
    }
}

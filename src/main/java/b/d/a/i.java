package b.d.a;

import base.util.Logger;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/** Listener of a native ad load into the holder: logs how it ended. */
public class i extends AdListener {
    public j a;

    public i(j holder) {
        this.a = holder;
    }

    @Override
    public void onAdLoaded() {
        Logger.log("native ad loaded (" + a.d + ")");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Logger.log("native ad failed (" + a.d + "): " + error);
    }
}

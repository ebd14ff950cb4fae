package b.app.main.ad;

import b.d.a.NativeAdHolder;
import base.util.Logger;

/** Told when the exit ad arrives; the exit dialog reads the ad from ExitAdHolder when it opens. */
public class ExitAdCallback {

    public void onAdLoaded(NativeAdHolder holder) {
        Logger.log("exit ad ready: " + holder.ad.getHeadline());
    }
}

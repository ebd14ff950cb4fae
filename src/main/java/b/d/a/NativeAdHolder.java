package b.d.a;

import b.app.main.ad.ExitAdCallback;

import com.google.android.gms.ads.nativead.NativeAd;

/** Holder of a native ad: the loaded ad, its size, and who is told when it arrives. */
public class NativeAdHolder {
    /** The loaded ad; null until it arrives. */
    public NativeAd ad;
    public Size size;
    /** Told when the ad arrives (may be set after the load started). */
    public ExitAdCallback callback;

    public enum Size {
        SMALL, LARGE
    }
}

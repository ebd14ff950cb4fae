package b.app.main.ad;

import b.d.a.NativeAdHolder;

/** The exit ad, loaded at start when ad_exit_switch is on; the exit dialog shows it. */
public class ExitAdHolder {
    public static NativeAdHolder nativeAd;
}

// Stand-in for the Google Mobile Ads SDK (no real ads here): a plain placeholder, nothing is fetched.
package com.google.android.gms.ads;

/** Why a load failed; the stand-in fails only when a test asks it to. */
public class LoadAdError {
    public String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError: " + message;
    }
}

// Stand-in for the Google Mobile Ads SDK (no real ads here): a plain placeholder, nothing is fetched.
package com.google.android.gms.ads;

/** An ad request; the stand-in carries nothing. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

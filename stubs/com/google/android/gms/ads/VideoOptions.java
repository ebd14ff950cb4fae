// Stand-in for the Google Mobile Ads SDK (no real ads here): a plain placeholder, nothing is fetched.
package com.google.android.gms.ads;

/** Options for video ads. */
public class VideoOptions {
    public boolean startMuted;

    public static class Builder {
        public boolean startMuted;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            VideoOptions options = new VideoOptions();
            options.startMuted = startMuted;
            return options;
        }
    }
}

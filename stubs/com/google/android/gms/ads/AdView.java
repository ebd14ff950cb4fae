// Stand-in for the Google Mobile Ads SDK (no real ads here): a plain placeholder, nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: once loaded (on the main looper) it shows a plain grey box saying "Ad". */
public class AdView extends FrameLayout {
    /** Set by a test to make the next loads fail (onAdFailedToLoad instead of a placeholder). */
    public static boolean fail;

    public String adUnitId;
    public AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(new LoadAdError("no fill (stand-in)"));
                    }
                    return;
                }
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("Ad");
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.GRAY);
                text.setGravity(Gravity.CENTER);
                text.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}

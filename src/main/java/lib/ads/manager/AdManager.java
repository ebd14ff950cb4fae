package lib.ads.manager;

import android.view.ViewGroup;

import core.AppHolder;
import lib.listener.AdListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * A banner: setAdUnitId creates the AdView and loads it. When it loads, the view goes into the
 * container (set by then) and the listener hears onAdLoaded; a failed load tells onAdFailed.
 */
public class AdManager {
    public ViewGroup container;
    /** The ad view once it has loaded; null before. */
    public AdView loadedAd;
    public AdView adView;
    public AdListener listener;

    public void setAdUnitId(String adUnitId) {
        adView = new AdView(AppHolder.getInstance().context);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new BannerListener(this, adView));
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Answers one AdView's load. */
    public static class BannerListener extends com.google.android.gms.ads.AdListener {
        public AdManager manager;
        public AdView view;

        public BannerListener(AdManager manager, AdView view) {
            this.manager = manager;
            this.view = view;
        }

        @Override
        public void onAdLoaded() {
            manager.loadedAd = view;
            if (manager.container != null) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                manager.container.removeAllViews();
                manager.container.addView(view);
            }
            if (manager.listener != null) {
                manager.listener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            if (manager.listener != null) {
                manager.listener.onAdFailed();
            }
        }
    }
}

/*
 * Robolectric creates a new application for each test, but static fields survive from test to
 * test. Before the normal start-up, onCreate puts those fields back to their starting values. It
 * gets at private fields through reflection and sets public ones directly.
 */
package com.bridaria.downloader;

import ads.AdState;
import app.config.ConfigManager;
import app.settings.BrowserSettings;
import b.app.main.ad.ExitAdHolder;
import core.common.download.DownloadManager;
import app.webview.TabManager;
import web.spider.AdBlocker;
import web.spider.VideoSpiderView;

import com.bridaria.downloader.utils.DownloadUtil;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.bridaria.downloader.utils.PermissionUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/** Robolectric keeps static fields from test to test: each test starts the app with them as at a fresh start. */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        try {
            // The default bus lives in a private static field; clearing it makes getDefault build
            // a new bus, so subscribers from earlier tests receive nothing.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // ButterKnife turns this static flag off on each click until a posted task turns it
            // back on; setting it true stops one test's click from swallowing the next test's
            // clicks.
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (Exception e) {
            // A failed reflection stops the test instead of letting it run on stale state.
            throw new RuntimeException(e);
        }
        ConfigManager.instance = null;
        DownloadManager.instance = null;
        AdState.loadedAd = null;
        // The fail switches on the ad classes go back to false, so ad loads succeed unless a test
        // asks otherwise.
        AdView.fail = false;
        AdLoader.fail = false;
        InterstitialAd.fail = false;
        MobileAds.initialized = false;
        ExitAdHolder.nativeAd = null;
        VideoSpiderView.itemCache.clear();
        TabManager.instance = null;
        AdBlocker.adPatterns = null;
        BrowserSettings.ready = false;
        PermissionUtil.pending = null;
        DownloadUtil.customDialog = null;
        DownloadUtil.isConfirmDialogShow = true;
        // The parent's start-up runs last, so it only sees the reset state.
        super.onCreate();
    }
}

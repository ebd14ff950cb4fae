/*
 * The application entry point. At creation it stores itself as the static instance and in
 * AppHolder, so static helpers elsewhere can reach a context. It also holds two main-looper
 * handlers and a shared cached thread pool. handleBack builds the exit confirmation dialog and
 * adds the exit ad's headline when ExitAdHolder holds a loaded ad.
 */
package com.bridaria.downloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import b.app.main.ad.ExitAdHolder;
import core.AppHolder;

import com.bridaria.downloader.widget.dialog.ACustomDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppApplication extends Application {
    public static AppApplication instance;
    /**
     * A cached pool creates threads on demand and reuses idle ones, with no upper bound on the
     * thread count.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();
    public static Handler mainHandler;
    public static Handler handler;
    /** 1 once the splash screen has started. */
    public static int launchState = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Helpers such as StringUtil, BrowserSettings and AppUtil read the context from AppHolder,
        // so this must be set before any of them is used.
        AppHolder.getInstance().context = this;
        mainHandler = new Handler(Looper.getMainLooper());
        handler = new Handler(Looper.getMainLooper());
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** Asks before leaving; the exit ad loaded at start shows in the dialog. */
    public static void handleBack(final Activity activity) {
        ACustomDialog.Builder builder = new ACustomDialog.Builder(activity)
                .setMessage(R.string.exit_tips)
                .setNegativeButton(R.string.dialog_button_cancel, new ACustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(ACustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_button_ok, new ACustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(ACustomDialog dialog) {
                        dialog.dismiss();
                        // OK finishes only the activity that was passed in; any other activities
                        // in the task stay.
                        activity.finish();
                    }
                });
        // Both the holder and its ad are checked, because a holder exists while its ad is still
        // loading and its ad stays null until the ad arrives.
        if (ExitAdHolder.nativeAd != null && ExitAdHolder.nativeAd.ad != null) {
            TextView adView = new TextView(activity);
            adView.setText(ExitAdHolder.nativeAd.ad.getHeadline());
            adView.setBackgroundResource(R.color.ad_placeholder);
            // These padding values are raw pixels, not dp, so the spacing varies with screen
            // density.
            adView.setPadding(24, 48, 24, 48);
            builder.setView(adView);
        }
        builder.create().show();
    }
}

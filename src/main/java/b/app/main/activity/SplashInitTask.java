package b.app.main.activity;

import app.config.ConfigManager;
import app.settings.BrowserSettings;

import com.bridaria.downloader.activity.SplashActivity;

/** Gets the settings and the config ready while the splash shows. */
public class SplashInitTask implements Runnable {
    public final SplashActivity activity;

    public SplashInitTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Every start applies the stored language, also in a process that lives on.
        BrowserSettings.init();
        ConfigManager.getInstance();
    }
}

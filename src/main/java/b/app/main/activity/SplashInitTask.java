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
        if (!BrowserSettings.isReady()) {
            BrowserSettings.init();
        }
        ConfigManager.getInstance();
    }
}

package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bridaria.downloader.R;
import com.hot.utils.SPUtils;

import base.util.StringUtil;
import core.AppHolder;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/** The browser and download settings, kept in SharedPreferences through SPUtils. */
public class BrowserSettings {
    /** Text zoom of each font size; settings_font_selected indexes it, 2 by default. */
    public static int[] fontSizes = new int[]{75, 90, 100, 115, 130};

    public static boolean ready = false;

    public static boolean isReady() {
        return ready;
    }

    /** Creates the download folder and applies the chosen language, else the system's. */
    public static void init() {
        getDownloadPath();
        Context context = AppHolder.getInstance().context;
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        String name = SPUtils.getString("language_country", "");
        if (!TextUtils.isEmpty(name)) {
            String[] names = context.getResources().getStringArray(R.array.language_names);
            String[] codes = context.getResources().getStringArray(R.array.language_codes);
            int index = Arrays.asList(names).indexOf(name);
            if (index >= 0) {
                locale = Locale.forLanguageTag(codes[index]);
            }
        }
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        ready = true;
    }

    /** 0 ask, 1 save, 2 off. */
    public static int getSavePasswordMode() {
        return SPUtils.getInt("save_password_mode", 0);
    }

    public static boolean isNightMode() {
        return SPUtils.getBoolean("night_mode");
    }

    /** Night mode dims the activity's window. */
    public static void applyNightMode(Activity activity, boolean night) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = night ? 0.1f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
    }

    public static String getLanguageName() {
        String name = SPUtils.getString("language_country", "");
        return TextUtils.isEmpty(name) ? StringUtil.getString(R.string.language_default) : name;
    }

    /** Stores the language chosen by name; "" is the system default. */
    public static void setCountry(String name) {
        SPUtils.put("language_country", name);
    }

    /** 0 images, 1 no images, 2 no images on mobile data. */
    public static int getImageMode() {
        return SPUtils.getInt("settings_image_mode", 0);
    }

    public static boolean isIncognito() {
        return SPUtils.getBoolean("incognito");
    }

    public static boolean isAdBlockEnabled() {
        return SPUtils.getBoolean("ad_block", true);
    }

    public static boolean isThirdPartyEnabled() {
        return SPUtils.getBoolean("third_party_download");
    }

    public static boolean isWifiOnly() {
        return SPUtils.getBoolean("download_wifi_only");
    }

    /** The chosen download folder, else download/ in the app's external files; created when missing. */
    public static String getDownloadPath() {
        String path = SPUtils.getString("download_path");
        if (TextUtils.isEmpty(path)) {
            Context context = AppHolder.getInstance().context;
            File base = context.getExternalFilesDir(null);
            path = new File(base != null ? base : context.getFilesDir(), "download").getAbsolutePath();
        }
        new File(path).mkdirs();
        return path;
    }

    public static void setDownloadPath(String path) {
        SPUtils.put("download_path", path);
    }
}

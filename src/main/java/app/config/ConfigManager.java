/*
 * Reads the bundled config.json asset once into a JSON object and answers key lookups from it.
 * getInstance builds the single shared instance lazily, with double-checked locking, and every
 * getter reads that one parsed object.
 */
package app.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import b.d.b.b.d.a.AppUtil;

/** The app's remote switches; their defaults ship in assets/config.json. */
public class ConfigManager {
    public static ConfigManager instance;

    public JSONObject values;

    public ConfigManager() {
        String text = AppUtil.readAsset("config.json");
        // An unreadable or empty asset gives "" from readAsset, which becomes an empty object, so
        // lookups return null or false rather than failing.
        values = TextUtils.isEmpty(text) ? new JSONObject() : JSON.parseObject(text);
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        return values.getString(key);
    }

    public boolean getBoolean(String key) {
        return values.getBooleanValue(key);
    }

    public boolean isEnabled(String key) {
        return getBoolean(key);
    }
}

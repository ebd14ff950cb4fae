/*
 * Reads and writes the app's settings in one private SharedPreferences file named app_settings.
 * Every call fetches that file again through the context stored in AppHolder, so the context must
 * be set before any call.
 */
package com.hot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import core.AppHolder;

/** The app's settings store: one SharedPreferences file. */
public class SPUtils {
    public static SharedPreferences sp() {
        return AppHolder.getInstance().context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    /**
     * Integer, Long and Boolean values keep their type. Any other value is stored as its toString
     * text, so a Float 1.5f is written as the string "1.5" and must be read back with getString.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply changes the in-memory values at once and writes them to disk in the background, so
        // a failed write is not reported to the caller.
        editor.apply();
    }

    public static void clear(String key) {
        sp().edit().remove(key).apply();
    }
}

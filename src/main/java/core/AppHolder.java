package core;

import android.content.Context;

/** Holds the application context; AppApplication sets it when the app starts. */
public class AppHolder {
    public static AppHolder instance;

    public Context context;

    public static AppHolder getInstance() {
        if (instance == null) {
            synchronized (AppHolder.class) {
                if (instance == null) {
                    instance = new AppHolder();
                }
            }
        }
        return instance;
    }
}

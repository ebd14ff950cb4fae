package base.util;

import android.util.Log;

/** The app's log: writes to android.util.Log under one tag. */
public class Logger {
    public static final String TAG = "downloader";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logError(Throwable e) {
        log(e);
    }

    public static void error(Throwable e) {
        log(e);
    }

    public static void logException(Throwable e) {
        log(e);
    }

    public static void logFormat(String format, Object... args) {
        log(String.format(format, args));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** The message is a format when arguments follow it; a single argument is a plain message. */
    public static void debug(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : format.contains("%") ? String.format(format, args) : format + " " + args[0]);
    }
}

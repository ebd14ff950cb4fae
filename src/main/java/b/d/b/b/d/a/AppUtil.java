package b.d.b.b.d.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import base.util.Logger;
import core.AppHolder;
import lib.ads.support.common.device.util.CommonUtils;

import com.google.android.gms.ads.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/** Small shared helpers. */
public class AppUtil {

    /** The text of an asset, "" when it cannot be read. */
    public static String readAsset(String assetPath) {
        try {
            InputStream in = AppHolder.getInstance().context.getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.logError(e);
            return "";
        }
    }

    /** Whether the activity is still alive. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** A folder under the app's cache, created when missing. */
    public static File cacheDir(String[] names) {
        File dir = AppHolder.getInstance().context.getCacheDir();
        for (String name : names) {
            dir = new File(dir, name);
        }
        dir.mkdirs();
        return dir;
    }

    /** A file name made from the MD5 of the text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Marks the end of a successful video check in the log. */
    public static void logVideoCheckDone() {
        Logger.log("video check done");
    }

    public static AdRequest newAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** The clipboard's text, "" when it holds none. */
    public static String clipboardText() {
        CharSequence text = CommonUtils.getClipboardText();
        return text == null ? "" : text.toString();
    }

    public static boolean isInstalled(String packageName) {
        try {
            AppHolder.getInstance().context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the layout runs right to left. */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}

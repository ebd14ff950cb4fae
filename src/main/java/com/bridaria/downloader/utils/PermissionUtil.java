/*
 * Asks the user for runtime permissions and reports the outcome through one PermissionListener.
 * requestPermission either answers at once or stores the listener in the static pending field and
 * starts the system request. onRequestPermissionsResult must then be fed the activity's result,
 * and it clears pending before it answers.
 */
package com.bridaria.downloader.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/** Runtime permissions: granted at once when held (storage always from Android 11 on), else asked; BaseActivity hands the answer back. */
public class PermissionUtil {
    public static final int REQUEST_CODE = 1001;
    /**
     * Holds one listener at a time, set only when a request actually goes to the system.
     */
    public static PermissionListener pending;

    public interface PermissionListener {
        void onGranted();

        void onDenied();
    }

    public static void requestPermission(Activity activity, String[] permissions, PermissionListener listener) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // From Android 11 on the app writes only to its own folder, which needs no storage permission.
            boolean storage = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission);
            // Only permissions not yet held are asked for, so a request for permissions that are
            // all granted never reaches the system.
            if (!(storage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        pending = listener;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionListener listener = pending;
        // A result with another request code, or one that arrives with nothing pending, is
        // ignored.
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        pending = null;
        // An empty result array, which comes from an interrupted request, counts as denied; for
        // example, [GRANTED, DENIED] ends false, so onDenied runs.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onGranted();
        } else {
            listener.onDenied();
        }
    }
}

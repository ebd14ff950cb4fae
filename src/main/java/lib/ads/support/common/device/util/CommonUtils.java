/*
 * Static helpers around the application context held by AppHolder. They read the clipboard's first
 * item as text, clear the clipboard, and test whether a view is still attached to a window. Each
 * call looks up the clipboard service again rather than keeping it.
 */
package lib.ads.support.common.device.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import core.AppHolder;

public class CommonUtils {
    public static ClipboardManager clipboard() {
        return (ClipboardManager) AppHolder.getInstance().context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** The clipboard's first text, or null. */
    public static CharSequence getClipboardText() {
        ClipData clip = clipboard().getPrimaryClip();
        // An empty clip is treated like no clip. Callers get null in both cases instead of an
        // index error from getItemAt(0).
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // coerceToText returns text even for non-text items such as a URI or an intent, so a clip
        // holding a link still yields a string.
        return clip.getItemAt(0).coerceToText(AppHolder.getInstance().context);
    }

    public static void clearClipboard() {
        clipboard().clearPrimaryClip();
    }

    public static boolean isViewAlive(View view) {
        return view != null && view.isAttachedToWindow();
    }
}

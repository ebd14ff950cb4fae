/*
 * Static helpers that resolve strings, colours, drawables, dimensions and layouts through the
 * application context held in AppHolder, so callers need no context of their own and get values
 * for the application's configuration rather than an activity theme.
 */
package base.util;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import core.AppHolder;

/** Resources through the application context. */
public class StringUtil {
    public static String getString(int resId) {
        return AppHolder.getInstance().context.getString(resId);
    }

    public static int getColor(int resId) {
        return AppHolder.getInstance().context.getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return AppHolder.getInstance().context.getDrawable(resId);
    }

    public static float getDimension(int resId) {
        return AppHolder.getInstance().context.getResources().getDimension(resId);
    }

    public static View inflate(int layoutId) {
        // With a null parent, the layout root's own layout parameters are dropped, so callers must
        // set them when adding the view.
        return LayoutInflater.from(AppHolder.getInstance().context).inflate(layoutId, null);
    }
}

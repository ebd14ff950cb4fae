package b.base.util;

import android.app.Activity;
import android.graphics.Color;

public class WindowUtil {
    /** Colours the status bar; 0 leaves it transparent. */
    public static void setup(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color == 0 ? Color.TRANSPARENT : color);
    }
}

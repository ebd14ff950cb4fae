/*
 * Logs the privacy dialog's analytics event with the parameters given at construction each time
 * the dialog is dismissed. No consent is stored here. GdprConfirmListener clears this listener
 * before its own dismiss, so OK is not also logged as a close.
 */
package b.app.main.activity;

import com.bridaria.downloader.activity.HomeActivity;
import com.bridaria.downloader.analyze.AnalyticsUtil;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

import java.util.HashMap;

/** The privacy dialog closed: logged; consent is only stored by OK. */
public class GdprDismissListener implements ACustomDialog.OnDismissListener {
    public final HomeActivity activity;
    public final HashMap<String, String> params;

    public GdprDismissListener(HomeActivity activity, HashMap<String, String> params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onDismiss() {
        AnalyticsUtil.logEventMap("gdpr", params);
    }
}

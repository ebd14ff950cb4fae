package b.app.main.activity;

import com.hot.utils.SPUtils;
import com.bridaria.downloader.activity.HomeActivity;
import com.bridaria.downloader.analyze.AnalyticsUtil;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

import java.util.HashMap;

/** OK on the privacy dialog: consent is stored, so the dialog does not come back. */
public class GdprConfirmListener implements ACustomDialog.OnDialogClickListener {
    public final HomeActivity activity;
    public final HashMap<String, String> params;

    public GdprConfirmListener(HomeActivity activity, HashMap<String, String> params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onClick(ACustomDialog dialog) {
        SPUtils.put("privacy_policy_dialog", false);
        HashMap<String, String> confirm = new HashMap<>(params);
        confirm.put("dialog_event_type", "CONFIRM");
        AnalyticsUtil.logEventMap("gdpr", confirm);
        // OK is no cancel: the dismiss listener's log is for the close icon.
        dialog.setDismissListener(null);
        dialog.forceDismiss();
    }
}

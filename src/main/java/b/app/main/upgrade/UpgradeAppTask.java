/*
 * When run, shows an upgrade dialog on the home activity. Cancel only closes it. OK closes it and
 * then posts the stored url as a page-load event, so the app's own page loading handles the link.
 */
package b.app.main.upgrade;

import b.d.b.b.d.a.AppUtil;

import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.HomeActivity;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.utils.EventUtil;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

/** Offers the new app; OK opens its link. */
public class UpgradeAppTask implements Runnable {
    public final HomeActivity activity;
    public final String url;

    public UpgradeAppTask(HomeActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // The task can run after the activity has finished or been destroyed, and showing a dialog
        // on a dead activity would fail, so it returns without showing anything.
        if (!AppUtil.isAlive(activity)) {
            return;
        }
        new ACustomDialog.Builder(activity)
                .setTitle(R.string.upgrade_title)
                .setMessage(R.string.upgrade_message)
                .setNegativeButton(R.string.dialog_button_cancel, new ACustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(ACustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_button_ok, new ACustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(ACustomDialog dialog) {
                        dialog.dismiss();
                        // The dialog is dismissed first, and then the url goes out on the event
                        // bus as EVT_PAGE_LOAD_URL; this class never opens the link itself.
                        EventUtil.post(EEventConstants.EVT_PAGE_LOAD_URL, url);
                    }
                })
                .create()
                .show();
    }
}

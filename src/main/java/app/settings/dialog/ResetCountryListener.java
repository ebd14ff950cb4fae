/*
 * Dialog button handler on the developer screen. It force-dismisses the country dialog and clears
 * the activity's reference to it, leaving any stored country value untouched.
 */
package app.settings.dialog;

import com.bridaria.downloader.activity.settings.DeveloperActivity;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

public class ResetCountryListener implements ACustomDialog.OnDialogClickListener {
    public final DeveloperActivity activity;

    public ResetCountryListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ACustomDialog dialog) {
        dialog.forceDismiss();
        activity.customCountry = null;
    }
}

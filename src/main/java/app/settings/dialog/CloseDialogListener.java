/*
 * Dialog button handler for the selection list that only dismisses the dialog; the activity passed
 * to the constructor is ignored.
 */
package app.settings.dialog;

import com.bridaria.downloader.activity.settings.SelectListActivity;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

public class CloseDialogListener implements ACustomDialog.OnDialogClickListener {
    public CloseDialogListener(SelectListActivity activity) { }

    @Override
    public void onClick(ACustomDialog dialog) {
        dialog.dismiss();
    }
}

/*
 * Stores the language or country chosen from a dialog and then closes the app through
 * CommonUtil.closeApplication. The dialog is dismissed before the app closes.
 */
package app.settings.dialog;

import android.text.TextUtils;

import app.settings.BrowserSettings;
import base.util.StringUtil;

import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.settings.SelectListActivity;
import com.bridaria.downloader.utils.CommonUtil;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

public class ConfirmExitListener implements ACustomDialog.OnDialogClickListener {
    public final SelectListActivity activity;
    public final String text;

    public ConfirmExitListener(SelectListActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(ACustomDialog dialog) {
        // Compared against the localized default label, so only that exact entry clears the
        // country to an empty string; any other text is stored unchanged.
        if (TextUtils.equals(StringUtil.getString(R.string.language_default), text)) {
            BrowserSettings.setCountry("");
        } else {
            BrowserSettings.setCountry(text);
        }
        dialog.dismiss();
        CommonUtil.closeApplication(activity);
    }
}

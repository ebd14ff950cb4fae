/*
 * Saves a custom country code typed on the developer screen. The text is upper-cased and stored
 * under country_custom_key, and the dialog is force-dismissed. The activity's dialog reference is
 * then cleared, and the settings row reads the stored value back to display it.
 */
package app.settings.dialog;

import android.widget.EditText;

import com.hot.utils.SPUtils;
import com.bridaria.downloader.activity.settings.DeveloperActivity;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

public class CustomCountryListener implements ACustomDialog.OnDialogClickListener {
    public final DeveloperActivity activity;
    public final EditText text;

    public CustomCountryListener(DeveloperActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(ACustomDialog dialog) {
        SPUtils.put("country_custom_key", text.getText().toString().toUpperCase());
        dialog.forceDismiss();
        activity.customCountry = null;
        activity.siv_set_mcc.setDescTxt(SPUtils.getString("country_custom_key", ""));
    }
}

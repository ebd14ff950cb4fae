/*
 * Shows and edits the custom country. The settings row shows the stored value, and a tap opens a
 * dialog with a single-line field prefilled with that value. ResetCountryListener and
 * CustomCountryListener handle the dialog's buttons. The field then gets focus, and 200 ms later
 * ShowKeyboardTask runs on the app handler.
 */
package com.bridaria.downloader.activity.settings;

import android.view.View;
import android.widget.EditText;

import app.settings.dialog.CustomCountryListener;
import app.settings.dialog.ResetCountryListener;
import app.settings.dialog.ShowKeyboardTask;

import com.bridaria.downloader.AppApplication;
import com.bridaria.downloader.R;
import com.bridaria.downloader.base.BaseActivity;
import com.bridaria.downloader.widget.dialog.ACustomDialog;
import com.bridaria.downloader.widget.settings.SettingsItemView;
import com.hot.utils.SPUtils;

/**
 * Developer screen: the custom country (SPUtils "country_custom_key") that CommonUtil.isEU reads
 * before the device's own country.
 */
public class DeveloperActivity extends BaseActivity {
    public SettingsItemView siv_set_mcc;
    /** The open custom-country dialog; its listeners set it back to null. */
    public ACustomDialog customCountry;

    @Override
    public int getLayoutId() {
        return R.layout.activity_developer;
    }

    @Override
    public void initView(View root) {
        siv_set_mcc = findViewById(R.id.siv_set_mcc);
        // Shows the stored value, or an empty description when none is stored.
        siv_set_mcc.setDescTxt(SPUtils.getString("country_custom_key", ""));
        siv_set_mcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomCountry();
            }
        });
    }

    public void showCustomCountry() {
        // A tap while the dialog is already up does nothing, so only one dialog is open at a time.
        if (customCountry != null && customCountry.isShowing()) {
            return;
        }
        EditText editText = new EditText(this);
        editText.setSingleLine(true);
        editText.setText(SPUtils.getString("country_custom_key", ""));
        customCountry = new ACustomDialog.Builder(this)
                .setTitle(R.string.developer_custom_country)
                .setView(editText)
                .setNegativeButton(R.string.dialog_button_cancel, new ResetCountryListener(this))
                .setPositiveButton(R.string.dialog_button_ok, new CustomCountryListener(this, editText))
                .create();
        customCountry.show();
        // The field is focused only after show(), and the keyboard task waits 200 ms more, so both
        // act on the dialog as it is on screen.
        editText.requestFocus();
        AppApplication.handler.postDelayed(new ShowKeyboardTask(this, editText), 200);
    }
}

/*
 * Binds each switch to a SPUtils boolean key, so a toggle is stored at once with no save step. The
 * folder row is refreshed on every resume, so a folder chosen in SelectFileActivity appears on
 * return.
 */
package com.bridaria.downloader.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.settings.BrowserSettings;

import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.download.SelectFileActivity;
import com.bridaria.downloader.base.BaseActivity;
import com.bridaria.downloader.widget.settings.SettingsItemView;
import com.hot.utils.SPUtils;

/**
 * The download settings: the download folder (tap to choose another) and the switches the download
 * code reads through BrowserSettings.isThirdPartyEnabled / isWifiOnly.
 */
public class DownloadConfigActivity extends BaseActivity {
    public SettingsItemView siv_download_path;
    public Switch sw_third_party;
    public Switch sw_wifi_only;

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_config;
    }

    @Override
    public void initView(View root) {
        siv_download_path = findViewById(R.id.siv_download_path);
        sw_third_party = findViewById(R.id.sw_third_party);
        sw_wifi_only = findViewById(R.id.sw_wifi_only);
        siv_download_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DownloadConfigActivity.this, SelectFileActivity.class));
            }
        });
        bindSwitch(sw_third_party, "third_party_download", BrowserSettings.isThirdPartyEnabled());
        bindSwitch(sw_wifi_only, "download_wifi_only", BrowserSettings.isWifiOnly());
    }

    public static void bindSwitch(Switch view, final String key, boolean checked) {
        // The state is set before the listener is attached, so filling in the initial value writes
        // nothing back to SPUtils.
        view.setChecked(checked);
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new state under key on every change, including changes made from code
                // after binding.
                SPUtils.put(key, isChecked);
            }
        });
    }

    /** The folder may have changed in SelectFileActivity. */
    @Override
    public void onResume() {
        super.onResume();
        // Read here rather than in initView, because onResume also runs on returning from
        // SelectFileActivity.
        siv_download_path.setDescTxt(BrowserSettings.getDownloadPath());
    }
}

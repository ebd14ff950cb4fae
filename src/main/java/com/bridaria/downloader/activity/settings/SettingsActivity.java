/*
 * Shows the settings screen and routes taps on its rows. getLayoutId supplies the layout, initView
 * writes the installed version into the About row, and applyThemeColors paints the title bar and
 * list. onResume reapplies night mode and refreshes the language label each time the screen comes
 * back. Each row tap lands in onItemClick, which switches on the view id to open another activity,
 * hand a store link to the share helper, start an email chooser, or run the rating flow.
 */
package com.bridaria.downloader.activity.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.BrowserSettings;
import base.util.StringUtil;

import butterknife.Bind;
import butterknife.OnClick;

import com.hot.utils.SPUtils;
import com.bridaria.downloader.R;
import com.bridaria.downloader.analyze.AnalyticsUtil;
import com.bridaria.downloader.base.BaseActivity;
import com.bridaria.downloader.bean.EventInfo;
import com.bridaria.downloader.utils.ChannelUtil;
import com.bridaria.downloader.utils.CommonUtil;
import com.bridaria.downloader.widget.dialog.ACustomDialog;
import com.bridaria.downloader.widget.settings.SettingsItemView;

/**
 * The bound fields are public because the ViewBinder assigns them directly from outside the class.
 */
public class SettingsActivity extends BaseActivity {

    @Bind(R.id.siv_exit)
    public SettingsItemView siv_exit;

    @Bind(R.id.ll_settings)
    public LinearLayout ll_settings;

    @Bind(R.id.iv_back_settings)
    public ImageView iv_back_settings;

    @Bind(R.id.layout_title_bar)
    public LinearLayout layout_title_bar;

    @Bind(R.id.tv_title_settings)
    public TextView tv_title_settings;

    @Bind(R.id.ll_settings_item_child)
    public LinearLayout ll_settings_item_child;

    @Bind(R.id.siv_set_language)
    public SettingsItemView siv_set_language;

    @Bind(R.id.siv_privacy_safety)
    public SettingsItemView siv_privacy_safety;

    @Bind(R.id.siv_about)
    public SettingsItemView siv_about;


    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initView(View contentView) {

        // The defaults keep the label usable if the package lookup fails: the About row then shows
        // just "1.0".
        String versionName = "1.0";
        String versionCode = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            versionCode = "." + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With versionName "2.3" and versionCode 15 the description becomes "2.3.15"; versionCode
        // carries its own leading dot so that nothing is appended while it stays empty.
        versionName = versionName + versionCode;

        siv_about.setDescTxt(versionName);
    }

    @Override
    public void onEvent(EventInfo event) {
        switch (event.getId()) {
            case 0:
                break;
        }
    }

    @Override
    public void applyThemeColors() {
        iv_back_settings.setImageResource(R.drawable.tab_actionbar_back);
        tv_title_settings.setTextColor(StringUtil.getColor(R.color.black));

        layout_title_bar.setBackgroundColor(StringUtil.getColor(R.color.settings_bg));
        ll_settings.setBackgroundColor(StringUtil.getColor(R.color.settings_bg));
    }

    /**
     * Every row shares this handler and the action is chosen by the clicked view's id, so a new
     * row needs both its id in the annotation and a case in the switch.
     */
    @OnClick({R.id.siv_exit, R.id.siv_set_language, R.id.siv_about, R.id.siv_download, R.id.siv_disclaimer, R.id.siv_feedback, R.id.siv_rate_us, R.id.siv_privacy_safety, R.id.siv_share})
    public void onItemClick(View view) {
        final ACustomDialog.Builder builder = new ACustomDialog.Builder(this);
        switch (view.getId()) {
            case R.id.siv_download:
                Intent downloadSet = new Intent(this, DownloadConfigActivity.class);
                startActivity(downloadSet);
                AnalyticsUtil.logEvent("settings_download");
                break;
            case R.id.siv_disclaimer:
                // Opens the publisher's app list in the store
                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://search?q=pub:Example Studio"));
                    startActivity(marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The language list opens on top of this screen, and onResume reloads the label when
            // it returns, so the chosen language appears without extra wiring.
            case R.id.siv_set_language:
                Intent languageIntent = new Intent(this, SelectListActivity.class);
                languageIntent.putExtra("status", SelectListActivity.STATUS_LANGUAGE);
                startActivity(languageIntent);

                AnalyticsUtil.logEvent("settings_language");
                break;

            // The link is built from this app's own package name, so it always matches the
            // installed package.
            case R.id.siv_share:
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                CommonUtil.shareText(this, url);
                break;
            case R.id.siv_feedback:
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle
                // email; the address, empty subject and body travel as extras.
                Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
                feedbackIntent.setData(Uri.parse("mailto:"));
                feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                feedbackIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.settings_feedback) + " v1.1.3");
                startActivity(Intent.createChooser(feedbackIntent, ""));
                AnalyticsUtil.logEvent("settings_feedback");
                break;
            case R.id.siv_rate_us:
                ChannelUtil.rateUs(this);
                // The flag is stored right after the rating flow is launched, whatever the user
                // then does in it.
                SPUtils.put("has_5_star",true);
                AnalyticsUtil.logEvent("settings_rate_us");
                break;
        }
    }

    /**
     * Back press finishes without calling super, so the system back key and the title-bar arrow
     * end the screen the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.iv_back_settings)
    public void onBack() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only request code 100 together with RESULT_OK closes this screen; any other result is
        // ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 夜间模式应用
        BrowserSettings.applyNightMode(this, BrowserSettings.isNightMode());

        // The null check keeps onResume from failing when the language row has not been bound.
        if (null != siv_set_language) {
            String language = BrowserSettings.getLanguageName();
            siv_set_language.setDescTxt(language);
        }
    }
}

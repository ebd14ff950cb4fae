/*
 * Robolectric tests of the home flow: splash to home, the privacy dialog by country, the title
 * buttons, the rating prompt, the upgrade dialog and leaving with an exit ad. The helpers move the
 * paused main looper by hand: home() and click() drain it after acting, and idle(ms) lets timed
 * posts come due. Images are compared by the resource id they were created from, not by pixels.
 */
package com.bridaria.downloader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ConfigManager;
import app.settings.BrowserSettings;
import b.app.main.ad.ExitAdHolder;

import com.bridaria.downloader.AppApplication;
import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.settings.FeedbackActivity;
import com.bridaria.downloader.activity.settings.SettingsActivity;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.utils.EventUtil;
import com.bridaria.downloader.widget.ClickColorSpan;
import com.google.android.gms.ads.MobileAds;
import com.hot.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Moves the main looper clock by ms and runs every task due by then; 0 runs only what is
     * already due.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(0);
        return home;
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(0);
    }

    /**
     * The resource id the view's drawable was created from, so images can be compared as ids.
     */
    public static int drawableId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashOpensHomeWithTwoTabbedPages() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.icon));
        assertEquals(Color.TRANSPARENT, splash.getWindow().getStatusBarColor());
        // get() blocks until this task has run, after which settings must report ready.
        AppApplication.executor.submit(new Runnable() { public void run() { } }).get();
        assertTrue(BrowserSettings.isReady());
        // 1600 ms is past the splash delay, so the splash has started HomeActivity and is
        // finishing.
        idle(1600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(home.getColor(R.color.home_status_bar), home.getWindow().getStatusBarColor());
        assertEquals("Download", ((TextView) home.sliding_tab.getChildAt(0)).getText().toString());
        assertEquals("My files", ((TextView) home.sliding_tab.getChildAt(1)).getText().toString());
        home.sliding_tab.getChildAt(1).performClick();
        idle(0);
        assertEquals(1, home.viewpager.getCurrentItem());
        assertTrue(home.sliding_tab.getChildAt(1).isSelected());
        assertEquals(R.drawable.ic_status_files, drawableId(home.iv_status));
        home.sliding_tab.getChildAt(0).performClick();
        idle(0);
        assertEquals(R.drawable.ic_status_download, drawableId(home.iv_status));
    }

    @Test
    public void privacyDialogInTheEuUntilConsent() {
        // A stored country of DE makes home show the privacy dialog.
        SPUtils.put("country_custom_key", "DE");
        HomeActivity home = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_privacy_content);
        // The content spans more than half the screen width.
        assertTrue(content.getWidth() > home.getResources().getDisplayMetrics().widthPixels / 2);
        Spanned text = (Spanned) content.getText();
        ClickColorSpan[] links = text.getSpans(0, text.length(), ClickColorSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        Intent policy = shadowOf((Activity) content.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // Closing the dialog is not consent: the flag stays true, so the next home shows the
        // dialog again.
        click(dialog, R.id.iv_close);
        assertFalse(dialog.isShowing());
        assertTrue(SPUtils.getBoolean("privacy_policy_dialog", true));

        home();
        dialog = ShadowDialog.getLatestDialog();
        ShadowLog.clear();
        // Positive stores consent and logs one analytics line marked CONFIRM.
        click(dialog, R.id.btn_positive);
        assertFalse(dialog.isShowing());
        assertFalse(SPUtils.getBoolean("privacy_policy_dialog", true));
        assertEquals(1, ShadowLog.getLogsForTag("analytics").size());
        assertTrue(ShadowLog.getLogsForTag("analytics").get(0).msg.contains("CONFIRM"));

        SPUtils.put("country_custom_key", "US");
        SPUtils.put("privacy_policy_dialog", true);
        // Clears the dialog record, so a null latest dialog proves none was shown for US.
        ShadowDialog.reset();
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void titleButtonsOpenTheVideoAppAndSettings() {
        HomeActivity home = home();
        // With the package not installed the button starts nothing; once a package with a launcher
        // activity exists, it launches that package.
        home.findViewById(R.id.btn_title_action).performClick();
        idle(0);
        assertNull(shadowOf(home).getNextStartedActivity());

        PackageInfo info = new PackageInfo();
        info.packageName = "video.like.lite";
        shadowOf(home.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("video.like.lite", "video.like.lite.Main");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(main, filter);
        home.findViewById(R.id.btn_title_action).performClick();
        idle(0);
        assertEquals("video.like.lite", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());

        home.findViewById(R.id.iv_settings).performClick();
        idle(0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void theDevicesCountryDecidesThePrivacyDialogWhateverTheLanguage() throws Exception {
        // The qualifiers set a German device locale; setting the country to English makes the
        // default language en, yet the dialog still appears. The loop waits up to 2 s for settings
        // to be ready.
        BrowserSettings.setCountry("English");
        Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 200 && !BrowserSettings.isReady(); i++) {
            Thread.sleep(10);
        }
        assertEquals("en", java.util.Locale.getDefault().getLanguage());
        home();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_content));
    }

    @Test
    public void ratingPromptAfterADownload() {
        HomeActivity home = home();
        // The prompt comes between 2900 and 3100 ms after the event. Its button stays disabled
        // until a star is picked.
        EventUtil.post(EEventConstants.EVT_RATE_STAR);
        idle(2900);
        assertNull(ShadowDialog.getLatestDialog());
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.tv_button).isEnabled());
        // Three stars light stars one to three, leave four off and show the second face.
        dialog.findViewById(R.id.iv_star3).performClick();
        assertEquals(R.drawable.ic_star_on, drawableId((ImageView) dialog.findViewById(R.id.iv_star3)));
        assertEquals(R.drawable.ic_star_off, drawableId((ImageView) dialog.findViewById(R.id.iv_star4)));
        assertEquals(R.drawable.ic_face_2, drawableId((ImageView) dialog.findViewById(R.id.iv_emotion)));
        click(dialog, R.id.tv_button);
        Intent feedback = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // After three stars the button opens feedback with extra 2, and has_5_star is stored as
        // true.
        assertEquals(2, feedback.getIntExtra("praise_dialog", -1));
        assertTrue(SPUtils.getBoolean("has_5_star"));

        ShadowDialog.reset();
        // With has_5_star true no prompt comes.
        EventUtil.post(EEventConstants.EVT_RATE_STAR);
        idle(3100);
        assertNull(ShadowDialog.getLatestDialog());

        SPUtils.put("has_5_star", false);
        EventUtil.post(EEventConstants.EVT_RATE_STAR);
        idle(3100);
        dialog = ShadowDialog.getLatestDialog();
        // With the flag cleared again, five stars send the user to the store page for this app's
        // id.
        dialog.findViewById(R.id.iv_star5).performClick();
        click(dialog, R.id.tv_button);
        assertEquals("market://details?id=com.bridaria.downloader", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void upgradeDialogOpensTheStore() {
        // A configured link to a new app makes home show an upgrade dialog within 2000 ms.
        ConfigManager.getInstance().values.put("upgrade_new_app", "https://play.google.com/store/apps/details?id=new.app");
        home();
        idle(2000);
        click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=new.app", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void backAsksBeforeLeavingAndShowsTheExitAd() {
        HomeActivity home = home();
        // Home initializes ads and loads the exit ad on start.
        assertTrue(MobileAds.initialized);
        assertNotNull(ExitAdHolder.nativeAd.ad);
        home.viewpager.setCurrentItem(1);
        // Back on the second page only returns to the first, with no dialog.
        home.onBackPressed();
        idle(0);
        assertEquals(0, home.viewpager.getCurrentItem());
        assertNull(ShadowDialog.getLatestDialog());

        // Back on the first page asks in a dialog whose content shows the exit ad's headline;
        // positive finishes the activity.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ad = (TextView) ((android.view.ViewGroup) dialog.findViewById(R.id.fl_content)).getChildAt(0);
        assertEquals(ExitAdHolder.nativeAd.ad.getHeadline(), ad.getText().toString());
        click(dialog, R.id.btn_positive);
        assertTrue(home.isFinishing());
    }
}

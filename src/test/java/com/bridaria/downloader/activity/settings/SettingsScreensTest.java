/*
 * Drives the settings screens under Robolectric: it builds each activity, taps its rows, switches
 * and dialog buttons, then checks the intents started and the values written to BrowserSettings or
 * SPUtils. Four static helpers carry every test. click taps and then runs the main looper, next
 * takes the oldest started intent, clickDialogButton presses a button on the newest dialog, and
 * desc reads a settings row's description. The language test depends on BrowserSettings being
 * ready and on the default Locale, so it polls for both before it asserts.
 */
package com.bridaria.downloader.activity.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.BrowserSettings;

import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.SplashActivity;
import com.bridaria.downloader.activity.download.SelectFileActivity;
import com.bridaria.downloader.utils.CommonUtil;
import com.hot.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

/**
 * Every test builds its activities through Robolectric, so clicks, dialogs and toasts all run on
 * the shadowed main looper that the helpers idle.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** Clicks and lets the main looper run (ButterKnife's debounce re-enables clicks there). */
    static void click(View view) {
        view.performClick();
        // Advancing the looper clock by 500 ms also runs any runnable posted with a delay inside
        // that window, before the caller's next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static Intent next(Activity activity) {
        // Each call removes the intent it returns, so successive calls see successive launches,
        // and null means nothing more was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void clickDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog gives the newest dialog even after it has been dismissed, so this check
        // makes a closed dialog fail here instead of clicking a detached button.
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(id));
    }

    static String desc(View settingsItem) {
        // Assumes a settings row is a LinearLayout whose child at index 1 is the description
        // TextView; any other layout throws ClassCastException.
        return ((TextView) ((LinearLayout) settingsItem).getChildAt(1)).getText().toString();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndApps() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Both descriptions are filled when the screen is created; the language row shows the
        // default label because no choice is stored yet.
        assertEquals("1.1.3.13", desc(settings.siv_about));
        assertEquals("System default", desc(settings.siv_set_language));

        click(settings.findViewById(R.id.siv_download));
        assertEquals(DownloadConfigActivity.class.getName(), next(settings).getComponent().getClassName());

        click(settings.siv_set_language);
        Intent language = next(settings);
        assertEquals(SelectListActivity.class.getName(), language.getComponent().getClassName());
        // getIntExtra falls back to 0 when "status" is missing, so this also proves the extra was
        // actually set.
        assertEquals(SelectListActivity.STATUS_LANGUAGE, language.getIntExtra("status", 0));

        click(settings.findViewById(R.id.siv_share));
        // Share and feedback both launch a chooser, so the intent that carries the content is the
        // one inside its EXTRA_INTENT.
        Intent share = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.bridaria.downloader", share.getStringExtra(Intent.EXTRA_TEXT));

        click(settings.findViewById(R.id.siv_feedback));
        Intent mail = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback v1.1.3", mail.getStringExtra(Intent.EXTRA_TEXT));

        click(settings.findViewById(R.id.siv_rate_us));
        // Rate-us launches no checked screen here; its only asserted effect is the "has_5_star"
        // flag in SPUtils.
        assertTrue(SPUtils.getBoolean("has_5_star"));

        click(settings.iv_back_settings);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void languageChoiceIsConfirmedStoredAndClosesTheApp() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Splash setup finishes off the test thread, so this polls up to 200 times at 10 ms (about
        // 2 s); on timeout the loop just ends and the later asserts fail.
        for (int i = 0; i < 200 && !BrowserSettings.isReady(); i++) {
            Thread.sleep(10);
        }
        SelectListActivity list = Robolectric.buildActivity(SelectListActivity.class,
                new Intent().putExtra("status", SelectListActivity.STATUS_LANGUAGE)).setup().get();
        // Seven language rows, and the first one (system default) starts selected because nothing
        // is stored yet.
        assertEquals(7, list.ll_select_list.getChildCount());
        assertTrue(list.ll_select_list.getChildAt(0).isSelected());

        // Row 4 asks for confirmation first; the negative button closes the dialog and leaves the
        // stored language unchanged.
        click(list.ll_select_list.getChildAt(4));
        clickDialogButton(R.id.btn_negative);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("System default", BrowserSettings.getLanguageName());

        click(list.ll_select_list.getChildAt(4));
        // The same row confirmed with the positive button stores the name and finishes the list
        // screen, so the app restarts with the new language.
        clickDialogButton(R.id.btn_positive);
        assertEquals("Deutsch", BrowserSettings.getLanguageName());
        assertTrue(list.isFinishing());
        // the next start, in the same process
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The locale is applied by the second splash start, off the test thread, so this waits up
        // to about 2 s for the default language to become "de".
        for (int i = 0; i < 200 && !"de".equals(Locale.getDefault().getLanguage()); i++) {
            Thread.sleep(10);
        }
        assertEquals("de", Locale.getDefault().getLanguage());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A freshly built settings screen reads the stored choice, which shows it persists beyond
        // the activity that set it.
        assertEquals("Deutsch", desc(settings.siv_set_language));
    }

    @Test
    public void downloadConfigShowsTheFolderAndStoresTheSwitches() {
        DownloadConfigActivity config = Robolectric.buildActivity(DownloadConfigActivity.class).setup().get();
        // The folder row shows the current download path, and Wi-Fi only starts off.
        assertEquals(BrowserSettings.getDownloadPath(), desc(config.siv_download_path));
        assertFalse(BrowserSettings.isWifiOnly());

        // Each switch click writes its new state at once, so the getters below see it without
        // leaving the screen.
        click(config.sw_wifi_only);
        click(config.sw_third_party);
        assertTrue(BrowserSettings.isWifiOnly());
        assertTrue(BrowserSettings.isThirdPartyEnabled());
        // A second click turns Wi-Fi only back off, which shows the switch toggles rather than
        // only setting.
        click(config.sw_wifi_only);
        assertFalse(BrowserSettings.isWifiOnly());

        click(config.siv_download_path);
        assertEquals(SelectFileActivity.class.getName(), next(config).getComponent().getClassName());
    }

    @Test
    public void chosenVolumeBecomesTheDownloadPathOnLeaving() throws Exception {
        SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class).setup().get();
        assertTrue(select.ll_volumes.getChildCount() > 0);
        String volume = SelectFileActivity.getVolumes(select).get(0);
        // Builds the app's download folder under the first listed volume and puts one file in it,
        // so the list that opens afterwards has exactly one entry.
        File target = new File(volume + "/Android/data/com.bridaria.downloader/files/download");
        target.mkdirs();
        new File(target, "a.mp4").createNewFile();

        // Tapping a volume asks first; only the positive button makes its download folder the
        // current directory and fills the adapter.
        click(select.ll_volumes.getChildAt(0));
        clickDialogButton(R.id.btn_positive);
        assertEquals(target.getAbsolutePath(), select.downloadDir);
        assertEquals("download", select.tv_title_settings.getText().toString());
        assertEquals(1, select.adapter.getCount());
        assertEquals("a.mp4", select.adapter.data.get(0).getName());

        // Leaving with back is what saves the shown directory as the download path.
        select.onBackPressed();
        assertTrue(select.isFinishing());
        assertEquals(target.getAbsolutePath(), BrowserSettings.getDownloadPath());
    }

    @Test
    public void customCountryIsStoredUpperCasedAndDrivesIsEU() {
        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        click(developer.siv_set_mcc);
        assertTrue(developer.customCountry.isShowing());
        // The country dialog holds its EditText as child 0 of fl_content; lower-case "de" is typed
        // to check the upper-casing.
        FrameLayout content = developer.customCountry.getContentView().findViewById(R.id.fl_content);
        ((EditText) content.getChildAt(0)).setText("de");

        clickDialogButton(R.id.btn_positive);
        // Closing the dialog either way sets customCountry to null; the value is stored
        // upper-cased and drives isEU.
        assertNull(developer.customCountry);
        assertEquals("DE", SPUtils.getString("country_custom_key"));
        assertEquals("DE", desc(developer.siv_set_mcc));
        assertTrue(CommonUtil.isEU());

        click(developer.siv_set_mcc);
        // Cancelling keeps the earlier stored country.
        clickDialogButton(R.id.btn_negative);
        assertNull(developer.customCountry);
        assertEquals("DE", SPUtils.getString("country_custom_key"));
    }

    @Test
    public void feedbackSendsTextAndStarsOrToastsWhenEmpty() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent().putExtra("praise_dialog", 3)).setup().get();
        View send = feedback.findViewById(R.id.btn_send_feedback);
        click(send);
        // With empty text, send only shows this toast and starts no activity, so next returns
        // null.
        assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast());
        assertNull(next(feedback));

        feedback.et_feedback.setText("Works well");
        click(send);
        Intent chooser = next(feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body is the typed text, a blank line, and a star count one above the praise_dialog
        // extra: 3 gives 4.
        assertEquals("Works well\n\nStars: 4", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}

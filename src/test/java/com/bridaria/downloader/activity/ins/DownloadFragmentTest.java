/*
 * Exercises the home screen's download page under Robolectric against a local HTTP server that
 * answers every path with the fixed VIDEO bytes, so the app's downloads end up as real files.
 * setUp builds a HomeActivity and takes its downloadFragment. The helpers split a user's flow:
 * check types a link and taps the button, found plays the web page's script reporting a video
 * through the "phoenix" bridge, and download chains both with the dialog's Download click.
 * Requests for /slow.mp4 block on the release latch until a test or tearDown counts it down, which
 * lets one download stay in progress while a second one starts.
 */
package com.bridaria.downloader.activity.ins;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;


import app.config.ConfigManager;
import app.settings.BrowserSettings;
import app.webview2.WebViewManager;
import core.common.download.DownloadManager;
import ads.AdState;
import lib.downloader.core.check.UrlValidator;
import web.spider.VideoSpiderView;

import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.HomeActivity;
import com.bridaria.downloader.activity.HomeActivityTest;
import com.bridaria.downloader.utils.DownloadUtilTest;
import com.bridaria.downloader.utils.PermissionUtil;
import com.bridaria.downloader.widget.dialog.ACheckVideoDialog;
import com.google.android.gms.ads.AdView;
import com.hot.utils.SPUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import static com.bridaria.downloader.activity.HomeActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {
    /**
     * A short link that check accepts and loads; tests also use it as the page link behind
     * duplicate checks.
     */
    public static final String LINK = "https://l.likee.video/v/abc";
    /**
     * Served for every path, so a finished download's file can be compared byte for byte with this
     * array.
     */
    public static final byte[] VIDEO = "not really a video, but bytes".getBytes();
    public HttpServer server;
    /**
     * One-shot latch: a single countDown frees every waiting /slow.mp4 request, and any later
     * await returns at once.
     */
    public final CountDownLatch release = new CountDownLatch(1);
    public ActivityController<HomeActivity> controller;
    public HomeActivity home;
    public DownloadFragment page;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; source() and download() read the real one
        // back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // /slow.mp4 answers once the test releases it
                try {
                    // Only this path waits; every other path is answered straight away.
                    if (exchange.getRequestURI().getPath().equals("/slow.mp4")) {
                        release.await();
                    }
                } catch (InterruptedException e) {
                    // handle may only throw IOException, so the interruption is wrapped in one.
                    throw new java.io.IOException(e);
                }
                // A fixed Content-Length equal to VIDEO's length, so the response ends when the
                // bytes are written.
                exchange.sendResponseHeaders(200, VIDEO.length);
                OutputStream out = exchange.getResponseBody();
                out.write(VIDEO);
                out.close();
            }
        });
        // A pool is needed because the default executor handles requests one at a time on the
        // server's own thread, where a blocked /slow.mp4 would hold up every later request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // setup() takes the activity through create, start and resume before the fragment field is
        // read.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        page = home.downloadFragment;
        idle(0);
    }

    @After
    public void tearDown() {
        // Released before stopping so no handler thread is left blocked on the latch after the
        // test.
        release.countDown();
        server.stop(0);
    }

    public String source() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
    }

    /** Checks the link, the page finds the video at this path, and the dialog's Download starts it. */
    public void download(String link, String name, String path) throws Exception {
        check(link);
        found("{\"name\":\"" + name + "\",\"source\":\"http://127.0.0.1:" + server.getAddress().getPort() + path + "\"}");
        page.checkDialog.getDialog().findViewById(R.id.btn_download_video).performClick();
        idle(0);
    }

    public void waitWhileTaskShows() throws Exception {
        // Up to 100 rounds with a 20 ms sleep each, stopping once the task view is no longer
        // VISIBLE; on time-out it returns quietly, so callers assert the visibility themselves.
        for (int i = 0; i < 100 && page.download_task_view.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle(300);
        }
    }

    public static void clip(String text) {
        // Goes through the application's clipboard service, the same one the tests later read back
        // from the activity.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public WebView webView() {
        // Takes the parser's WebView to be the first child of the web container.
        return (WebView) page.fl_web_container.getChildAt(0);
    }

    /** The page's script answers through the "phoenix" bridge. */
    public void found(String json) throws Exception {
        // The bridge's class is not typed here, so OnVideoFound is looked up and invoked by
        // reflection.
        Object bridge = shadowOf(webView()).getJavascriptInterface("phoenix");
        bridge.getClass().getMethod("OnVideoFound", String.class).invoke(bridge, json);
        idle(0);
    }

    public void check(String link) {
        page.et_facebook_url.setText(link);
        page.btn_download.performClick();
        idle(0);
    }

    @Test
    public void pasteTakesTheLinkOutOfTheClipboardText() {
        // Words come before the link, so the paste has to pull out only the URL.
        clip("Look at this https://l.likee.video/v/xyz");
        page.et_facebook_url.setText("");
        home.findViewById(R.id.ll_download_1).performClick();
        assertEquals("https://l.likee.video/v/xyz", page.et_facebook_url.getText().toString());
        // Once the field holds text, a second paste leaves it as it is.
        page.et_facebook_url.setText("typed");
        idle(0);
        home.findViewById(R.id.ll_download_1).performClick();
        assertEquals("typed", page.et_facebook_url.getText().toString());
    }

    @Test
    public void beforeAndroid11CheckAsksForStorageFirst() {
        // SDK_INT is forced to Q so the storage permission is asked for first; finally puts it
        // back to VANILLA_ICE_CREAM even when check throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            check(LINK);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        assertEquals(PermissionUtil.REQUEST_CODE, shadowOf(home).getLastRequestedPermission().requestCode);
        // Answering with a denial gives the denied toast, and parser staying null shows no check
        // was started.
        home.onRequestPermissionsResult(PermissionUtil.REQUEST_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.permission_storage_denied), toast());
        assertNull(page.parser);
    }

    @Test
    public void checkRefusesEmptyAndWrongLinks() {
        // An empty field gives the input tip, a link on another host gives the correct-URL tip,
        // and the button stays visible both times.
        check("");
        assertEquals(home.getString(R.string.input_url_tips), toast());
        check("https://example.com/v/abc");
        assertEquals(home.getString(R.string.input_correct_url_tips), toast());
        assertEquals(View.VISIBLE, page.btn_download.getVisibility());
        // The scheme must be http or https, and a host that only begins with the accepted domain
        // is refused.
        assertFalse(UrlValidator.isValid("ftp://l.likee.video/v/abc"));
        assertFalse(UrlValidator.isValid("https://l.likee.video.evil.com/v"));
        assertTrue(UrlValidator.isValid("http://likee.video/@user/video/1"));
    }

    @Test
    public void checkLoadsTheLinkAndTimesOut() {
        // -1 is PERMISSION_DENIED: at the default SDK level check goes ahead without storage
        // permission.
        assertEquals(-1, home.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        check(LINK);
        assertEquals(View.GONE, page.btn_download.getVisibility());
        assertTrue(page.parser instanceof VideoSpiderView);
        assertEquals(LINK, shadowOf(webView()).getLastLoadedUrl());
        // Plays the page's navigation callback, after which the injected script must call
        // phoenix.OnVideoFound.
        shadowOf(webView()).getWebViewClient().doUpdateVisitedHistory(webView(), LINK, false);
        assertTrue(shadowOf(webView()).getLastEvaluatedJavascript().contains("phoenix.OnVideoFound"));
        // Nothing answers, so once the looper has run 20000 ms the button comes back with the
        // timeout toast and the report view.
        idle(20000);
        assertEquals(View.VISIBLE, page.btn_download.getVisibility());
        assertEquals(home.getString(R.string.load_timeout_tips), toast());
        assertEquals(View.VISIBLE, page.reportView.getVisibility());
    }

    @Test
    public void theWebParserEngineAsksTheConverterPage() throws Exception {
        // With this config value set, check uses a WebViewManager that passes the link to the page
        // it loads once that page has finished.
        ConfigManager.getInstance().values.put("web_parser_engine", true);
        check(LINK);
        assertTrue(page.parser instanceof WebViewManager);
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), "https://likeedownloader.com/");
        assertTrue(shadowOf(webView()).getLastEvaluatedJavascript().contains(LINK));
        // This engine answers with a video_no_mark_url key in place of name and source.
        found("{\"video_no_mark_url\":\"" + source() + "\"}");
        idle(0);
        assertNotNull(page.checkDialog);
    }

    @Test
    public void aFoundVideoIsOfferedAndDownloaded() throws Exception {
        check(LINK);
        found("{\"name\":\"clip\",\"source\":\"" + source() + "\"}");
        ACheckVideoDialog dialog = page.checkDialog;
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("clip.mp4", dialog.tv_video_name.getText().toString());
        assertEquals(View.VISIBLE, page.btn_download.getVisibility());
        assertEquals(View.GONE, page.ll_download_guide.getVisibility());
        // Showing the dialog also preloads an interstitial, which is shown later as the latest
        // dialog.
        assertNotNull(AdState.loadedAd);

        // The link is copied so the test can see the clipboard cleared after the download
        // succeeds.
        clip(LINK);
        dialog.getDialog().findViewById(R.id.btn_download_video).performClick();
        assertEquals(View.VISIBLE, page.download_task_view.getVisibility());
        assertEquals("clip.mp4", page.download_task_view.tv_task_name.getText().toString());
        File file = new File(BrowserSettings.getDownloadPath(), "clip.mp4");
        waitWhileTaskShows();
        assertEquals(View.GONE, page.download_task_view.getVisibility());
        assertEquals(home.getString(R.string.download_added_tips), toast());
        assertEquals("", page.et_facebook_url.getText().toString());
        assertNull(((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip());
        assertArrayEquals(VIDEO, Files.readAllBytes(file.toPath()));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());

        // The file list learns of the link after the download, so the test polls before checking
        // that it is refused as a duplicate.
        for (int i = 0; i < 100 && !home.myFileFragment.containsUrl(LINK); i++) {
            Thread.sleep(20);
            idle(0);
        }
        check(LINK);
        assertEquals(home.getString(R.string.download_duplicate_url_tips), toast());
        assertEquals("", page.et_facebook_url.getText().toString());
    }

    @Test
    public void twoDownloadsAtOnceAreBothFollowedAndKnownAtTheNextStart() throws Exception {
        // The slow download stays blocked while the fast one finishes, so the first toast comes
        // from the second download.
        download(LINK, "slow", "/slow.mp4");
        download("https://l.likee.video/v/second", "fast", "/v.mp4");
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            idle(300);
        }
        assertEquals(home.getString(R.string.download_added_tips), toast());
        // The task view still follows the unfinished slow download.
        assertEquals(View.VISIBLE, page.download_task_view.getVisibility());
        assertEquals("slow.mp4", page.download_task_view.tv_task_name.getText().toString());
        // Releasing the latch lets the slow download finish, giving the second toast.
        release.countDown();
        waitWhileTaskShows();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.download_added_tips), toast());
        for (int i = 0; i < 100 && home.myFileFragment.downloadList.size() < 2; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals(2, home.myFileFragment.downloadList.size());

        // a new process: the records come back from their store
        DownloadManager.instance = null;
        clip(LINK);
        // A second activity pastes the copied link and gets the duplicate tip before any parser
        // exists.
        HomeActivity next = HomeActivityTest.home();
        assertNull(next.downloadFragment.parser);
        next.findViewById(R.id.ll_download_1).performClick();
        idle(0);
        next.downloadFragment.btn_download.performClick();
        idle(0);
        assertEquals(home.getString(R.string.download_duplicate_url_tips), toast());
        assertNull(next.downloadFragment.parser);
    }

    @Test
    public void aDownloadCancelledAtTheMobileDataQuestionLeavesTheTaskView() throws Exception {
        // Once the download asks about mobile data, choosing the negative button must hide the
        // task view again.
        DownloadUtilTest.onMobileData(home);
        download(LINK, "clip", "/v.mp4");
        HomeActivityTest.click(ShadowDialog.getLatestDialog(), R.id.btn_negative);
        idle(300);
        assertEquals(View.GONE, page.download_task_view.getVisibility());
    }

    @Test
    public void aLinkFoundBeforeIsAnsweredFromTheCache() throws Exception {
        check(LINK);
        found("{\"name\":\"clip\",\"source\":\"" + source() + "\"}");
        page.checkDialog.dismiss();
        idle(0);
        // Loading the same link again reopens the dialog without a new found call.
        page.parser.load(LINK);
        idle(0);
        assertTrue(page.checkDialog.getDialog().isShowing());
    }

    @Test
    public void aSharedOrCopiedLinkStartsTheCheck() {
        home.viewpager.setCurrentItem(1);
        // The shared text has a word before the link; only the link reaches the field, the pager
        // goes back to page 0 and the check starts.
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "watch " + LINK);
        controller.newIntent(share);
        idle(0);
        assertEquals(0, home.viewpager.getCurrentItem());
        assertEquals(LINK, page.et_facebook_url.getText().toString());
        assertEquals(View.GONE, page.btn_download.getVisibility());
        // back in front: the share is still the link, not the clipboard's
        clip("https://l.likee.video/v/copied");
        // Stopping and coming back with a different clip must keep the shared link in the field
        // and the WebView.
        controller.pause().stop().restart().resume();
        idle(0);
        assertEquals(LINK, page.et_facebook_url.getText().toString());
        assertEquals(LINK, shadowOf(webView()).getLastLoadedUrl());

        // A new activity with no share picks up the copied link from the clipboard.
        HomeActivity second = HomeActivityTest.home();
        assertEquals("https://l.likee.video/v/copied", second.downloadFragment.et_facebook_url.getText().toString());
    }

    @Test
    public void reportSendsTheLink() {
        page.reportView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.report_error_tips_content), ((android.widget.TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        HomeActivityTest.click(dialog, R.id.btn_positive);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theBannerReplacesTheGuideAndIsCapped() {
        assertEquals(View.VISIBLE, page.ll_download_guide.getVisibility());
        // With the guide flag off, showGuideOrAd puts a banner where the guide was.
        SPUtils.put("download_guide_1", false);
        page.showGuideOrAd();
        idle(0);
        assertEquals(View.GONE, page.ll_download_guide.getVisibility());
        assertTrue(page.fl_ad_container.getChildAt(0) instanceof AdView);
        // Further calls keep the same AdView.
        page.showGuideOrAd();
        AdView second = page.adManager.adView;
        page.showGuideOrAd();
        assertTrue(second == page.adManager.adView);
        // At 59 s since the last load, resume keeps the banner; at 61 s it loads a new one, so the
        // refresh limit lies between the two.
        page.adLoadedTime = System.currentTimeMillis() - 59000;
        controller.pause().resume();
        idle(0);
        assertTrue(second == page.adManager.adView);
        page.adLoadedTime = System.currentTimeMillis() - 61000;
        controller.pause().resume();
        idle(0);
        assertTrue(second != page.adManager.adView);

        // A failing load leaves the ad container empty.
        AdView.fail = true;
        page.loadAd();
        idle(0);
        assertEquals(0, page.fl_ad_container.getChildCount());
    }
}

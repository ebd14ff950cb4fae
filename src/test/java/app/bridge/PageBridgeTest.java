/*
 * Robolectric tests of the page-facing layer, run against real tabs with no network. open() builds
 * a BrowserTab, registers it with TabManager, attaches its view and calls the page-start callback
 * by hand. bridge() then fetches the object the page sees as phoenix, and these tests drive it
 * directly or through a Rhino script. Every EventInfo posted on the default EventBus is collected
 * by id. idle() runs the main looper's pending work, and awaitVideoFound polls for results that
 * come from another thread.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.model.HitTestResult;
import app.webview.BrowserTab;
import app.webview.TabManager;

import b.d.b.b.d.a.AppUtil;

import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.WebViewActivity;
import com.bridaria.downloader.bean.EventInfo;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.constant.EJsConstants;
import com.bridaria.downloader.utils.Remote;
import com.bridaria.downloader.webcore.MixedWebView;
import com.hot.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import web.spider.AdBlocker;

/** What a page reaches: the phoenix bridge, ad blocking, local pages and scripts, the WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    /**
     * Host for every tab in a test, built fresh in setUp.
     */
    Activity activity;
    /**
     * Ids of every EventInfo posted while this test is registered, in posting order;
     * awaitVideoFound polls this list.
     */
    public final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventInfo event) {
        events.add(event.getId());
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has the content view
        // that open() adds tabs to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onEvent receives nothing without this registration.
        EventBus.getDefault().register(this);
    }

    BrowserTab open(String url) {
        BrowserTab tab = new BrowserTab(activity, url);
        TabManager.getInstance(activity).addTab(tab);
        // shown by its host: the bridge posts on the view, which runs once it is attached
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(tab.webView);
        WebView web = tab.webView.webView;
        // The shadow web view loads nothing, so the client's page-start callback is called
        // directly and the tab goes through its page-start handling.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        return tab;
    }

    static JsBridge bridge(BrowserTab tab) {
        // The tab registers the bridge as a JavaScript interface under the name phoenix, and this
        // looks it up by that name.
        return (JsBridge) shadowOf(tab.webView.webView).getJavascriptInterface("phoenix");
    }

    static void idle() {
        // Runs everything already due on the main looper without moving its clock, such as posted
        // dialog shows and view updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 2 s for the bridge's worker to post EVT_PAGE_DOWNLOAD_VIDEO_UPDATE (videos found). */
    void awaitVideoFound() throws InterruptedException {
        // 200 rounds of 10 ms: the sleep gives the worker thread time, and the idle runs what was
        // posted to the main looper meanwhile. The loop stops early once the id appears; on
        // timeout it returns quietly and leaves failure to the caller's assertions.
        for (int i = 0; i < 200 && !events.contains(EEventConstants.EVT_PAGE_DOWNLOAD_VIDEO_UPDATE); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void bridgeStoresValuesAndAsksBeforeSavingAPassword() {
        JsBridge page = bridge(open("https://login.example/"));
        page.setValue("user", "ann");
        // The value is stored in SPUtils under a key built from a prefix, the page's host and the
        // name: here login.example and user.
        assertEquals("ann", SPUtils.getString("js_interface_login.example_user"));
        assertEquals("ann", page.getValue("user"));
        // The same name from a page on another host finds nothing, because the host is part of the
        // key.
        assertNull(bridge(open("https://other.example/")).getValue("user")); // another site's page
        page.setValue("user", null);
        assertNull(page.getValue("user"));

        // The value is not stored until the dialog's positive button is clicked.
        page.confirmSavePassword("pw", "secret"); // mode 0 asks
        idle();
        assertNull(page.getValue("pw"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle();
        assertEquals("secret", page.getValue("pw"));
        page.confirmSavePassword("pw", "secret"); // unchanged: no new dialog
        idle();
        // Only one dialog has ever been shown, so repeating a value that is already stored raises
        // no second question.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // With mode 2 the new value is dropped and the stored one kept. With mode 1 it is saved at
        // once, with no dialog and no idle needed.
        SPUtils.put("save_password_mode", 2);
        page.confirmSavePassword("pw", "other");
        assertEquals("secret", page.getValue("pw"));
        SPUtils.put("save_password_mode", 1);
        page.confirmSavePassword("pw", "other");
        assertEquals("other", page.getValue("pw"));

        // reload() and the reload event each reload the inner view, hence two invocations. The
        // removeAllViews event is ignored, so the MixedWebView keeps its single child.
        page.reload();
        page.onEvent("reload");
        page.onEvent("removeAllViews"); // not a page's event
        idle();
        assertEquals(2, shadowOf(((MixedWebView) page.webView).webView).getReloadInvocations());
        assertEquals(1, ((MixedWebView) page.webView).getChildCount());
    }

    @Test
    public void foundVideosReplaceTheCurrentTabsListNamedAfterThePage() throws Exception {
        // A second tab is opened first, so only the tab whose bridge reports gets the list.
        open("https://other.example/");
        BrowserTab tab = open("https://cats.example/");
        WebView web = tab.webView.webView;
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Cats: the movie");
        // Two items arrive as a JSON array; fields left out of an item, such as the first one's
        // title, are filled from the page.
        bridge(tab).OnVideoFound("[{\"url\":\"https://cdn.example/a.webm?x=1\",\"quality\":\"HD\"},"
                + "{\"url\":\"https://cdn.example/b\",\"title\":\"Mine.MP4\"}]");
        awaitVideoFound();
        assertTrue(events.contains(EEventConstants.EVT_PAGE_DOWNLOAD_VIDEO_UPDATE));
        assertEquals(2, tab.downloadVideoItems.size());
        // The name comes from the page title with the colon turned into an underscore. The
        // extension comes from the URL path with the query dropped: a.webm?x=1 gives .webm. The
        // second item keeps its own title, extension case included.
        assertEquals("Cats_ the movie.webm", tab.downloadVideoItems.get(0).getFileName());
        assertEquals("HD", tab.downloadVideoItems.get(0).getQuality());
        assertEquals("Mine.MP4", tab.downloadVideoItems.get(1).getFileName());

        // the video spider's form
        events.clear();
        // The three-argument form takes URL, title and image URL, and replaces the list with one
        // item: Dogs plus .mp4 from the URL.
        bridge(tab).OnVideoFound("https://cdn.example/c.mp4", "Dogs", "https://cdn.example/c.jpg");
        awaitVideoFound();
        assertEquals(1, tab.downloadVideoItems.size());
        assertEquals("Dogs.mp4", tab.downloadVideoItems.get(0).getFileName());
        assertEquals("https://cdn.example/c.jpg", tab.downloadVideoItems.get(0).getImageUrl());

        // the spider script on a download page: a link is taken only when it is a video or audio file
        events.clear();
        Context js = Context.enter();
        // Level -1 runs Rhino in interpreted mode, which needs no generated classes.
        js.setOptimizationLevel(-1);
        Scriptable page = js.initStandardObjects();
        // Puts the bridge into the script scope as the global phoenix, the same name a page uses.
        ScriptableObject.putProperty(page, "phoenix", Context.javaToJS(bridge(tab), page));
        // Stubs stand in for window, document and clearTimeout, so the spider script runs outside
        // a browser. querySelectorAll yields two links: a zip and an mp3.
        js.evaluateString(page, "var window={location:{host:'waploaded.com'},setTimeout:function(){}};"
                + "function clearTimeout(){} function link(href){return {href:href,getAttribute:function(){return 'x'}}}"
                + "var document={title:'Song',querySelectorAll:function(){return [link('https://waploaded.com/a.zip'),"
                + "link('https://waploaded.com/b.mp3')]}};" + Remote.getVideoSpiderJs(), "page", 1, null);
        // Pairs with Context.enter on this thread; the script has finished by now, but any result
        // may still come from a worker.
        Context.exit();
        awaitVideoFound();
        // The zip link is not taken, so the mp3 is the first item.
        assertEquals("https://waploaded.com/b.mp3", tab.downloadVideoItems.get(0).getUrl());
    }

    @Test
    public void adRulesMatchHostsAndTheirSubdomainsOnly() throws Exception {
        // A rule's host also matches its subdomains, and a path rule matches on any host. A name
        // that merely ends with a listed host, or appears only in the path, does not match.
        assertTrue(AdBlocker.isAdUrl("https://ad.doubleclick.net/pixel?x=1"));
        assertTrue(AdBlocker.isAdUrl("http://doubleclick.net/"));
        assertTrue(AdBlocker.isAdUrl("https://cdn.example/adserver/banner.gif"));
        assertFalse(AdBlocker.isAdUrl("https://notdoubleclick.net/"));
        assertFalse(AdBlocker.isAdUrl("https://news.example/doubleclick.html"));
        assertFalse(AdBlocker.isAdUrl(null));

        // Anchors to real URLs are overridden and a fragment-only anchor is not; an unknown-type
        // hit with a non-web scheme is overridden too.
        assertTrue(AdBlocker.shouldOverrideUrl(new HitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://a.example/")));
        assertFalse(AdBlocker.shouldOverrideUrl(new HitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "#top")));
        assertTrue(AdBlocker.shouldOverrideUrl(new HitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, "wtai://wp/mc;123")));
        assertTrue(AdBlocker.isRedirectType(new HitTestResult(WebView.HitTestResult.IMAGE_TYPE, null)));
        assertFalse(AdBlocker.isRedirectType(new HitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null)));

        // A file aged 11 days (950,400,000 ms) is placed in the web cache. Saving one resource
        // writes its bytes under the URL's md5 and also removes that old file.
        File cache = AppUtil.cacheDir(new String[]{"web_cache"});
        File old = new File(cache, "old");
        old.createNewFile();
        old.setLastModified(System.currentTimeMillis() - 11L * 24 * 3600 * 1000);
        AdBlocker.saveResource("https://a.example/x.png", new byte[]{1, 2});
        assertEquals(2, new File(cache, AppUtil.md5("https://a.example/x.png")).length());
        assertFalse(old.exists());
    }

    @Test
    public void localPagesAndScriptsByHost() throws Exception {
        AssetLoader loader = AssetLoader.getInstance();
        assertEquals("text/javascript", loader.getMimeType("phoenix://a.js"));
        assertEquals("image/*", loader.getMimeType("phoenix://a.png"));
        assertEquals("*/*", loader.getMimeType("https://a.example/a.js"));
        InputStream in = loader.openAsset("phoenix://blank.html");
        assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("<html"));
        assertNull(loader.openAsset("phoenix://missing.html"));

        // The spider script is chosen by host: one site gets a script that reports through
        // OnVideoFound with JSON, another gets its own script, and an unlisted host gets the
        // restart script.
        String delay = SpiderScripts.getSpiderScript("https://www.instagram.com/p/1");
        assertTrue(delay.contains("phoenix.OnVideoFound(JSON.stringify(data))"));
        assertEquals(Remote.getFacebookVideoSpiderJs(), SpiderScripts.getSpiderScript("https://m.facebook.com/watch"));
        assertEquals(Remote.getVideoSpiderRestartJs(), SpiderScripts.getSpiderScript("https://news.example/"));
        assertTrue(SpiderScripts.isVideoSite("https://vk.com/video1"));
        assertFalse(SpiderScripts.isVideoSite("https://news.example/"));

        assertTrue(new Scanner(activity.getAssets().open("start.html")).useDelimiter("\\A").next().contains("<body></body>"));
        BrowserTab tab = open("https://a.example/");
        // When start.html starts loading, the tab clears the page body with a script rather than
        // rendering the asset as is.
        SpiderScripts.onPageLoad(SpiderScripts.PageEvent.START, tab.webView, "file:///android_asset/start.html");
        assertEquals("document.body.innerHTML=\"\"", shadowOf(tab.webView.webView).getLastEvaluatedJavascript());

        // A video site gets the autofill, ad block and spider scripts in that order, then an extra
        // part carrying that marker. With ad_block off the ad block part is left out; a string
        // that is not a URL gets only the autofill script.
        String vk = EJsConstants.getInjectString("https://vk.com/video1");
        assertTrue(vk.startsWith(Remote.getAutoFillJs() + Remote.getAdBlockJs() + Remote.getVideoSpiderJs()));
        assertTrue(vk.contains("___get_div_bg__"));
        SPUtils.put("ad_block", false);
        assertEquals(Remote.getAutoFillJs() + Remote.getVideoSpiderJs(), EJsConstants.getInjectString("https://news.example/"));
        assertEquals(Remote.getAutoFillJs(), EJsConstants.getInjectString("not a url"));
    }

    @Test
    public void webViewActivityInjectsItsScriptAfterThePageIcon() {
        // The activity loads a fixed link on one of UrlValidator's hosts and registers itself as
        // the phoenix interface.
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView web = screen.webView;
        assertEquals("https://l.likee.video/v/hp9bFl", shadowOf(web).getLastLoadedUrl());
        assertSame(screen, shadowOf(web).getJavascriptInterface("phoenix"));
        // Receiving the icon schedules the injection. Nothing is evaluated by 1900 ms but the
        // spider script is by 2100 ms, so the delay falls between them.
        shadowOf(web).getWebChromeClient().onReceivedIcon(web, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("phoenix.OnVideoFound(JSON.stringify(data))"));
    }
}

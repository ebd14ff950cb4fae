/*
 * Robolectric tests of BrowserTab as a host creates it: its settings, downloads, event posting,
 * SSL questions, full-screen video and the tab list and grid adapters. open() adds each tab to the
 * shared TabManager. Web client callbacks are called by hand through Robolectric shadows, since no
 * page really loads. Whole EventInfo objects are collected, so payloads such as URL or progress
 * can be checked as well as ids.
 */
package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.webview.listener.TabActionListener;

import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.tab.CTabGridItemAdapter;
import com.bridaria.downloader.activity.tab.CTabListAdapter;
import com.bridaria.downloader.bean.EventInfo;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.utils.ImageUtil;
import com.bridaria.downloader.webcore.MixedWebView;
import com.hot.downloader.DownloadBean;
import com.hot.utils.SPUtils;

import core.common.download.DownloadManager;
import web.spider.StopLoadingTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The browser tab as a host creates it: its web view, its events, its lists, SSL and full screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTabTest {
    Activity activity;
    /**
     * The TabManager singleton for this activity; TestAppApplication clears its instance before
     * each test, so tabs do not leak between tests.
     */
    TabManager tabs;
    public final List<EventInfo> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventInfo event) {
        events.add(event);
    }

    /**
     * Returns the first event with the id in posting order, or null when none was posted; posted()
     * is built on this.
     */
    EventInfo find(int id) {
        for (EventInfo e : events) if (e.getId() == id) return e;
        return null;
    }

    boolean posted(int id) {
        return find(id) != null;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        tabs = TabManager.getInstance(activity);
        EventBus.getDefault().register(this);
    }

    BrowserTab open(String url) {
        BrowserTab tab = new BrowserTab(activity, url);
        tabs.addTab(tab);
        return tab;
    }

    static WebView inner(BrowserTab tab) {
        return tab.webView.webView;
    }

    /**
     * Records how the code answered an SSL error. 0, the int default, means no answer yet, and a
     * later answer overwrites an earlier one.
     */
    public static class Handler extends SslErrorHandler {
        public int answer; // 1 proceed, 2 cancel

        @Override
        public void proceed() {
            answer = 1;
        }

        @Override
        public void cancel() {
            answer = 2;
        }
    }

    @Test
    public void tabLoadsItsUrlAppliesSettingsAndDownloadsWithTheOriginUrl() {
        // Image mode 1 makes the tab block network images. A stored font choice of 7 is rewritten
        // to 2, with 100% text zoom and a font-size event, as the assertions below show.
        SPUtils.put("settings_image_mode", 1);
        SPUtils.put("settings_font_selected", 7);
        BrowserTab tab = open("https://page.example/watch");
        WebView web = inner(tab);
        assertEquals("https://page.example/watch", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getBlockNetworkImage());
        assertEquals(100, web.getSettings().getTextZoom());
        assertEquals(2, SPUtils.getInt("settings_font_selected", -1));
        assertTrue(posted(EEventConstants.EVT_FUNCTION_SET_FONT_SIZE));
        // The user agent has the wv token taken out.
        assertFalse(web.getSettings().getUserAgentString().contains("wv"));
        // Before a title arrives, the display title is the URL.
        assertEquals("https://page.example/watch", tab.getDisplayTitle());
        // The bundled start page URL is not loaded into the view at all.
        assertNull(shadowOf(inner(open("file:///android_asset/start.html"))).getLastLoadedUrl());

        // Storage permissions are granted so the download is not held back by a permission
        // request.
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:9/clip.mp4", "ua", null, "video/mp4", 10);
        shadowOf(Looper.getMainLooper()).idle();
        // This tab is not current, and its download is not recorded.
        assertTrue(tabs.getCurrentTab() != tab); // the download of a background tab is not added
        assertNull(DownloadManager.getInstance().getDownload("http://127.0.0.1:9/clip.mp4"));
        // Once the tab is made current, the same download is recorded at once, with the page's URL
        // as its save directory, and a load-canceled event is posted.
        tabs.currentIndex = 0;
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:9/clip.mp4", "ua", null, "video/mp4", 10);
        DownloadBean bean = DownloadManager.getInstance().getDownload("http://127.0.0.1:9/clip.mp4");
        assertEquals("https://page.example/watch", bean.getSaveDir());
        assertTrue(posted(EEventConstants.EVT_PAGE_LOAD_CANCELED));

        // release() clears the tab's webView field and destroys the inner view; the local web
        // keeps a reference for the check.
        tab.release();
        assertNull(tab.webView);
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void eventsReachTheBusOnlyFromTheCurrentTab() {
        BrowserTab back = open("https://a.example/");
        BrowserTab front = open("https://b.example/");
        // Title, progress and page start from the tab that was opened first post nothing, because
        // it is not the current tab.
        WebChromeClient chrome = shadowOf(inner(back)).getWebChromeClient();
        chrome.onReceivedTitle(inner(back), "Back");
        chrome.onProgressChanged(inner(back), 50);
        shadowOf(inner(back)).getWebViewClient().onPageStarted(inner(back), "https://a.example/2", null);
        assertFalse(posted(EEventConstants.EVT_PAGE_RECEIVED_TITLE) || posted(EEventConstants.EVT_PAGE_PROGRESS_CHANGED) || posted(EEventConstants.EVT_PAGE_LOAD_START));

        WebView web = inner(front);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Front");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 70);
        shadowOf(web).getWebChromeClient().onReceivedIcon(web, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://b.example/2", null);
        // The title travels in the event's url field and the progress in its obj field.
        assertEquals("Front", find(EEventConstants.EVT_PAGE_RECEIVED_TITLE).getUrl());
        assertEquals(70, find(EEventConstants.EVT_PAGE_PROGRESS_CHANGED).getObj());
        assertTrue(posted(EEventConstants.EVT_PAGE_RECEIVED_FAVICON) && posted(EEventConstants.EVT_PAGE_LOAD_START) && posted(EEventConstants.EVT_TOOLBOX_HIDE_FIND_PAGE) && posted(EEventConstants.EVT_PAGE_UPDATE_HISTORY));
        // A page start marks the view as loading; StopLoadingTask clears that state.
        assertTrue(front.webView.isLoading());
        new StopLoadingTask(front.webView).run();
        assertFalse(front.webView.isLoading());
    }

    @Test
    public void oneSslDialogAnswersEveryErrorUntilTheNextPage() {
        BrowserTab tab = open("https://self-signed.example/");
        WebView web = inner(tab);
        Handler first = new Handler(), second = new Handler(), later = new Handler(), next = new Handler();
        // Two errors before any answer share one dialog. Its negative button cancels both
        // handlers, and a later error on the same page gets the same answer with no new dialog.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, first, null);
        shadowOf(web).getWebViewClient().onReceivedSslError(web, second, null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ssl_error_title), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_negative).performClick();
        assertEquals(2, first.answer);
        assertEquals(2, second.answer);
        shadowOf(web).getWebViewClient().onReceivedSslError(web, later, null);
        assertEquals(2, later.answer);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // a new page asks again; a tab released with an open question cancels it
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/", null);
        shadowOf(web).getWebViewClient().onReceivedSslError(web, next, null);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(1, next.answer);
        Handler pending = new Handler();
        BrowserTab other = open("https://x.example/");
        shadowOf(inner(other)).getWebViewClient().onReceivedSslError(inner(other), pending, null);
        // Releasing a tab while its question is open cancels the waiting handler.
        other.release();
        assertEquals(2, pending.answer);
    }

    @Test
    public void mixedWebViewDelegatesToItsWebView() {
        // MixedWebView passes its settings to the inner WebView. No-image mode both blocks network
        // images and turns off automatic image loading.
        MixedWebView view = new MixedWebView(activity);
        view.setNoImage(true);
        view.setTextZoom(130);
        view.setUserAgent("Agent/1");
        view.executeScript("1+1");
        assertTrue(view.webView.getSettings().getBlockNetworkImage());
        assertFalse(view.webView.getSettings().getLoadsImagesAutomatically());
        assertEquals(130, view.webView.getSettings().getTextZoom());
        assertEquals("Agent/1", view.getSettings().getUserAgentString());
        assertEquals("1+1", shadowOf(view.webView).getLastEvaluatedJavascript());
        Handler handler = new Handler();
        // attach with true proceeds the handler straight away.
        view.attach(handler, true);
        assertEquals(1, handler.answer);
        view.loadUrl("https://c.example/");
        // getOriginUrl returns the URL passed to loadUrl.
        assertEquals("https://c.example/", view.getOriginUrl());
        view.onDestroy();
        assertTrue(shadowOf(view.webView).wasDestroyCalled());
    }

    @Test
    public void fullScreenVideoGoesOverTheActivityUntilTheNextLoad() {
        BrowserTab tab = open("https://video.example/");
        WebView web = inner(tab);
        View video = new View(activity);
        // An array, so the anonymous callback can set the flag; a local captured by the class must
        // stay effectively final.
        final boolean[] hidden = {false};
        shadowOf(web).getWebChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The video is wrapped in a container that is added to the window's decor view, hence
        // parent of parent.
        assertSame(decor, video.getParent().getParent());
        assertTrue(posted(EEventConstants.EVT_PAGE_DESK_SWITCH) && posted(EEventConstants.EVT_PAGE_INIT_FINISH));
        // The next page start removes the video and calls onCustomViewHidden.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://video.example/next", null);
        assertNull(video.getParent());
        assertTrue(hidden[0]);
    }

    /**
     * Records each tap as text, so one string comparison checks both the calls and their order.
     */
    public static class Taps implements TabActionListener {
        public final List<String> got = new ArrayList<>();

        public void onTabSelected(int position) { got.add("select " + position); }

        public void onTabClose(int position) { got.add("close " + position); }

        public void onPageChanged(int index) { got.add("page " + index); }
    }

    @Test
    public void tabListAndGridShowTheTabsAndReportTaps() {
        open("https://a.example/");
        open("https://b.example/");
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        CTabListAdapter list = new CTabListAdapter(activity);
        Taps taps = new Taps();
        list.setListener(taps);
        list.updateTabs(tabs.tabs);
        // An empty list after two tabs leaves the count at 2, so an empty update is ignored.
        list.updateTabs(Collections.<BrowserTab>emptyList());
        assertEquals(2, list.getItemCount());
        CTabListAdapter.TabListViewHolder row = (CTabListAdapter.TabListViewHolder) list.onCreateViewHolder(parent, 0);
        list.onBindViewHolder(row, 1);
        // Row text is the 1-based position, a dot and the title, which is still the URL.
        assertEquals("2.https://b.example/", row.tv_tab_item.getText().toString());
        assertTrue(row.ll_tab_list_item.isSelected());
        row.itemView.performClick();
        row.tab_item_close.performClick();
        // onPageChanged is passed on to the listener unchanged.
        list.onPageChanged(3);
        assertEquals("[select 1, close 1, page 3]", taps.got.toString());

        // The grid's fields are set directly, without a constructor, as the adapter reads them
        // when binding.
        CTabGridItemAdapter grid = new CTabGridItemAdapter();
        grid.context = activity;
        grid.items = tabs.tabs;
        grid.gridWidth = 300;
        // A 4x4 bitmap stored as bytes is decoded into the cell icon, so the icon's width of 4
        // shows that these bytes were used.
        tabs.tabs.get(0).pendingBytes = ImageUtil.getBytesFromBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        CTabGridItemAdapter.TabItemViewHolder cell = (CTabGridItemAdapter.TabItemViewHolder) grid.onCreateViewHolder(parent, 0);
        grid.onBindViewHolder(cell, 0);
        // The cell is square, its height set from its width.
        assertEquals(cell.layoutItem.getLayoutParams().width, cell.layoutItem.getLayoutParams().height);
        assertEquals(4, ((android.graphics.drawable.BitmapDrawable) cell.ivIcon.getDrawable()).getBitmap().getWidth());
        assertEquals("https://a.example/", cell.tvTitle.getText().toString());
    }
}

/*
 * Wraps one browser tab around a MixedWebView. The constructor creates the view, applies image,
 * text-size and user-agent settings, and installs one listener that turns web view callbacks into
 * EventUtil events; it then loads the start URL. Most events are posted only when TabManager
 * reports this tab as current. SSL errors wait in pendingSslErrors until the user answers a single
 * dialog, and that answer is reused until the next URL request. release() answers any waiting SSL
 * errors with cancel and destroys the view, after which getDisplayTitle falls back to
 * fallbackTitle.
 */
package app.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import app.bridge.SpiderScripts;
import app.settings.BrowserSettings;
import app.webview.api.WebViewEventListener;
import app.webview.api.BrowserView;
import core.AppHolder;
import base.util.StringUtil;

import com.hot.utils.SPUtils;
import com.bridaria.downloader.AppApplication;
import com.bridaria.downloader.R;
import com.bridaria.downloader.bean.DownloadVideoItem;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.utils.DownloadUtil;
import com.bridaria.downloader.utils.EventUtil;
import com.bridaria.downloader.utils.ImageUtil;
import com.bridaria.downloader.utils.PermissionUtil;
import com.bridaria.downloader.webcore.MixedWebView;
import com.bridaria.downloader.widget.XToast;
import com.bridaria.downloader.widget.dialog.ACustomDialog;
import com.bridaria.downloader.widget.video.CustomViewController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//WebView tab

public class BrowserTab {
    /**
     * Cached pool shared by every tab for history work; it creates threads as needed and reuses
     * idle ones.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public final Context context;
    /**
     * Set to null by release(); the permission result handler checks it because it can arrive
     * after the tab is released.
     */
    public MixedWebView webView;
    public boolean loaded = false;
    /**
     * Created on the first fullscreen video request and reused for later ones.
     */
    public CustomViewController customView = null;
    /**
     * Title that getDisplayTitle returns once the web view is gone, unless it is empty.
     */
    public String fallbackTitle = null;
    public byte[] pendingBytes;
    /**
     * Errors waiting for the user's answer. The dialog opens only while this list is empty, so one
     * dialog serves every error that arrives while it is up.
     */
    public final List pendingSslErrors = new ArrayList<>();
    /**
     * Reset to 0 on each URL request, so the user is asked again on the next page.
     */
    public int sslChoice = 0;
    /**
     * Video entries for the current page; cleared each time isAllowedUrl is called. Its
     * copy-on-write iterators keep working while the list is cleared.
     */
    public final List<DownloadVideoItem> downloadVideoItems = new CopyOnWriteArrayList<>();

    public BrowserTab(Context context, String url) {
        this.context = context;
        webView = new MixedWebView(this.context);
        setupWebView();
        // The bundled start page is never passed to loadUrl here; an empty URL or that page leaves
        // the new view with no load request.
        if (!TextUtils.isEmpty(url) && !"file:///android_asset/start.html".equals(url)) {
            webView.loadUrl(url);
        }
    }

    public final void setupWebView() {
        webView.setEnabled(false);
        //Image mode: 0 show images, 1 no images, 2 no images on mobile data
        int imageMode = BrowserSettings.getImageMode();
        if (webView != null) {
            if (imageMode == 0) {
                webView.setNoImage(false);
            } else if (imageMode == 1) {
                webView.setNoImage(true);
            } else if (imageMode == 2) {
                ConnectivityManager connectivityManager = (ConnectivityManager) AppHolder.getInstance().context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info;
                if (connectivityManager == null) {
                    info = null;
                } else {
                    info = connectivityManager.getActiveNetworkInfo();
                }
                // With no connectivity service or no active network the type becomes -1, which
                // never equals TYPE_MOBILE, so images stay on; only an active mobile network turns
                // them off.
                webView.setNoImage((info == null ? -1 : info.getType()) == ConnectivityManager.TYPE_MOBILE);
            }
        }
        // Index into BrowserSettings.fontSizes, defaulting to 2.
        int fontIndex = SPUtils.getInt("settings_font_selected", 2);
        if (webView != null) {
            int[] fontSizes = BrowserSettings.fontSizes;
            // An index at or past the table length, for example 7 with a five-entry table, is
            // reset to 2, saved, announced with a font-size event and applied as fontSizes[2].
            if (fontIndex >= fontSizes.length) {
                SPUtils.put("settings_font_selected", 2);
                EventUtil.post(EEventConstants.EVT_FUNCTION_SET_FONT_SIZE);
                webView.setTextZoom(BrowserSettings.fontSizes[2]);
            } else {
                webView.setTextZoom(fontSizes[fontIndex]);
            }
        }
        // false, the default, keeps the system agent with every wv token removed; true sends a
        // fixed desktop Chrome agent string.
        boolean desktopAgent = SPUtils.getBoolean("settings_ua_selected_v1", false);
        if (webView != null) {
            if (!desktopAgent) {
                // If reading the default agent throws, the app shows a toast and ends the process
                // with System.exit.
                try {
                    // replaceAll removes every wv substring, so "...; wv) AppleWebKit..." becomes
                    // "...; ) AppleWebKit...".
                    webView.setUserAgent(WebSettings.getDefaultUserAgent(AppApplication.getContext()).replaceAll("wv", ""));
                } catch (Exception e) {
                    XToast.showToast("No available WebView exists, force stop");
                    System.exit(0);
                }
            } else {
                webView.setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.91 Safari/537.36");
            }
        }
        // One anonymous listener maps each web view callback to app events; isCurrentTab gates
        // those that update the shared browser UI.
        webView.setWebViewListener(new WebViewEventListener() {
            @Override
            public void onWebViewCreated(BrowserView browserView) {
            }

            @Override
            public void onTitleChanged(String title) {
                if (isCurrentTab(BrowserTab.this)) EventUtil.post(EEventConstants.EVT_PAGE_RECEIVED_TITLE, title);
            }

            @Override
            public void onNewWindow(String url) {
                if (isCurrentTab(BrowserTab.this)) EventUtil.post(EEventConstants.EVT_PAGE_LOAD_CANCELED, url);
            }

            @Override
            public void onUrlRequested(String url) {
                // A new request clears the stored SSL answer before anything else, so errors on
                // the new page prompt the user again.
                sslChoice = 0;
                if (isCurrentTab(BrowserTab.this)) {
                    EventUtil.post(EEventConstants.EVT_PAGE_LOAD_START, url);
                    EventUtil.post(EEventConstants.EVT_TOOLBOX_HIDE_FIND_PAGE);
                    SpiderScripts.onPageLoad(SpiderScripts.PageEvent.START, webView, url);
                }
            }

            @Override
            public void onPageUrlChanged(String url) {
                // Posted for every tab, current or not.
                EventUtil.post(EEventConstants.EVT_PAGE_VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrl(String url) {
                if (isCurrentTab(BrowserTab.this)) EventUtil.post(EEventConstants.EVT_PAGE_OVERRIDE_URL, url);
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(String url) {
                return null;
            }

            @Override
            public void onAdBlocked(String url) {
                if (isCurrentTab(BrowserTab.this)) {
                    // A blocked ad request is reported as a finished page load for the current
                    // tab, and the page-finish script hook runs.
                    EventUtil.post(EEventConstants.EVT_PAGE_LOAD_FINISHED, url);
                    SpiderScripts.onPageLoad(SpiderScripts.PageEvent.FINISH, webView, url);
                }
            }

            @Override
            public boolean isAllowedUrl(String url) {
                // Each call empties the detected video list and asks for a history update, then
                // answers false for every URL.
                List<DownloadVideoItem> videoList = downloadVideoItems;
                if (videoList != null) videoList.clear();
                EventUtil.post(EEventConstants.EVT_PAGE_UPDATE_HISTORY);
                return false;
            }

            @Override
            public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
                // The download goes ahead only after both storage permissions are granted, and a
                // denial does nothing. The tab's context must be an Activity, since it is cast
                // here.
                PermissionUtil.requestPermission((Activity) BrowserTab.this.context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionUtil.PermissionListener() {
                            @Override
                            public void onGranted() {
                                // The tab may have been released while the permission prompt was
                                // open.
                                if (webView == null) return;
                                if (isCurrentTab(BrowserTab.this)) {
                                    // Only the current tab queues the download, passing the page's
                                    // origin URL along with the file details.
                                    DownloadUtil.addRequest(context, url, contentDisposition, mimetype, webView.getOriginUrl());
                                }
                                // An extra desk-switch event is posted when the download URL
                                // differs from the page URL; the load-canceled event follows in
                                // either case.
                                if (url != null && !url.equals(webView.getUrl())) {
                                    EventUtil.post(EEventConstants.EVT_PAGE_DESK_SWITCH);
                                }
                                EventUtil.post(EEventConstants.EVT_PAGE_LOAD_CANCELED);
                            }

                            @Override
                            public void onDenied() { }
                        });
            }

            @Override
            public void onDownloadRequest(String url) { }

            @Override
            public void onClose() {
                if (isCurrentTab(BrowserTab.this)) EventUtil.post(EEventConstants.EVT_PAGE_LOAD_FAILED);
            }

            @Override
            public void onHistoryChanged() { }

            @Override
            public void onWebViewAttached(BrowserView browserView, Object o) { }

            @Override
            public void onIconReceived(Bitmap icon) {
                if (isCurrentTab(BrowserTab.this)) EventUtil.post(EEventConstants.EVT_PAGE_RECEIVED_FAVICON, icon);
            }

            @Override
            public void onShowFileChooser(ValueCallback<?> uploadMsg, String acceptType, WebChromeClient.FileChooserParams fileChooserParams) {
                if (isCurrentTab(BrowserTab.this)) {
                    EventUtil.post(EEventConstants.EVT_PAGE_SHOW_FILE_CHOOSER);
                    EventUtil.post(EEventConstants.EVT_TOOLBOX_HIDE_FIND_PAGE);
                }
            }

            @Override
            public void onProgressChanged(int progress) {
                if (isCurrentTab(BrowserTab.this)) EventUtil.post(EEventConstants.EVT_PAGE_PROGRESS_CHANGED, Integer.valueOf(progress));
            }

            @Override
            public void onSslError(Object error, SslError sslError) {
                //0 not asked yet, 1 proceed, 2 cancel
                if (sslChoice != 0) {
                    // Once the user has answered, later errors are settled at once with the same
                    // choice and never queued.
                    if (webView != null) webView.attach(error, sslChoice == 1);
                    return;
                }
                if (pendingSslErrors.size() == 0) {
                    // Only the first error since the last answer opens the dialog. It is not
                    // cancelable, so it closes only through a button, and each button settles the
                    // whole queue.
                    ACustomDialog dialog = new ACustomDialog.Builder(context)
                            .setTitle(R.string.ssl_error_title)
                            .setMessage(R.string.ssl_error_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ssl_continue, new ACustomDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(ACustomDialog dialog) {
                                    dialog.forceDismiss();
                                    // Every queued error is answered with proceed. sslChoice is
                                    // set afterwards, so errors arriving later are proceeded
                                    // directly.
                                    for (Object error : pendingSslErrors) {
                                        if (webView != null) {
                                            webView.attach(error, true);
                                        }
                                    }
                                    sslChoice = 1;
                                    pendingSslErrors.clear();
                                }
                            })
                            .setNegativeButton(R.string.ssl_cancel, new ACustomDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(ACustomDialog dialog) {
                                    dialog.forceDismiss();
                                    for (Object error : pendingSslErrors) {
                                        if (webView != null) {
                                            webView.attach(error, false);
                                        }
                                    }
                                    sslChoice = 2;
                                    pendingSslErrors.clear();
                                }
                            }).create();
                    dialog.show();
                }
                // The error is queued even on the call that opens the dialog, so a button press
                // answers it along with the rest.
                pendingSslErrors.add(error);
            }

            @Override
            public void onWebViewLoad(BrowserView browserView, String url, String title) {
                // The last URL and its time are stored only when the URL changes, so reloading the
                // same page keeps the earlier timestamp.
                if (!SPUtils.getString("lastUrl", "").equals(url)) {
                    SPUtils.put("lastUrl", url);
                    SPUtils.put("lastTime", System.currentTimeMillis());
                }
                // In incognito mode, or for a page with no title, no history task runs and the
                // visited-history script hook is skipped.
                if (!BrowserSettings.isIncognito() && !TextUtils.isEmpty(title)) {
                    WebHistoryItem item = browserView.copyBackForwardList().getCurrentItem();
                    if (item != null) {
                        // URL and title are replaced by the back-forward list's current entry, and
                        // both the history task and the script hook receive those values.
                        url = item.getUrl();
                        title = item.getTitle();
                        Bitmap favicon = item.getFavicon();
                        // History work runs on the shared pool, with the favicon converted to
                        // bytes first.
                        executor.execute(new BrowserTabWorker(url, title, ImageUtil.getBytesFromBitmap(favicon)));
                    }
                    SpiderScripts.onPageLoad(SpiderScripts.PageEvent.VISITEDHISTORY, webView, url);
                }
            }

            @Override
            public void onShowCustomView(View view, Object callback) {
                if (customView == null) {
                    customView = new CustomViewController((Activity) context);
                }
                customView.onShowCustomView(webView, view, callback);
            }

            @Override
            public void onLoadStart() {
                // Any fullscreen custom view is closed when a new load begins.
                if (customView != null) customView.onHideCustomView();
            }

            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                // Entering fullscreen posts a desk-switch event for the current tab only; the
                // init-finish event is posted on every change, in or out of fullscreen.
                if (fullscreen) {
                    if (BrowserTab.this.equals(TabManager.getInstance(context).getCurrentTab())) {
                        EventUtil.post(EEventConstants.EVT_PAGE_DESK_SWITCH);
                    }
                }
                EventUtil.post(EEventConstants.EVT_PAGE_INIT_FINISH);
            }
        });
    }

    public void release() {
        // Waiting SSL errors are answered with cancel. The listener is removed before onDestroy so
        // that no further callbacks reach this tab.
        pendingBytes = null;
        for (Object error : pendingSslErrors) {
            if (webView != null) webView.attach(error, false);
        }
        pendingSslErrors.clear();
        if (webView != null) {
            webView.setWebViewListener(null);
            webView.onDestroy();
            webView = null;
        }
    }

    public String getDisplayTitle() {
        if (webView != null) {
            if ("file:///android_asset/start.html".equals(webView.getUrl())) {
                return context.getResources().getString(R.string.tab_home_title);
            }
            if (TextUtils.isEmpty(webView.getTitle()) || "proj://home".equals(webView.getTitle())) {
                if (TextUtils.isEmpty(webView.getUrl())) {
                    return StringUtil.getString(R.string.tab_untitled);
                } else {
                    return webView.getUrl();
                }
            } else {
                return webView.getTitle();
            }
        } else {
            if (!TextUtils.isEmpty(fallbackTitle)) return fallbackTitle;
        }
        return StringUtil.getString(R.string.tab_home_title);
    }

    /**
     * Task submitted to the shared pool for each visited page; run lowers the pool thread to
     * background priority.
     */
    public static class BrowserTabWorker implements Runnable {
        public BrowserTabWorker(String url, String title, byte[] icon) { }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    /**
     * Identity check against the current tab that TabManager reports for this tab's own context.
     */
    public static boolean isCurrentTab(BrowserTab tab) {
        return TabManager.getInstance(tab.context).getCurrentTab() == tab;
    }
}

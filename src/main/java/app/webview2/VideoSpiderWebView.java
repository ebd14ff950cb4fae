/*
 * Loads a fixed third-party page in its own WebView, types the target video URL into that page's
 * form, and polls the result for a link without watermark, which the page script hands back
 * through the "phoenix" JavaScript interface. The flow is open, which resets videoFound, records
 * currentUrl and loads the page; onPageFinished then calls injectSpider; the script calls
 * OnVideoFound, which caches and posts the first link per open. release and clearData wipe this
 * view's cache and history along with app-wide web storage and cookies.
 */
package app.webview2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import base.util.Logger;
import base.web.UserAgentUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bridaria.downloader.bean.DownloadItem;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.utils.EventUtil;

import web.spider.VideoSpiderView;

public class VideoSpiderWebView {
    /**
     * Creates the WebView, adds it to the container at full width and 400 pixels tall, and
     * configures it; clients are set only in open, and nothing loads until open is called.
     */
    public VideoSpiderWebView(Context context, LinearLayout container) {
        this.context = context;
        webView = new WebView(context);
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Mixed content is allowed only where the setting exists, from Lollipop on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String appCachePath = webView.getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024); // 5MB for the application cache.
        String databasePath = webView.getContext().getDir("db", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Appends a fixed browser token to the device's default user agent for every page this
        // view loads.
        String userAgent = UserAgentUtil.getDefaultUserAgent().concat(" UCBrowser/11.6.4.950 ");
        webSettings.setUserAgentString(userAgent);

        WebView.setWebContentsDebuggingEnabled(false);
        // "phoenix" is the name the injected script calls as phoenix.OnVideoFound, so the two must
        // match.
        webView.addJavascriptInterface(this, "phoenix");
    }

    /**
     * Runs on the JavaScript bridge thread. Empty input and the text "null" are ignored; otherwise
     * video_no_mark_url becomes the item's source and currentUrl its page URL. Only the first
     * non-empty source after open is cached and posted as EVT_CRAWLER_ITEM, because videoFound
     * stays true until the next open or release; JSON that fails to parse is printed and dropped.
     */
    @JavascriptInterface
    public void OnVideoFound(String value) {
        Logger.log("OnVideoFound == == " + value);
        try {
            if (TextUtils.isEmpty(value) || TextUtils.equals(value, "null")) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(value);
            if (jsonObject != null) {
                DownloadItem downloadItem = new DownloadItem();
                String sourceNoWatermark = jsonObject.getString("video_no_mark_url");
                downloadItem.source = sourceNoWatermark;
                downloadItem.url = currentUrl;
                if (!TextUtils.isEmpty(downloadItem.source) && !videoFound) {
                    videoFound = true;
                    VideoSpiderView.cacheItem(currentUrl, downloadItem);
                    EventUtil.post(EEventConstants.EVT_CRAWLER_ITEM, downloadItem);
                }
                Logger.logFormat("value====" + value, new Object[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets fresh clients on every call, replacing the previous callbacks.
     */
    public void open(String url) {
        if (webView == null) {
            return;
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                injectSpider(view);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the request instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView follow each navigation itself.
                return false;
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                super.doUpdateVisitedHistory(webView, url, isReload);
            }
        });
        videoFound = false;
        // loadUrl returns before the page loads, so currentUrl set on the next line is already in
        // place when onPageFinished calls injectSpider.
        webView.loadUrl("https://likeedownloader.com/");
        currentUrl = url;
    }

    public void release() {
        clearData();
        videoFound = false;
    }
    /**
     * True once a link has been reported for the current open; blocks further reports until open
     * or release resets it.
     */
    public boolean videoFound = false;

    // Submits the current URL to the page form and polls for the link without watermark.
    public final void injectSpider(WebView view) {
        StringBuilder sb = new StringBuilder();
        sb.append("function get_snaptik(url){var input=document.querySelector('input');if(input){input.value=url;var button=document.querySelector('button[type=\"submit\"]');if(button){button.click();execute()}}else{execute()}}");
        sb.append("var phxVideoIsFound=false;var phxVideoSpiderTicks=0;var phxTimerId=-1;function execute(){if(phxVideoIsFound||phxVideoSpiderTicks>=20){clearTimeout(phxTimerId);phxTimerId=-1;phxVideoIsFound=false;phxVideoSpiderTicks=0;return}phxVideoSpiderTicks++;phxTimerId=setTimeout(\"getData()\",1000)}function getData(){var data={};var a=document.querySelector('.without_watermark');if(a){phxVideoIsFound=true;data.video_no_mark_url=a.href}if(phxVideoIsFound){phoenix.OnVideoFound(JSON.stringify(data))}if(!phxVideoIsFound){execute()}}");
        // toJSONString turns currentUrl into a quoted, escaped string literal, so quotes in the
        // URL stay inside the script's string.
        sb.append("get_snaptik(" + JSON.toJSONString(currentUrl) + ")");
        view.evaluateJavascript(sb.toString(), null);
    }

    /**
     * WebStorage and CookieManager are shared by every WebView in the app, so this clears storage
     * and cookies for all of them, not only this view; failures are printed and ignored.
     */
    public void clearData() {
        try {
            if (webView != null) {
                webView.clearCache(true);
                webView.clearFormData();
                webView.clearHistory();
                webView.clearSslPreferences();
                WebStorage.getInstance().deleteAllData();
                CookieManager.getInstance().removeSessionCookie();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                } else {
                    // Before Lollipop, CookieSyncManager is created before CookieManager is used.
                    CookieSyncManager.createInstance(context);
                    CookieManager.getInstance().removeAllCookie();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WebView webView;
    /**
     * The video page URL being resolved; OnVideoFound caches results under it.
     */
    public String currentUrl = "";

    /**
     * Needed for CookieSyncManager on older Android versions.
     */
    public final Context context;
}

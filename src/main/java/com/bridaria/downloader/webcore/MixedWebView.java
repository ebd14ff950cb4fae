/*
 * Wraps an android WebView in a frame and adapts it to BrowserView. init builds the WebView once,
 * with JavaScript and DOM storage on and a JsBridge registered as "phoenix". Client, ChromeClient
 * and the download listener pass page events to the WebViewEventListener, which setWebViewListener
 * installs after construction; until then, and after onDestroy, each callback falls back to a
 * default answer or does nothing. lastTitle and lastUrl are written from these callbacks so that
 * the bridge's worker thread can read the current page without touching the WebView.
 */
package com.bridaria.downloader.webcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.bridge.AssetLoader;
import app.bridge.JsBridge;
import app.model.HitTestResult;
import app.model.PageInfo;
import app.settings.BrowserSettings;
import app.webview.api.BrowserView;
import app.webview.api.WebViewEventListener;
import web.spider.AdBlocker;

import java.io.ByteArrayInputStream;

/**
 * A View holding an android WebView, implementing BrowserView (it cannot extend WebView: restoreState's
 * return type). Everything delegates to the WebView; its client callbacks go to the tab's listener.
 */
public class MixedWebView extends FrameLayout implements BrowserView {
    /**
     * Created in init, which the constructor calls; every delegating method below dereferences it
     * without a check.
     */
    public WebView webView;
    /**
     * Null until setWebViewListener and again after onDestroy, so every callback tests it before
     * use.
     */
    public WebViewEventListener listener;
    public JsBridge jsBridge;
    /**
     * True from onPageStarted until onPageFinished; setLoading can overwrite it from outside.
     */
    public boolean loading;
    /** The page title as last reported, readable off the main thread (the bridge's worker reads it). */
    public volatile String lastTitle;
    /** The url of the page last started, readable off the main thread (the bridge keys stored values by its host). */
    public volatile String lastUrl;

    public MixedWebView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void init(Context context) {
        // Makes init idempotent, so a second call neither builds another WebView nor adds a second
        // child view.
        if (webView != null) {
            return;
        }
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The bridge gets this view, not the WebView, so it can read lastTitle and lastUrl.
        jsBridge = new JsBridge(this);
        // The interface is bound under "phoenix", and pages loaded after this call can reach it
        // from JavaScript.
        webView.addJavascriptInterface(jsBridge, "phoenix");
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new ChromeClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (listener != null) listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
        // The WebView fills this frame, so sizing this view sizes the page.
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // False lets the WebView load the url itself, so with no listener every navigation
            // stays in this view.
            return listener != null && listener.shouldOverrideUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Loading state and url are recorded before the listener check, so they stay correct
            // even with no listener.
            loading = true;
            lastUrl = url;
            if (listener == null) return;
            listener.onLoadStart();
            // A new page: the tab drops the previous page's found videos (its answer is not used).
            listener.isAllowedUrl(url);
            listener.onUrlRequested(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;
            // The title is refreshed here as well as in onReceivedTitle, so lastTitle holds
            // whichever of the two came last.
            lastTitle = view.getTitle();
            if (listener != null) listener.onWebViewLoad(MixedWebView.this, url, lastTitle);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (listener == null) return;
            // A history update reports the new url first, then the change in the history list.
            listener.onPageUrlChanged(url);
            listener.onHistoryChanged();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (listener != null) {
                listener.onSslError(handler, error);
            } else {
                // With no listener to decide, the page with the bad certificate is refused; with
                // one, the listener must later answer through attach.
                handler.cancel();
            }
        }

        /** Runs on a WebView thread: phoenix:// from the assets, blocked ads answered empty, else the listener. */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            final String url = request.getUrl().toString();
            // Urls in the app's own scheme are served from the assets, and the mime type is chosen
            // by the loader from the url.
            if (url.startsWith("phoenix://")) {
                AssetLoader loader = AssetLoader.getInstance();
                return new WebResourceResponse(loader.getMimeType(url), "UTF-8", loader.openAsset(url));
            }
            if (BrowserSettings.isAdBlockEnabled() && AdBlocker.isAdUrl(url)) {
                // This method runs off the main thread, so the blocked url is posted to this
                // view's UI thread before the listener sees it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onAdBlocked(url);
                    }
                });
                // An empty text body, rather than null, stops the ad request from going to the
                // network.
                return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
            }
            // Null means the WebView fetches the resource normally.
            return listener == null ? null : listener.shouldInterceptRequest(url);
        }
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            lastTitle = title;
            if (listener != null) listener.onTitleChanged(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (listener != null) listener.onProgressChanged(newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (listener != null) listener.onIconReceived(icon);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // With no listener, the page is told its full-screen view was hidden at once, so it
            // does not wait for it.
            if (listener == null) {
                callback.onCustomViewHidden();
                return;
            }
            listener.onShowCustomView(view, callback);
            // The view is handed over before the full-screen change is reported.
            listener.onFullscreenChanged(true);
        }

        /** The page left full screen: the tab's onLoadStart takes the custom view away. */
        @Override
        public void onHideCustomView() {
            if (listener == null) return;
            listener.onLoadStart();
            listener.onFullscreenChanged(false);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The hit test's extra is the target url of what was tapped; the listener opens it
            // itself, and returning false declines the WebView's own new window.
            WebView.HitTestResult result = view.getHitTestResult();
            if (listener != null && result != null && !TextUtils.isEmpty(result.getExtra())) {
                listener.onNewWindow(result.getExtra());
            }
            return false;
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (listener != null) listener.onClose();
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<android.net.Uri[]> filePathCallback, FileChooserParams params) {
            if (listener != null) {
                String[] types = params == null ? null : params.getAcceptTypes();
                listener.onShowFileChooser(filePathCallback, types == null ? "" : TextUtils.join(",", types), params);
            }
            return false;
        }
    }

    /** Answers an SSL error: handler is the SslErrorHandler the listener got in onSslError. */
    @Override
    public void attach(Object handler, boolean proceed) {
        // Handlers of any other type are ignored.
        if (handler instanceof SslErrorHandler) {
            if (proceed) {
                ((SslErrorHandler) handler).proceed();
            } else {
                ((SslErrorHandler) handler).cancel();
            }
        }
    }

    public String getOriginUrl() {
        return webView.getOriginalUrl();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void executeScript(String script) {
        // The script's result is discarded because no callback is given.
        webView.evaluateJavascript(script, null);
    }

    @Override
    public void setNoImage(boolean noImage) {
        WebSettings settings = webView.getSettings();
        // Network images and automatic image loading are switched together, so noImage stops both.
        settings.setBlockNetworkImage(noImage);
        settings.setLoadsImagesAutomatically(!noImage);
    }

    @Override
    public void setTextZoom(int textZoom) {
        webView.getSettings().setTextZoom(textZoom);
    }

    @Override
    public void setUserAgent(String userAgent) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void setWebViewListener(WebViewEventListener listener) {
        this.listener = listener;
        // The listener is told about this view as soon as it is set.
        if (listener != null) listener.onWebViewCreated(this);
    }

    @Override
    public void setWindow(boolean enabled) {
        // onCreateWindow is only called when multiple windows are supported.
        webView.getSettings().setSupportMultipleWindows(enabled);
    }

    /** Hands this view's WebView to a new-window message (WebView.WebViewTransport) from another view. */
    @Override
    public void bind(BrowserView browserView, Object obj) {
        // When obj is a new-window Message carrying a WebViewTransport, this view's WebView fills
        // it and the message is sent on, which completes the other view's window request; the
        // listener is told in every case.
        if (obj instanceof Message && ((Message) obj).obj instanceof WebView.WebViewTransport) {
            ((WebView.WebViewTransport) ((Message) obj).obj).setWebView(webView);
            ((Message) obj).sendToTarget();
        }
        if (listener != null) listener.onWebViewAttached(browserView, obj);
    }

    @Override
    public void onDestroy() {
        // The bridge is detached and the listener cleared first, so events raised during teardown
        // reach no one; the WebView leaves the layout before it is destroyed.
        jsBridge.detach();
        listener = null;
        webView.stopLoading();
        removeView(webView);
        webView.destroy();
    }

    @Override
    public void restoreState(Bundle bundle) {
        webView.restoreState(bundle);
    }

    @Override
    public PageInfo getPageInfo(int index) {
        // Works on a snapshot of the history; an index outside 0 to size minus 1, or no list,
        // gives null.
        WebBackForwardList list = webView.copyBackForwardList();
        if (list == null || index < 0 || index >= list.getSize()) {
            return null;
        }
        WebHistoryItem item = list.getItemAtIndex(index);
        return new PageInfo(item.getUrl(), item.getTitle(), item.getOriginalUrl(), item.getFavicon());
    }

    @Override
    public HitTestResult getHitResult() {
        WebView.HitTestResult result = webView.getHitTestResult();
        // Copies type and extra into the app's own model; a null result stays null.
        return result == null ? null : new HitTestResult(result.getType(), result.getExtra());
    }

    @Override
    public int getHistoryCount() {
        return webView.copyBackForwardList().getSize();
    }

    @Override
    public int getHistoryIndex() {
        return webView.copyBackForwardList().getCurrentIndex();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void clearMatches() {
        webView.clearMatches();
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return webView.copyBackForwardList();
    }

    @Override
    public void clearState() {
        // Clears only the back/forward history, not the page or settings.
        webView.clearHistory();
    }

    @Override
    public void findAllAsync(String find) {
        // Matches are searched asynchronously; results reach the listener given to
        // setFindListener.
        webView.findAllAsync(find);
    }

    @Override
    public void findNext(boolean forward) {
        webView.findNext(forward);
    }

    @Override
    public Bitmap getFavicon() {
        return webView.getFavicon();
    }

    @Override
    public WebSettings getSettings() {
        return webView.getSettings();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void requestFocusNodeHref(Message message) {
        webView.requestFocusNodeHref(message);
    }

    @Override
    public void setFindListener(WebView.FindListener findListener) {
        webView.setFindListener(findListener);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }
}

/*
 * Carries a page view's reports up to its owner: the view's creation and attachment, title, URL,
 * icon and progress changes, history updates, new windows, closing, full-screen switches, SSL
 * errors, file choosers and downloads. Some methods decide rather than report: shouldOverrideUrl
 * and isAllowedUrl answer with a boolean, and shouldInterceptRequest may supply a response.
 * BrowserView.setWebViewListener is where one is registered.
 */
package app.webview.api;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;

/**
 * The tab's web-view event listener: what a BrowserView reports about its page (BrowserTab creates it).
 */
public interface WebViewEventListener {
    void onWebViewCreated(BrowserView browserView);
    void onTitleChanged(String title);
    void onNewWindow(String url);
    void onUrlRequested(String url);
    void onPageUrlChanged(String url);
    boolean shouldOverrideUrl(String url);
    WebResourceResponse shouldInterceptRequest(String url);
    void onAdBlocked(String url);
    boolean isAllowedUrl(String url);
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
    void onDownloadRequest(String url);
    void onClose();
    void onHistoryChanged();
    void onWebViewAttached(BrowserView browserView, Object o);
    void onIconReceived(Bitmap icon);
    void onShowFileChooser(ValueCallback<?> uploadMsg, String acceptType, WebChromeClient.FileChooserParams fileChooserParams);
    void onProgressChanged(int progress);
    void onSslError(Object error, SslError sslError);
    void onWebViewLoad(BrowserView browserView, String url, String title);
    void onShowCustomView(View view, Object callback);
    void onLoadStart();
    void onFullscreenChanged(boolean fullscreen);
}

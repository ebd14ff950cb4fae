/*
 * Declares the callbacks a web view host receives: loading progress and state, page start, finish
 * and URL changes, titles and icons, full-screen custom views, file choosers, window open and
 * close, SSL errors, console messages and downloads. Some methods return answers instead of only
 * reporting: shouldInterceptRequest supplies a response for a URL, while shouldOverrideUrlLoading
 * and shouldBlockUrl decide about a URL. The SSL handler, custom-view callback and new-window
 * message arguments are plain Objects.
 */
package app.webview.api;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;

public interface BrowserListener {
    void onHideCustomView();
    void onProgressChanged(int progress);
    void onReceivedIcon(Bitmap bitmap);
    void onShowCustomView(View view, Object callback);
    void onShowFileChooser(ValueCallback<?> valueCallback, String acceptType, WebChromeClient.FileChooserParams fileChooserParams);
    void onCloseWindow(BrowserView webView);
    void onCreateWindow(BrowserView browserWebView, Object message);
    void onReceivedTitle(BrowserView webView, String url, String title);
    void onReceivedSslError(Object handler, SslError sslError);
    void onPageStarted(String url);
    void onLoadingChanged(boolean loading);
    void onRequestFocus();
    void onPageFinished(String url);
    void onUrlChanged(String url);
    WebResourceResponse shouldInterceptRequest(String url);
    void onPageVisible();
    void onLoadResource(String url);
    void onVisitedHistoryUpdated(String url);
    boolean shouldOverrideUrlLoading(String url);
    void onConsoleMessage(String message);
    boolean shouldBlockUrl(String url);
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}

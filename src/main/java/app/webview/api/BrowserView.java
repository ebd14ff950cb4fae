/*
 * Defines what the browser needs from a page view, largely with android.webkit names and types:
 * loading, history, find-in-page, zoom, user agent, script execution, state restore and lifecycle.
 * Events flow back through setWebViewListener to a WebViewEventListener. JsBridge casts a
 * BrowserView to an Android View and to MixedWebView, so an implementation used with it has to be
 * both.
 */
package app.webview.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.model.HitTestResult;
import app.model.PageInfo;

public interface BrowserView {

    void init(Context context);
    void restoreState(Bundle bundle);
    void attach(Object obj, boolean flag);
    PageInfo getPageInfo(int index);
    void bind(BrowserView browserView, Object obj);
    void executeScript(String script);
    boolean isLoading();
    boolean canGoForward();
    void clearMatches();
    WebBackForwardList copyBackForwardList();
    void clearState();
    void findAllAsync(String find);
    void findNext(boolean forward);
    Bitmap getFavicon();
    int getHistoryCount();
    int getHistoryIndex();
    HitTestResult getHitResult();
    WebSettings getSettings();
    String getTitle();
    String getUrl();
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
    void loadUrl(String url);
    void onDestroy();

    void onPause();

    void onResume();

    void reload();
    void requestFocusNodeHref(Message message);
    void setFindListener(WebView.FindListener findListener);
    void setNoImage(boolean noImage);
    void setTextZoom(int textZoom);
    void setUserAgent(String userAgent);
    void setWebViewListener(WebViewEventListener listener);
    void setWindow(boolean enabled);
    void stopLoading();
}

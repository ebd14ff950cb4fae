/*
 * Loads a URL and frees resources on onDestroy; WebViewManager implements it.
 */
package app.webview2;

public interface UrlLoader {
    void load(String url);
    void onDestroy();
}

/*
 * Declares a boolean check that takes x and y coordinates, and a callback that takes a page index.
 */
package app.webview;

/**
 * Page change listener
 */
public interface PageChangeListener {
    boolean shouldInterceptTouch(int x, int y);
    void onPageChanged(int index);
}

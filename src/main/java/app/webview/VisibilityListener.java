/*
 * Declares paired callbacks, with no arguments, for showing and hiding.
 */
package app.webview;

/**
 * Visibility listener
 */
public interface VisibilityListener {
    void onShow();
    void onHide();
}

/*
 * Puts a page's full-screen view inside a black frame added over the activity's decor view, and
 * sets the window to full screen. Only one custom view is shown at a time, and a second one is
 * refused at once. onHideCustomView undoes every step, clears the stored state and only then tells
 * the page through its callback, so a call that re-enters finds nothing left to hide.
 */
package com.bridaria.downloader.widget.video;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.bridaria.downloader.webcore.MixedWebView;

/** Shows a page's custom view (full-screen video) over the activity's decor view, and takes it away. */
public class CustomViewController {
    public final Activity activity;
    /**
     * The black frame that holds the custom view; it is non-null only while a view is shown.
     */
    public FrameLayout container;
    /**
     * Non-null exactly while a view is shown, which is how both methods tell the state.
     */
    public View customView;
    public WebChromeClient.CustomViewCallback callback;

    public CustomViewController(Activity activity) {
        this.activity = activity;
    }

    public void onShowCustomView(MixedWebView webView, View view, Object callback) {
        // The callback comes in as an Object; anything that is not a CustomViewCallback is treated
        // as none.
        WebChromeClient.CustomViewCallback viewCallback =
                callback instanceof WebChromeClient.CustomViewCallback ? (WebChromeClient.CustomViewCallback) callback : null;
        if (customView != null || view == null) {
            // One custom view at a time: the page is told this one was not shown.
            if (viewCallback != null) viewCallback.onCustomViewHidden();
            return;
        }
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.BLACK);
        // The page's view fills the black frame, which in turn fills the decor view.
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set only after the view is attached, so a refused or failed show leaves the controller
        // empty.
        customView = view;
        this.callback = viewCallback;
    }

    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(container);
        // Emptying the frame detaches the page's view, so it can be placed elsewhere again.
        container.removeAllViews();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WebChromeClient.CustomViewCallback viewCallback = callback;
        // Cleared first: the page's answer may come back here through onHideCustomView.
        customView = null;
        container = null;
        callback = null;
        // The page is told only after the full-screen flag is cleared and the state is reset.
        if (viewCallback != null) viewCallback.onCustomViewHidden();
    }
}

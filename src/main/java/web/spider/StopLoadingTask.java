/*
 * Runnable that, when run, marks the given MixedWebView as no longer loading through
 * setLoading(false).
 */
package web.spider;

import com.bridaria.downloader.webcore.MixedWebView;

public class StopLoadingTask implements Runnable {
    public final MixedWebView view;

    public StopLoadingTask(MixedWebView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setLoading(false);
    }
}

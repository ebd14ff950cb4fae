/*
 * Routes spider URL loads through at most two VideoSpiderWebView instances, created on demand,
 * switching to the other one on each load. A URL already in the shared downloads cache is answered
 * at once with EVT_CRAWLER_ITEM instead of loading. onDestroy releases and destroys each view and
 * empties that cache.
 */
package app.webview2;

import android.content.Context;
import android.widget.LinearLayout;

import web.spider.VideoSpiderView;

import com.bridaria.downloader.bean.DownloadItem;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.utils.EventUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WebViewManager implements UrlLoader {

    public Context context;
    public LinearLayout container;
    public HashMap<Integer, VideoSpiderWebView> webViews = new HashMap<>();
    public int currentIndex = 0;

    public WebViewManager(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public void load(String url) {
        // Alternate between two spider views.
        if (currentIndex == 0) {
            currentIndex = 1;
        } else {
            currentIndex = 0;
        }
        if (downloads.containsKey(url)) {
            EventUtil.post(EEventConstants.EVT_CRAWLER_ITEM, downloads.get(url));
            return;
        }
        VideoSpiderWebView view = null;
        if (!webViews.containsKey(currentIndex)) {
            view = new VideoSpiderWebView(context, container);
            webViews.put(currentIndex, view);
        } else {
            view = webViews.get(currentIndex);
        }
        view.open(url);
    }

    @Override
    public void onDestroy() {
        Set<Map.Entry<Integer, VideoSpiderWebView>> entrySet = webViews.entrySet();
        for (Map.Entry<Integer, VideoSpiderWebView> entry : entrySet) {
            entry.getValue().release();
            entry.getValue().webView.destroy();
        }
        downloads.clear();
    }

    /**
     * The same map object as VideoSpiderView.itemCache, so clearing it here empties that cache
     * too.
     */
    public static Map<String, DownloadItem> downloads = VideoSpiderView.itemCache;
}

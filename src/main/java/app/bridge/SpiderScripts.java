/*
 * Picks which video-spider script a page gets and holds a hook for page-load stages of a
 * MixedWebView. Site matching uses the domain from UrlUtil.getDomainForUrl and tests it by
 * substring, so any domain containing a listed name counts. One shared instance comes from
 * getInstance, while the script and page helpers are static and need none.
 */
package app.bridge;

import android.text.TextUtils;

import b.d.b.b.d.a.AppUtil;

import com.bridaria.downloader.utils.Remote;
import com.bridaria.downloader.utils.UrlUtil;
import com.bridaria.downloader.webcore.MixedWebView;

public class SpiderScripts {

    public static SpiderScripts instance;

    /**
     * The page-load stage passed to onPageLoad.
     */
    public enum PageEvent {
        START, FINISH, VISITEDHISTORY;
    }

    public static SpiderScripts getInstance() {
        if (instance == null) {
            synchronized (SpiderScripts.class) {
                if (instance == null) {
                    instance = new SpiderScripts();
                }
            }
        }
        return instance;
    }

    /**
     * True when the domain contains facebook.com, instagram.com or vk.com; if reading the domain
     * throws, the error is printed and the result is false.
     */
    public static boolean isVideoSite(String url) {
        boolean bResult = false;
        try {
            String domain = UrlUtil.getDomainForUrl(url);
            if (domain.contains("facebook.com")) {
                bResult = true;
            }
            if (domain.contains("instagram.com")) {
                bResult = true;
            }
            if (domain.contains("vk.com")) {
                bResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }

    public static String getSpiderScript(String url) {
        String spiderScript;
        String subDomain = UrlUtil.getDomainForUrl(url);
        boolean special = false;
        try {
            String[] urls = {"instagram.com", "vk.com", "tumblr.com", "pinterest.com", "tiktok.com"};
            String host = UrlUtil.getDomainForUrl(url);
            for (String urlItem : urls) {
                if (host.contains(urlItem)) {
                    special = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (special) {
            spiderScript = AppUtil.readAsset("js/js_delay_video.js");
        } else if (subDomain.contains("facebook.com")) {
            spiderScript = Remote.getFacebookVideoSpiderJs();
        } else {
            spiderScript = Remote.getVideoSpiderRestartJs();
        }
        return spiderScript;
    }

    public String lastUrl = "";

    public String lastTitle = "";

    /**
     * Returns at once for a null view or empty URL; for the bundled start page it empties the
     * document body and stops there.
     */
    public static void onPageLoad(PageEvent event, final MixedWebView webView, final String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        boolean clear = !TextUtils.isEmpty(url) && "file:///android_asset/start.html".equals(url);
        if (clear) {
            webView.executeScript("document.body.innerHTML=\"\"");
            return;
        }
        String host = UrlUtil.getDomainForUrl(url);
        switch (event) {
            case START:
                break;
            case FINISH:
                break;
            case VISITEDHISTORY:
                break;
        }
    }

}

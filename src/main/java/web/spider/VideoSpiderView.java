/*
 * Loads a page in its own WebView, injects a script and receives a found video back through the
 * "phoenix" JavaScript bridge. The constructor builds and configures the WebView inside the given
 * container. load() then either answers from the static itemCache or starts a page load whose
 * history updates trigger injectScript. When page code calls OnVideoFound with JSON, it becomes a
 * DownloadItem, is cached under the loaded URL and is posted as an EVT_CRAWLER_ITEM event, at most
 * once per load.
 */
package web.spider;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview2.UrlLoader;

import base.util.Logger;

import app.config.ConfigManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bridaria.downloader.bean.DownloadItem;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.utils.EventUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoSpiderView implements UrlLoader {

    public final Context context;
    public WebView webView;
    public ViewGroup container;
    /**
     * Set by the first accepted report and reset by load and onDestroy; volatile because bridge
     * calls arrive on a different thread from the UI calls.
     */
    public volatile boolean videoFound = false;
    /**
     * URL of the latest load; every reported item is tagged and cached under it.
     */
    public volatile String currentUrl = "";

    /**
     * Static, so results are shared across instances and kept until any instance's onDestroy
     * clears them; keyed by page URL.
     */
    public static Map<String, DownloadItem> itemCache = new ConcurrentHashMap<>();

    public VideoSpiderView(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        // Earlier children are removed so the new WebView fills the container alone.
        container.removeAllViews();
        webView = new WebView(context);
        container.addView(this.webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setNeedInitialFocus(true);

        webSetting.setSupportZoom(true);        //支持缩放
        webSetting.setBuiltInZoomControls(true);    //支持缩放
        webSetting.setEnableSmoothTransition(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);//设置是否支持plugins
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);  //设置渲染优先级
        webSetting.setDisplayZoomControls(false);   //	设置是否显示缩放按钮
        webSetting.setAllowContentAccess(true);  //是否允许在WebView中访问内容url（Content Url）
        webSetting.setAllowFileAccess(true);    //是否允许访问文件
        webSetting.setDomStorageEnabled(true);  //是否开启DOM存储API，也就是开启localStorage和SessionStorage功能
        webSetting.setDatabaseEnabled(true);    //是否开启数据库存储API权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String appCacheDir = webView.getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSetting.setAppCachePath(appCacheDir);//设置缓存
        webSetting.setAppCacheMaxSize(1024 * 1024 * 5);//设置缓存仓库大小
        String dbDir = webView.getContext().getDir("db", Context.MODE_PRIVATE).getPath();
        webSetting.setDatabasePath(dbDir);//数据库存储api权限时必须设置

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        WebView.setWebContentsDebuggingEnabled(false);

        // Exposes this object to page script as window.phoenix; on API 17 and later only
        // @JavascriptInterface methods such as OnVideoFound can be called.
        webView.addJavascriptInterface(this, "phoenix");

    }

    /**
     * Expects a JSON object holding name and source; the literal "null", which JSON.stringify
     * gives for null, is ignored like empty input.
     */
    @JavascriptInterface
    public void OnVideoFound(String value) {
        Logger.info("OnVideoFound == == " + value);
        try {
            if (!TextUtils.isEmpty(value) && !TextUtils.equals(value, "null")) {
                JSONObject object = JSON.parseObject(value);
                if (object != null) {
                    DownloadItem item = new DownloadItem();
                    item.name = object.getString("name");
                    item.source = object.getString("source");
                    item.url = currentUrl;
                    // Only the first report per load that has a non-empty source is used; later
                    // ones are just logged until load resets videoFound.
                    if (!TextUtils.isEmpty(item.source) && !videoFound) {
                        videoFound = true;
                        cacheItem(currentUrl, item);
                        // The cache holds this same object, so the "_4" removal also shows there,
                        // unless an earlier item already held this URL.
                        item.source = item.source.replace("_4", "");
                        EventUtil.post(EEventConstants.EVT_CRAWLER_ITEM, item);
                    }
                    Logger.debug("value====" + value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        // Clearing the static cache affects every other instance too.
        itemCache.clear();
        videoFound = false;
    }

    /**
     * Keeps the first item stored for a URL; later items for that URL never replace it.
     */
    public static void cacheItem(String url, DownloadItem item) {
        if (!itemCache.containsKey(url)) {
            itemCache.put(url, item);
        }
    }

    @Override
    public void load(String url) {
        //先查询缓存
        if (itemCache.containsKey(url)) {
            // A cached hit is posted at once without touching the WebView, so repeat loads of a
            // URL skip the page entirely.
            EventUtil.post(EEventConstants.EVT_CRAWLER_ITEM, itemCache.get(url));
            return;
        }

        if (webView == null) {
            return;
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            //loading web
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow every navigation itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug("!=!", "onPageFinished...");
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // This fires for each navigation the WebView records, so the script is injected
                // again on every page change, not only once.
                injectScript(view);
                Logger.debug("!=!", "doUpdateVisitedHistory...");
            }
        });

        videoFound = false;
        webView.loadUrl(url);
        currentUrl = url;
    }

    public final void injectScript(WebView view) {
        // The script comes from the "parser_engine" config value; the built-in string is used only
        // when that value is empty.
        String jsEngine = ConfigManager.getInstance().getString("parser_engine");
        if (TextUtils.isEmpty(jsEngine)) {
            jsEngine = "eval(function(p,a,c,k,e,r){e=function(c){return c.toString(36)};if('0'.replace(0,e)==0){while(c--)r[e(c)]=k[c];k=[function(e){return r[e]||e}];e=function(){return'[1-9a-dfg]'};c=1};while(c--)if(k[c])p=p.replace(new RegExp('\\\\b'+e(c)+'\\\\b','g'),k[c]);return p}('1(typeof(2)==\"undefined\"){3 6=false;3 2=0;7()}c{8.9(\"result has existed =\"+2)}function 7(){try{1(6)return;2++;3 4={};3 5=d.a(\\'5\\');1(5){4.f=5.src}3 b=d.a(\\'.user-info\\');1(b){4.g=b.a(\\'.g\\').innerText}1(4.f){6=true;phoenix.OnVideoFound(JSON.stringify(4))}}catch(e){8.9(\\'e====\\'+e)}1(!6){1(2<30){8.9(\\'execute 7()...\\');setTimeout(\"7()\",1000)}c{8.9(\\'not found 5\\')}}}',[],17,'|if|phxVideoSpiderTicks|var|data|video|phxVideoIsFound|likeeVideoSpider|console|log|querySelector|user_info|else|document||source|name'.split('|'),0,{}))";
        }
        // The null callback discards the evaluation result; found items come back only through the
        // bridge.
        view.evaluateJavascript(jsEngine, null);
    }
}

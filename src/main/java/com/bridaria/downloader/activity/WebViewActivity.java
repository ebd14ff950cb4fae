/*
 * Loads a fixed page in a WebView that is created in code and added to the bound ll_root_view
 * container. The activity itself is exposed to page scripts under the name phoenix. After the page
 * icon arrives, the chrome client installed by loadPage injects a script. The script searches the
 * page for a video or audio source plus author details and posts the result as JSON to
 * OnVideoFound, which only logs it.
 */
package com.bridaria.downloader.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import base.util.Logger;

import butterknife.Bind;

import com.bridaria.downloader.AppApplication;
import com.bridaria.downloader.R;
import com.bridaria.downloader.base.BaseActivity;
import com.bridaria.downloader.bean.EventInfo;

public class WebViewActivity extends BaseActivity {

    @Bind(R.id.ll_root_view)
    public LinearLayout ll_root_view;

    public WebView webView;

    @Override
    public void initView(View root) {
        // Built in code with the activity context, so all its settings are in place before it
        // joins the layout and before any page loads.
        webView = new WebView(this);

        WebSettings ws = webView.getSettings();

        ws.setJavaScriptEnabled(true);                                                      //支持js
        ws.setUseWideViewPort(true);                                                        //将图片调整到适合webView的大小  
        ws.setLoadWithOverviewMode(true);                                                   //自适应屏幕大小  

        ws.setNeedInitialFocus(true);
        ws.setSupportZoom(true);                                                            // 支持放大缩小  
        ws.setBuiltInZoomControls(true);                                                    // 设置内置的缩放控件。若为false，则该WebView不可缩放  
        ws.setEnableSmoothTransition(true);                                                 //使用平滑过渡渲染  
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);                              //页面优先级

        ws.setDisplayZoomControls(false);                                                   // 隐藏原生的缩放控件
        ws.setAllowContentAccess(true);
        ws.setAllowFileAccess(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        // setMixedContentMode exists only from Lollipop onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // The app cache and database live in private app directories named cache and db, which
        // getDir creates if absent. The app cache is capped at 5 * 1024 * 1024 = 5,242,880 bytes.
        ws.setAppCachePath(webView.getContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        ws.setAppCacheMaxSize(5 * 1024 * 1024);
        ws.setDatabasePath(webView.getContext().getDir("db", Context.MODE_PRIVATE).getPath());
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // A static switch that turns off remote debugging for every WebView in the process, not
        // just this one.
        WebView.setWebContentsDebuggingEnabled(false);

        ll_root_view.addView(webView);

        // Page JavaScript reaches this activity as window.phoenix. From API 17 only methods
        // annotated with @JavascriptInterface, here OnVideoFound, are callable.
        webView.addJavascriptInterface(this, "phoenix");

        // loadPage returns early while webView is null, so this call must come after the WebView
        // is created above.
        loadPage("https://l.likee.video/v/hp9bFl");
    }

    @JavascriptInterface
    public void OnVideoFound(String data) {
        Logger.log("!=!", "OnVideoFound====" + data);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    public void loadPage(String link) {
        if (webView == null) {
            return;
        }

        // Each loadPage call installs a fresh chrome client and web client, replacing the previous
        // ones.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                // The extraction script is injected 2000 ms after the page icon arrives. It reads
                // the page once the .singer-info element exists and keeps retrying every 2000 ms, up
                // to the fifth attempt, while that element is missing or no video or audio element
                // is present. A result is reported only when a source URL was found, and that also
                // cancels the pending retry. If the script is injected again, the existing
                // phxVideoSpiderTicks variable makes it just log.
                AppApplication.handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        // Reads the video, poster and author info from the page and reports it through the "phoenix" bridge
                        String js = "if(typeof(phxVideoSpiderTicks)==\"undefined\"){" +
                                "var phxVideoSpiderTickCount=0;" +
                                "var phxVideoSpiderTickGap=2000;" +
                                "var phxVideoSpiderTicks=0;" +
                                "var phxVideoSpiderTimerId=-1;" +
                                "get_star_script()" +
                                "}else{console.log(\"result has existed =\"+phxVideoSpiderTicks)}" +
                                "function get_star_script(){try{" +
                                "phxVideoSpiderTickCount++;console.log('phxVideoSpiderTickCount...'+phxVideoSpiderTickCount);" +
                                "var data={};" +
                                "var video=document.querySelector('video');" +
                                "var audio=document.querySelector('audio');" +
                                "var singer_info=document.querySelector('.singer-info');" +
                                "if(singer_info){try{" +
                                "if(phxVideoSpiderTickCount<5){if(video==undefined&&audio==undefined){phxVideoSpiderTimerId=setTimeout('get_star_script()',phxVideoSpiderTickGap)}}" +
                                "if(video){data.poster=video.poster;data.source=video.src;if(video.getElementsByTagName('source').length){" +
                                "data.source=video.getElementsByTagName('source')[0].src}" +
                                "}else if(audio){data.source=audio.src;if(audio.getElementsByTagName('source').length){" +
                                "data.source=audio.getElementsByTagName('source')[0].src}" +
                                "if(document.querySelector('.audio-poster')){data.poster=document.querySelector('.audio-poster').src}}" +
                                "if(singer_info.getElementsByClassName('avatar')){var avatar=singer_info.getElementsByClassName('avatar')[0].style.backgroundImage;" +
                                "var start=avatar.indexOf(\"http\");var end=avatar.indexOf(\"\\\")\");data.avatar=avatar.substring(start,end);" +
                                "console.log('avatar==='+data.avatar)}" +
                                "if(singer_info.getElementsByClassName('name')){data.name=singer_info.getElementsByClassName('name')[0].textContent;console.log('name==='+data.name)}" +
                                "if(singer_info.getElementsByClassName('content')){data.content=singer_info.getElementsByClassName('content')[0].textContent;console.log('content==='+data.content)}" +
                                "}catch(e){console.log('e==='+e)}" +
                                "}else if(phxVideoSpiderTickCount<5){phxVideoSpiderTimerId=setTimeout('get_star_script()',phxVideoSpiderTickGap)}" +
                                "if(data.source){" +
                                "clearTimeout(phxVideoSpiderTimerId);" +
                                "phoenix.OnVideoFound(JSON.stringify(data))}" +
                                "}catch(e){console.log(e)}" +
                                "}";
                        // No result callback is passed; the page reports back only through the
                        // phoenix bridge.
                        view.evaluateJavascript(js, null);
                    }
                }, 2000);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                AppApplication.handler.postDelayed(new Runnable() {
                    @Override public void run() {
                    }
                }, 5 * 1000);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppApplication.handler.postDelayed(new Runnable() {
                    @Override public void run() {
                    }
                }, 2 * 1000);
            }
        });

        // Stops any load in progress before the new URL is requested.
        webView.stopLoading();
        webView.loadUrl(link);
    }
}

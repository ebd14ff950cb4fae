/*
 * Holds JavaScript snippets and builds the script injected into a page. getInjectString always
 * starts from the remote autofill script. Only when the url parses does it append, in order, the
 * ad-block script if ad blocking is on, the video spider script, and for video sites an inline
 * touch listener that looks for an image url near the touched element.
 */
package com.bridaria.downloader.constant;

import base.util.Logger;
import app.settings.BrowserSettings;
import app.bridge.SpiderScripts;

import com.bridaria.downloader.utils.Remote;

import java.net.URL;

public class EJsConstants {

    // 夜间模式黑名单
    public static final String[] NIGHT_MODE_DENY_LIST = {"plus.google.com", "bing.com"};

    /**
     * Replaces the page body's contents with an empty string.
     */
    public static String ERROR_JS_SRC = "document.body.innerHTML=\"\"";

    /**
     * If new URL(url) throws, the exception is logged and the result holds only what was appended
     * before the failure, which is at least the autofill script.
     */
    public static String getInjectString(String url) {
        String autofillString = Remote.getAutoFillJs(); // 表单自动填充
        try {
            new URL(url);
            // 广告屏蔽
            if (BrowserSettings.isAdBlockEnabled()) {
                autofillString += Remote.getAdBlockJs();
            }
            autofillString += Remote.getVideoSpiderJs();
            //for some specify site, load some specify js
            if (SpiderScripts.isVideoSite(url)) {
                // The typeof guard registers the touch listener only once per page; a repeat
                // injection just logs. Each touchstart clears the stored url, sets a depth of 2,
                // and checks the target for an IMG src or an inline background or backgroundImage
                // starting with url, recursing into children and stripping surrounding quotes. If
                // nothing is found, it climbs up to two parents and checks their children.
                // __phx_get_div_bg_img__ returns the last url found.
                autofillString += "if(typeof(___get_div_bg__)==\"undefined\")" +
                    "{console.log(\"register touch listener\");document.addEventListener('touchstart',function(e){e=e||window.Event;var target=e.target||e.srcElement;___phx_spider_deep__=2;___phx_touch_url__=null;___get_div_bg_timer__(target)});" +
                    "function __phx_get_div_bg_img__(){return ___phx_touch_url__}" +
                    "function ___get_div_bg_timer__(e){var imageUrl=___get_div_bg__(e);if(imageUrl!=null){imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");console.log(imageUrl);___phx_touch_url__=imageUrl}" +
                    "else{while(___phx_spider_deep__>0&&___phx_touch_url__==null){___phx_spider_deep__--;e=e.parentNode;for(var i=0;i<e.children.length;i++){if(e!=e.children[i]){imageUrl=___get_div_bg__(e.children[i]);if(imageUrl!=null){imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");console.log(imageUrl);___phx_touch_url__=imageUrl;return}}}}console.log(\"no background found\")}}" +
                    "var ___get_div_bg__=function(obj){if(obj.tagName==\"IMG\"){return obj.src}" +
                    "if(obj.style.background!=null&&obj.style.background!=\"\"&&obj.style.background.indexOf(\"url\")==0){imageUrl=obj.style.background.split(\"(\")[1].split(\")\")[0];" +
                    "imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");return imageUrl}" +
                    "else if(obj.style.backgroundImage!=null&&obj.style.backgroundImage!=\"\"&&obj.style.backgroundImage.indexOf(\"url\")==0){imageUrl=obj.style.backgroundImage.split(\"(\")[1].split(\")\")[0];" +
                    "imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");return imageUrl}" +
                    "else{for(var i=0;i<obj.children.length;i++){imageUrl=___get_div_bg__(obj.children[i]);" +
                    "if(imageUrl!=null){return imageUrl}}}}" +
                    "}else{console.log(\"fb image js, run yet\")}";
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return autofillString;
    }

}

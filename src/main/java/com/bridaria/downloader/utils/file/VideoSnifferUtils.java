package com.bridaria.downloader.utils.file;

import android.text.TextUtils;

import app.bridge.JsBridge;
import app.webview.BrowserTab;

import com.bridaria.downloader.bean.DownloadVideoItem;

import java.util.Locale;

/** Completes a video found on a page. Runs on the bridge's worker thread, so it reads no WebView. */
public class VideoSnifferUtils {

    /**
     * An empty file name takes the tab's page title (else "video"); characters a file name cannot hold become "_";
     * a name without a video extension gets the url's one, else ".mp4".
     */
    public static void parseVideo(BrowserTab tab, DownloadVideoItem item) {
        if (item == null) {
            return;
        }
        String name = item.getFileName();
        if (TextUtils.isEmpty(name) && tab != null) {
            name = tab.webView != null ? tab.webView.lastTitle : tab.fallbackTitle;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            name = "video";
        }
        name = name.replaceAll("[\\\\/:*?\"<>|\\r\\n]", "_").trim();
        if (getVideoExtension(name) == null) {
            String extension = getVideoExtension(item.getUrl() == null ? null : item.getUrl().split("[?#]")[0]);
            name += extension == null ? ".mp4" : extension;
        }
        item.setFileName(name);
    }

    public static String getVideoExtension(String name) {
        if (name == null) {
            return null;
        }
        String lower = name.toLowerCase(Locale.US);
        for (String extension : JsBridge.VIDEO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return extension;
            }
        }
        return null;
    }
}

package core.common.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import app.settings.BrowserSettings;
import core.AppHolder;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/** Rules for download requests: file names, MIME types, the network, sizes. */
public class RequestHelper {

    /** The path of a file with this name in the download folder. */
    public static String resolveFilePath(String name) {
        return new File(BrowserSettings.getDownloadPath(), name).getPath();
    }

    /** The name from Content-Disposition, else from the url's path; the MIME type gives a missing extension. */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, normalizeMimeType(mimeType));
    }

    /** Like guessFileName, whose name always has an extension (".bin" when nothing tells it). */
    public static String guessFullFileName(String url, String contentDisposition, String mimeType) {
        return guessFileName(url, contentDisposition, mimeType);
    }

    /** Lower case, without parameters ("Video/MP4; codecs=x" -> "video/mp4"); null or empty gives null. */
    public static String normalizeMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        int semicolon = mimeType.indexOf(';');
        if (semicolon >= 0) {
            mimeType = mimeType.substring(0, semicolon);
        }
        mimeType = mimeType.trim().toLowerCase(Locale.ROOT);
        return mimeType.isEmpty() ? null : mimeType;
    }

    /** False only when the Wi-Fi-only setting is on and the active network is not Wi-Fi. */
    public static boolean isNetworkAllowed() {
        if (!BrowserSettings.isWifiOnly()) {
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) AppHolder.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    /** The size the server gives for a HEAD request, -1 when unknown. Do not call on the main thread. */
    public static long getFileSize(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() >= 400) {
                return -1;
            }
            String length = conn.getHeaderField("Content-Length");
            return length == null ? -1 : Long.parseLong(length.trim());
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** "512 B", "1.5 KB", "2 MB", "1.2 GB"; an unknown (negative) size gives "". */
    public static String formatSize(long size) {
        if (size < 0) {
            return "";
        }
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = String.format(Locale.US, "%.1f", value);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + " " + units[unit];
    }
}

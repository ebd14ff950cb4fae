package core.common.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.settings.BrowserSettings;
import core.AppHolder;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Rules for download requests: file names, MIME types, the network, sizes. */
public class RequestHelper {
    public static final String DEFAULT_NAME = "downloadfile";
    public static final Pattern CD_NAME_STAR = Pattern.compile("filename\\*\\s*=\\s*([^']*)'[^']*'([^;]+)", Pattern.CASE_INSENSITIVE);
    public static final Pattern CD_NAME = Pattern.compile("filename\\s*=\\s*(\"([^\"]*)\"|([^;]+))", Pattern.CASE_INSENSITIVE);

    /** The path of a file with this name in the download folder. */
    public static String resolveFilePath(String name) {
        if (TextUtils.isEmpty(name)) {
            name = DEFAULT_NAME;
        }
        return new File(BrowserSettings.getDownloadPath(), name).getPath();
    }

    /**
     * The name from Content-Disposition, else the last part of the url's path, else "downloadfile";
     * characters a file name cannot hold are dropped. A name without extension gets the MIME type's.
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        String name = nameFromContentDisposition(contentDisposition);
        if (TextUtils.isEmpty(name) && url != null) {
            try {
                String path = Uri.parse(url).getPath();
                if (path != null && !path.endsWith("/")) {
                    name = path.substring(path.lastIndexOf('/') + 1);
                }
            } catch (Exception e) {
                name = null;
            }
        }
        name = cleanName(name);
        if (name.lastIndexOf('.') <= 0) {
            String ext = extensionOf(normalizeMimeType(mimeType));
            if (ext != null) {
                name = name + "." + ext;
            }
        }
        return name;
    }

    /** Like guessFileName, and the name always has an extension (".bin" when nothing tells it). */
    public static String guessFullFileName(String url, String contentDisposition, String mimeType) {
        String name = guessFileName(url, contentDisposition, mimeType);
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) {
            name = (dot == name.length() - 1 ? name.substring(0, dot) : name) + ".bin";
        }
        return name;
    }

    public static String nameFromContentDisposition(String cd) {
        if (TextUtils.isEmpty(cd)) {
            return null;
        }
        try {
            Matcher m = CD_NAME_STAR.matcher(cd);
            if (m.find()) {
                String charset = m.group(1).trim();
                return URLDecoder.decode(m.group(2).trim().replace("+", "%2B"), charset.isEmpty() ? "UTF-8" : charset);
            }
            m = CD_NAME.matcher(cd);
            if (m.find()) {
                String name = m.group(2) != null ? m.group(2) : m.group(3).trim();
                int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
                return name.substring(slash + 1);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static String cleanName(String name) {
        if (name == null) {
            return DEFAULT_NAME;
        }
        try {
            if (name.contains("%")) {
                name = URLDecoder.decode(name.replace("+", "%2B"), "UTF-8");
            }
        } catch (Exception e) {
            // keep the name as it is
        }
        name = name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "").trim();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            return DEFAULT_NAME;
        }
        return name;
    }

    public static String extensionOf(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return TextUtils.isEmpty(ext) ? null : ext;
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

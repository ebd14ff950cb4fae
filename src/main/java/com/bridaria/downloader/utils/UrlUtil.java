package com.bridaria.downloader.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

public class UrlUtil {

    /** The url's host in lower case ("m.facebook.com"), "" when there is none; a url without a scheme is read as http. */
    public static String getDomainForUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url.trim());
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url.trim());
        }
        String host = uri.getHost();
        return host == null ? "" : host.toLowerCase(Locale.US);
    }
}

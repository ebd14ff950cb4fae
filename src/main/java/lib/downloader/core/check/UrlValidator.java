/*
 * Checks a link string. A null fails at once; anything else is trimmed and parsed as a Uri, and
 * passes only when the scheme is exactly http or https and the lowercased host is in HOSTS.
 */
package lib.downloader.core.check;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/** Accepts only http(s) links to the video site that the app serves. */
public class UrlValidator {
    public static final List<String> HOSTS = Arrays.asList("likee.video", "l.likee.video", "likee.com", "www.likee.video", "mobile.likee.video");

    public static boolean isValid(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        // The host must match an entry exactly, so a subdomain not listed in HOSTS fails even when
        // its parent domain is listed.
        return ("http".equals(scheme) || "https".equals(scheme)) && uri.getHost() != null && HOSTS.contains(uri.getHost().toLowerCase());
    }
}

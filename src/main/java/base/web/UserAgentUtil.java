/*
 * Returns the platform WebView default user agent for the application context.
 */
package base.web;

import android.webkit.WebSettings;

import core.AppHolder;

public class UserAgentUtil {
    public static String getDefaultUserAgent() {
        return WebSettings.getDefaultUserAgent(AppHolder.getInstance().context);
    }
}

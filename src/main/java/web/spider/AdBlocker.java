/*
 * Static helpers for a WebView browser: classifying a hit-test result as a link tap, caching
 * fetched bytes on disk, and testing URLs against ad filter rules. The rules are read once from
 * the "ad_adrule" asset, translated line by line into regular expressions and kept in the shared
 * adPatterns array that later calls reuse. Each cache save also prunes old files from the same
 * directory.
 */
package web.spider;

import android.webkit.WebView;

import app.model.HitTestResult;

import b.d.b.b.d.a.AppUtil;

import base.util.Logger;

import com.bridaria.downloader.AppApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class AdBlocker {
    /**
     * Built lazily by isAdUrl; stays null while the asset is unread, empty or failed to load, so
     * the next call tries again.
     */
    public static Pattern[] adPatterns;

    /**
     * True for the four anchor types unless the target starts with "#", and true for any type
     * whose target starts with "wtai:"; a null result gives false.
     */
    public static boolean shouldOverrideUrl(HitTestResult hitTestResult) {
        boolean shouldOverride = false;
        if (hitTestResult != null) {
            shouldOverride = hitTestResult.type == WebView.HitTestResult.ANCHOR_TYPE || hitTestResult.type == WebView.HitTestResult.IMAGE_ANCHOR_TYPE || hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE || hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
            if (shouldOverride && hitTestResult.extra != null && hitTestResult.extra.toLowerCase().startsWith("#")) {
                shouldOverride = false;
            }
            if (!shouldOverride && hitTestResult.extra != null && hitTestResult.extra.toLowerCase().startsWith("wtai:")) {
                shouldOverride = true;
            }
        }
        return shouldOverride;
    }

    /**
     * Reads the type without a null check, so callers must pass a non-null result.
     */
    public static boolean isRedirectType(HitTestResult hitTestResult) {
        return hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.type == WebView.HitTestResult.IMAGE_ANCHOR_TYPE || hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
    }

    public static void saveResource(String url, byte[] bytes) {
        if (bytes == null) {
            return;
        }
        try {
            File cacheDir = AppUtil.cacheDir(new String[]{"web_cache"});
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // FileOutputStream truncates any earlier file that has this AppUtil.md5(url) name.
            File file = new File(cacheDir, AppUtil.md5(url));
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(bytes);
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // remove cached files older than ten days
            File[] cachedFiles = cacheDir.listFiles();
            if (cachedFiles != null) {
                for (File cachedFile : cachedFiles) {
                    // 864000000 ms is 10 × 24 × 3600 × 1000; pruning runs even when the write
                    // failed, because that IOException is caught above.
                    if (System.currentTimeMillis() - cachedFile.lastModified() > 864000000) {
                        cachedFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Returns true when the whole URL matches any rule, loading the rules on first use; a null URL
     * gives false.
     */
    public static boolean isAdUrl(String url) {
        if (url == null) {
            return false;
        }
        if (adPatterns == null) {
            ArrayList<String> rules = new ArrayList<>();
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = AppApplication.getInstance().getAssets().open("ad_adrule");
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String rule = bufferedReader.readLine();
                    if (rule == null) {
                        break;
                    }
                    rules.add(rule);
                }
                if (rules.size() > 0) {
                    adPatterns = new Pattern[rules.size()];
                    // convert the filter rules into regular expressions
                    for (int i = 0; i < rules.size(); i++) {
                        // Escapes '.' and '?', turns '*' into '.*', '^' into an optional separator
                        // character, '||' into a scheme plus optional subdomains, and a leading
                        // '|' into '^'. Example: "||ads.com^" becomes
                        // ^http(s)?://([a-zA-Z0-9][\-a-zA-Z0-9]{0,62}\.)*ads\.com[^a-zA-Z0-9_\-\.%]?
                        // before the end step below.
                        String text = rules.get(i).replaceAll("\\.", "\\\\\\.").replaceAll("\\?", "\\\\\\?").replaceAll("\\*", ".\\*").replaceAll("\\^", "[^a-zA-Z0-9_\\\\\\-\\\\\\.%]?").replaceAll("\\|\\|", "^http(s)\\?://([a-zA-Z0-9][\\\\\\-a-zA-Z0-9]{0,62}\\\\\\.)\\*").replaceAll("^\\|", "\\^");
                        String regText;
                        // A trailing '|' becomes '$'; otherwise '.*$' is appended, since matches()
                        // must cover the whole URL and this lets any suffix follow.
                        if (text.endsWith("|")) {
                            regText = text.replaceAll("\\|$", "\\$");
                        } else {
                            regText = text.replaceAll("$", ".\\*\\$");
                        }
                        adPatterns[i] = Pattern.compile(regText);
                    }
                }
            } catch (IOException e) {
                Logger.error(e);
                // adPatterns stays null here, so the asset is read again on the next call.
                return false;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (AppUtil.isEmpty(adPatterns)) {
                return false;
            }
        }
        try {
            if (adPatterns.length > 0) {
                // Rules are tried in file order, and the first full match wins.
                for (Pattern pattern : adPatterns) {
                    if (pattern.matcher(url).matches()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }
}

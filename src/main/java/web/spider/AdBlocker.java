package web.spider;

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
    public static Pattern[] adPatterns;

    public static boolean shouldOverrideUrl(HitTestResult hitTestResult) {
        boolean z = false;
        if (hitTestResult != null) {
            boolean z2 = hitTestResult.type == 1 || hitTestResult.type == 6 || hitTestResult.type == 7 || hitTestResult.type == 8;
            if (z2 && hitTestResult.extra != null && hitTestResult.extra.toLowerCase().startsWith("#")) {
                z2 = false;
            }
            z = z2;
            if (!z && hitTestResult.extra != null && hitTestResult.extra.toLowerCase().startsWith("wtai:")) {
                z = true;
            }
        }
        return z;
    }

    public static boolean isRedirectType(HitTestResult hitTestResult) {
        return hitTestResult.type == 5 || hitTestResult.type == 6 || hitTestResult.type == 8;
    }

    public static void saveResource(String str, byte[] bytes) {
        if (bytes == null) {
            return;
        }
        try {
            File cacheDir = AppUtil.cacheDir(new String[]{"web_cache"});
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File file = new File(cacheDir, AppUtil.md5(str));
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
            File[] listFiles = cacheDir.listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    if (System.currentTimeMillis() - file2.lastModified() > 864000000) {
                        file2.delete();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static boolean isAdUrl(String str) {
        if (str == null) {
            return false;
        }
        if (adPatterns == null) {
            ArrayList arrayList = new ArrayList();
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = AppApplication.getInstance().getAssets().open("ad_adrule");
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    arrayList.add(readLine);
                }
                if (arrayList.size() > 0) {
                    adPatterns = new Pattern[arrayList.size()];
                    // convert the filter rules into regular expressions
                    for (int i = 0; i < arrayList.size(); i++) {
                        String text = ((String) arrayList.get(i)).replaceAll("\\.", "\\\\\\.").replaceAll("\\?", "\\\\\\?").replaceAll("\\*", ".\\*").replaceAll("\\^", "[^a-zA-Z0-9_\\\\\\-\\\\\\.%]?").replaceAll("\\|\\|", "^http(s)\\?://([a-zA-Z0-9][\\\\\\-a-zA-Z0-9]{0,62}\\\\\\.)\\*").replaceAll("^\\|", "\\^");
                        String regText;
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
                for (Pattern pattern : adPatterns) {
                    if (pattern.matcher(str).matches()) {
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

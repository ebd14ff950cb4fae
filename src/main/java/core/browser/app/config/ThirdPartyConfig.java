package core.browser.app.config;

import java.util.LinkedHashMap;

/** Known third-party downloader apps: package -> the activity that takes a link. */
public class ThirdPartyConfig {
    public static LinkedHashMap<String, String> downloaderMap = new LinkedHashMap<>();

    static {
        downloaderMap.put("com.dv.adm", "com.dv.adm.AEditor");
        downloaderMap.put("idm.internet.download.manager", "idm.internet.download.manager.Downloader");
    }
}

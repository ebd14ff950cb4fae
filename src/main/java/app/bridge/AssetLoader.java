package app.bridge;

import com.bridaria.downloader.AppApplication;

import base.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

// Serves phoenix:// URLs from the "frame" asset folder.
public class AssetLoader {
    public static AssetLoader instance;

    public static AssetLoader getInstance() {
        if (instance == null) {
            synchronized (AssetLoader.class) {
                if (instance == null) {
                    instance = new AssetLoader();
                }
            }
        }
        return instance;
    }

    public String getMimeType(String url) {
        if (url != null && url.startsWith("phoenix://")) {
            if (url.endsWith(".js")) {
                return "text/javascript";
            }
            if (url.endsWith(".css")) {
                return "text/css";
            }
            if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".webp") || url.endsWith(".bmp")) {
                return "image/*";
            }
            return "application/octet-stream";
        }
        return "*/*";
    }

    public InputStream openAsset(String url) {
        if (url == null || !url.startsWith("phoenix://")) {
            return null;
        }
        url = url.substring("phoenix://".length());
        try {
            return AppApplication.getAppContext().getAssets().open("frame" + File.separator + url);
        } catch (IOException e) {
            // A missing or unreadable asset is logged and reported as null rather than thrown.
            Logger.logError(e);
            return null;
        }
    }
}

package com.hot.downloader;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import core.common.download.DownloadListener;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/** What to download: the link, the target file, its MIME type and the page the link came from. */
public class DownloadRequest {
    public String url;
    public String filePath;
    public String mimeType;
    /** The page link the download came from (kept in the record, see DownloadBean.getSaveDir). */
    public String saveDir;
    public DownloadListener downloadListener;
    public boolean overwrite;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /** The name part of the file path. */
    public String getFileName() {
        return filePath == null ? null : new File(filePath).getName();
    }

    /** Replaces the name in the file path (keeps its folder). */
    public void setFileName(String name) {
        if (name == null) {
            return;
        }
        String parent = filePath == null ? null : new File(filePath).getParent();
        filePath = parent == null ? name : new File(parent, name).getPath();
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** The set MIME type, else the one the file name's extension implies (null when unknown). */
    public String getResolvedMimeType() {
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        return guessMimeType(getFileName());
    }

    public static String guessMimeType(String name) {
        if (name == null || name.lastIndexOf('.') < 0) {
            return null;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (ext.isEmpty()) {
            return null;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (TextUtils.isEmpty(type)) {
            type = URLConnection.guessContentTypeFromName("f." + ext);
        }
        return TextUtils.isEmpty(type) ? null : type;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public boolean isOverwrite() {
        return overwrite;
    }
}

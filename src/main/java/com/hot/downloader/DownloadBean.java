/*
 * Holds one download's state: its link, target path, MIME type, status and byte counts.
 * DownloadManager fills these fields and its worker thread updates them, and listeners read them.
 * Only the non-transient fields are meant to outlive the process; the transient ones carry a
 * download's running state.
 */
package com.hot.downloader;

import core.common.download.DownloadListener;

import java.io.File;

/** The record of one download. Status codes follow android's DownloadManager: 200 = done. */
public class DownloadBean {
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    /** Held until the user allows a download without Wi-Fi. */
    public static final int STATUS_WAITING_NETWORK = 195;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FAILED = 400;
    public static final int STATUS_CANCELED = 490;

    public int id;
    public String url;
    /** The page link the download came from. */
    public String saveDir;
    public String filePath;
    public String mimeType;
    /**
     * New records start pending; DownloadManager moves them to waiting-network, running, success,
     * failed or canceled.
     */
    public int status = STATUS_PENDING;
    /**
     * DownloadManager.getDownloads leaves hidden records out of the list even when they have
     * finished.
     */
    public boolean hidden;
    public long downloadedBytes;
    /**
     * -1 means the size is unknown: it stays -1 when the response has no usable Content-Length. On
     * success it is set to the bytes actually read.
     */
    public long totalBytes = -1;
    public long createTime;
    /**
     * A selection flag read and written only through isChecked and setChecked; transient, so it is
     * not kept with the record.
     */
    public transient boolean checked;
    /** Not kept across restarts. */
    public transient DownloadListener listener;
    /**
     * Set by DownloadManager.remove on the caller's thread and read by the worker's copy loop, so
     * volatile makes the stop visible between reads.
     */
    public transient volatile boolean canceled;
    /**
     * Held only while the worker is connected, so remove can disconnect it and break a blocked
     * read; the worker clears it when it finishes.
     */
    public transient volatile java.net.HttpURLConnection connection;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public String getFilePath() {
        return filePath;
    }

    /** An absolute file: URI of the file. */
    public String getFileUri() {
        // Null when no path is set; a relative path is made absolute against the working directory
        // first.
        return filePath == null ? null : new File(filePath).getAbsoluteFile().toURI().toString();
    }

    public String getFileName() {
        return filePath == null ? null : new File(filePath).getName();
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getStatus() {
        return status;
    }

    public boolean isHidden() {
        return hidden;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

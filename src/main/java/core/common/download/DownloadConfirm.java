package core.common.download;

import com.hot.downloader.DownloadRequest;

/** The answer to an add request. */
public interface DownloadConfirm {
    int DUPLICATE = -2;
    int FILE_EXISTS = -1;

    /** Adds the request: its new id (> 0), DUPLICATE when the url is queued, running or done, FILE_EXISTS when the file exists and overwrite is off. */
    int onConfirm(DownloadRequest request);

    /** Drops the request; does nothing once onConfirm has run. */
    void onCancel();
}

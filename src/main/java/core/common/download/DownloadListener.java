package core.common.download;

import com.hot.downloader.DownloadBean;
import com.hot.downloader.DownloadRequest;

/** Receives a request's events, always on the main thread. */
public abstract class DownloadListener {
    public String tag;

    public DownloadListener setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** The download started, finished (status 200) or failed. */
    public abstract void onDownloadStatusChanged(DownloadBean bean);

    /** Wi-Fi only is on and there is no Wi-Fi: the download waits for networkConfirm.service. */
    public abstract void onDownloadNetworkConfirm(DownloadBean bean, NetworkConfirm networkConfirm);

    /** The request waits for confirm.onConfirm (add it) or confirm.onCancel (drop it). */
    public abstract void onDownloadAddConfirm(DownloadRequest request, DownloadConfirm confirm);
}

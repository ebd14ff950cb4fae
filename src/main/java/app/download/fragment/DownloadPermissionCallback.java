/*
 * Receives the outcome of a storage permission request made for one download. A denial shows a
 * toast, and a grant passes the stored URL and the requesting fragment to
 * DownloadFragment.downloadFromUrl.
 */
package app.download.fragment;

import com.bridaria.downloader.R;
import com.bridaria.downloader.utils.PermissionUtil;
import com.bridaria.downloader.widget.XToast;

import com.bridaria.downloader.activity.ins.DownloadFragment;

public class DownloadPermissionCallback implements PermissionUtil.PermissionListener {
    public final DownloadFragment fragment;
    public final String url;

    public DownloadPermissionCallback(DownloadFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onDenied() {
        XToast.showToast(R.string.permission_storage_denied);
    }

    @Override
    public void onGranted() {
        DownloadFragment.downloadFromUrl(fragment, url);
    }
}

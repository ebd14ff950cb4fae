package app.download.fragment;

import core.permission.PermissionCallback;
import core.util.ToastUtil;

import com.bridaria.downloader.activity.ins.DownloadFragment;

public class DownloadPermissionCallback implements PermissionCallback {
    public final DownloadFragment fragment;
    public final String url;

    public DownloadPermissionCallback(DownloadFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onDenied() {
        ToastUtil.show(2131493022);
    }

    @Override
    public void onGranted() {
        DownloadFragment.downloadFromUrl(fragment, url);
    }
}

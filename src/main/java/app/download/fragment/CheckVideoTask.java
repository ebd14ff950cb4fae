/*
 * Runs once a pasted video link has passed its check, provided no earlier check dialog is still
 * showing and the host activity is alive. It reveals the download button, logs a success event,
 * preloads an interstitial ad when the remote switch is on and none is cached, and opens a fresh
 * check dialog wired to the fragment's task view. Filling that dialog with the item is deferred to
 * a later pass of the main handler. The first-run download guide is shown once, guarded by a
 * stored flag.
 */
package app.download.fragment;

import android.view.View;

import ads.AdListener;
import ads.AdState;
import app.config.ConfigManager;
import b.d.b.b.d.a.AppUtil;
import core.AppHolder;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.hot.utils.SPUtils;
import com.bridaria.downloader.AppApplication;
import com.bridaria.downloader.activity.ins.DownloadFragment;
import com.bridaria.downloader.analyze.AnalyticsUtil;
import com.bridaria.downloader.bean.DownloadItem;
import com.bridaria.downloader.widget.dialog.ACheckVideoDialog;

public class CheckVideoTask implements Runnable {
    public final DownloadFragment fragment;
    public final DownloadItem item;

    public CheckVideoTask(DownloadFragment downloadFragment, DownloadItem item) {
        this.fragment = downloadFragment;
        this.item = item;
    }

    @Override
    public void run() {
        // Returns early while a dialog from an earlier run is still visible, so repeated checks
        // never stack a second dialog on top.
        if (fragment.checkDialog != null && fragment.checkDialog.getDialog() != null && fragment.checkDialog.getDialog().isShowing()) {
            return;
        }
        if (!AppUtil.isAlive(fragment.getActivity())) {
            return;
        }
        //Show download button
        fragment.btn_download.setVisibility(View.VISIBLE);
        //Send event
        AnalyticsUtil.logEvent("download_check_success");
        //Preload interstitial ad
        if (ConfigManager.getInstance().isEnabled("video_play_ad_switch") && AdState.loadedAd == null) {
            // The ad is requested only when the config switch is on and AdState holds no loaded
            // ad; AdListener receives the load result.
            InterstitialAd.load(AppHolder.getInstance().context, "ca-app-pub-0000000000000000/0000000000", AppUtil.newAdRequest(), new AdListener());
        }
        //Show dialog
        fragment.checkDialog = new ACheckVideoDialog();
        fragment.checkDialog.show(fragment.getChildFragmentManager(), "CheckVideoDialog");
        fragment.checkDialog.setDownloadTaskView(fragment.download_task_view);
        //Update data
        AppApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.checkDialog != null) {
                    item.url = fragment.et_facebook_url.getText().toString();
                    fragment.checkDialog.updateVideo(item);
                    fragment.cancelPendingTasks();
                    AppUtil.logVideoCheckDone();
                }
            }
        });
        fragment.ll_download_guide.setVisibility(View.GONE);
        // The flag defaults to true, so the guide or ad appears on the first successful check
        // only; the flag is written false before the call.
        if (SPUtils.getBoolean("download_guide_1", true)) {
            SPUtils.put("download_guide_1", false);
            fragment.showGuideOrAd();
        }
    }
}

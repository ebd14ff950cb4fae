/*
 * Lets the user enter or paste a video page URL and start a download. A click on btn_download
 * passes the field's text to a storage permission request through DownloadPermissionCallback.
 * startParse validates the URL, lazily builds a parser inside fl_web_container and arms a
 * 20-second timeout on the shared AppApplication.mainHandler. Parser results come back through
 * onEvent, where crawled items become CheckVideoTask posts and a download success resets the
 * screen. Separately, showGuideOrAd shows a guide or loads a banner under a stored, count-limited
 * JSON record, and refreshAdIfStale reloads that banner once it is over a minute old.
 */
package com.bridaria.downloader.activity.ins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import lib.ads.manager.AdManager;
import ads.AdState;
import lib.ads.support.common.device.util.CommonUtils;
import app.download.fragment.CheckVideoTask;
import app.download.fragment.DownloadPermissionCallback;
import lib.downloader.core.check.LimitType;
import lib.downloader.core.check.UrlValidator;
import app.config.ConfigManager;
import web.spider.VideoSpiderView;
import app.webview2.UrlLoader;
import app.webview2.WebViewManager;
import lib.listener.AdListener;
import base.util.Logger;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.hot.utils.SPUtils;
import com.bridaria.downloader.AppApplication;
import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.HomeActivity;
import com.bridaria.downloader.activity.ins.view.DownloadTaskView;
import com.bridaria.downloader.analyze.AnalyticsUtil;
import com.bridaria.downloader.base.ABaseFragment;
import com.bridaria.downloader.bean.DownloadItem;
import com.bridaria.downloader.bean.EventInfo;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.utils.EventUtil;
import com.bridaria.downloader.utils.PermissionUtil;
import com.bridaria.downloader.widget.XToast;
import com.bridaria.downloader.widget.dialog.ACheckVideoDialog;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

public class DownloadFragment extends ABaseFragment {
    @Bind(R.id.ll_download_button)
    public LinearLayout ll_download_button;
    @Bind(R.id.btn_download)
    public LinearLayout btn_download;
    @Bind(R.id.ll_download)
    public LinearLayout ll_download;
    @Bind(R.id.spin_kit)
    public SpinKitView spin_kit;
    @Bind(R.id.et_facebook_url)
    public EditText et_facebook_url;
    @Bind(R.id.download_task_view)
    public DownloadTaskView download_task_view;
    @Bind(R.id.ll_download_guide)
    public LinearLayout ll_download_guide;
    @Bind(R.id.fl_web_container)
    public LinearLayout fl_web_container;
    @Bind(R.id.fl_ad_container)
    public FrameLayout fl_ad_container;

    /**
     * Created on the first valid URL and reused for every later parse; onDestroy releases it.
     */
    public UrlLoader parser = null;
    /**
     * Stays null until loadAd runs, and refreshAdIfStale does nothing while it is null.
     */
    public AdManager adManager = null;
    /**
     * Stays 0 until the first onAdLoaded callback; refreshAdIfStale only measures staleness when
     * it is above 0.
     */
    public long adLoadedTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        // Runs on every view creation, so the guide-or-ad decision and its stored counter are
        // updated each time the layout is rebuilt.
        showGuideOrAd();

        //report view
        reportView = getActivity().findViewById(R.id.report_view);
        // reportView is looked up in the host activity's layout, not this fragment's. Its dialog's
        // positive button logs whatever text is currently in et_facebook_url as an error_url
        // event.
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ACustomDialog.Builder builder = new ACustomDialog.Builder(getActivity());
                builder.setTitle(R.string.report_error_tips_content);
                builder.setPositiveButton(R.string.report_error_tips_ok, new ACustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(ACustomDialog dialog) {

                        AnalyticsUtil.logEvent("error_url", "error_url", et_facebook_url.getText().toString());
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.report_error_tips_cancel, new ACustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(ACustomDialog dialog) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
    }

    @OnClick({R.id.btn_download, R.id.ll_download_1})
    public void onClick(View v) {
        switch (v.getId()) {

            // Only pastes: clipboard text is trimmed by extractUrl and written into the field when
            // the field is empty. Text the user already typed is never overwritten.
            case R.id.ll_download_1:
                if (TextUtils.isEmpty(et_facebook_url.getText().toString())) {
                    if (!TextUtils.isEmpty(CommonUtils.getClipboardText())) {
                        et_facebook_url.setText(extractUrl(CommonUtils.getClipboardText().toString()));
                    }
                }
                break;

            case R.id.btn_download:

                // The text is read at click time and handed over unvalidated; validation happens
                // in startParse.
                String content = et_facebook_url.getText().toString();
                PermissionUtil.requestPermission(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        new DownloadPermissionCallback(this, content));

                break;
        }
    }

    public View reportView;

    public static void downloadFromUrl(DownloadFragment downloadFragment, String url) {
        downloadFragment.startParse(url);
    }

    /**
     * Checks run in this order: empty input, then an already-downloaded URL (which also clears the
     * field), then UrlValidator. Only a URL passing all three reaches the parser.
     */
    public final void startParse(String url) {

        if (TextUtils.isEmpty(url)) {

            XToast.showToast(R.string.input_url_tips);

        } else if (isDuplicateUrl(url)) {

            XToast.showToast(R.string.download_duplicate_url_tips);
            et_facebook_url.setText("");

        } else if (UrlValidator.isValid(url)) {

            // Hiding btn_download marks a parse as in progress; the timeout runnable below uses
            // GONE as its signal that parsing never finished.
            btn_download.setVisibility(View.GONE);
            ll_download.setEnabled(false);

            // The engine is chosen once from the "web_parser_engine" switch, so a later config
            // change takes effect only in a new fragment instance.
            if (parser == null) {
                boolean webViewStrategy = ConfigManager.getInstance().isEnabled("web_parser_engine");
                if (webViewStrategy) {
                    parser = new WebViewManager(getActivity(), fl_web_container);
                } else {
                    parser = new VideoSpiderView(getActivity(), fl_web_container);
                }
            }
            parser.load(url);

            // restore the download button if parsing has not finished after 20 seconds
            AppApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fires 20 000 ms after load; it acts only if the view still exists and the
                    // button is still hidden. It then restores the button and nudges the user
                    // toward reporting the URL.
                    if (CommonUtils.isViewAlive(btn_download) && btn_download.getVisibility() == View.GONE) {
                        btn_download.setVisibility(View.VISIBLE);
                        XToast.showToast(R.string.load_timeout_tips);
                        // Clears every pending post on the shared handler, including
                        // CheckVideoTask runs not yet executed.
                        cancelPendingTasks();
                        shakeReportView();
                    }
                }
            }, 20 * 1000);

        } else {

            XToast.showToast(R.string.input_correct_url_tips);

        }

    }

    /**
     * 如果网站乱了，需要从文字中解析出网址
     */
    public String extractUrl(String url) {

        try {

            url = url.substring(url.indexOf("https://"));

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return url;
    }

    public boolean isDownloadable(String url) {

        url = extractUrl(url);

        if (TextUtils.isEmpty(url) || !UrlValidator.isValid(url) || isDuplicateUrl(url)) {
            return false;
        }

        return true;
    }

    /**
     * 验证是否重复解析的url
     */
    public boolean isDuplicateUrl(String url) {
        try {

            // Asks the host HomeActivity's file list whether the URL is already present. Any
            // exception, such as a different host activity or a missing list fragment, is caught
            // and treated as not a duplicate.
            return ((HomeActivity) getActivity()).getMyFileListFragment().containsUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 停止其他解析操作
     */
    public void cancelPendingTasks() {
        // A null token removes all callbacks and messages on the application-wide handler, not
        // only those posted by this fragment.
        AppApplication.mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // Releases the task view and the parser, then clears the handler so the 20-second timeout
        // cannot touch views that are being torn down.
        super.onDestroy();

        if (this.download_task_view != null) {
            this.download_task_view.release();
        }

        if (parser != null) {
            parser.onDestroy();
        }

        cancelPendingTasks();
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        switch (eventInfo.getId()) {
            // The crawled item is posted rather than checked inline, so CheckVideoTask runs later
            // on the main handler and can be dropped by cancelPendingTasks.
            case EEventConstants.EVT_CRAWLER_ITEM:

                final DownloadItem downloadItem = (DownloadItem) eventInfo.getObj();
                AppApplication.mainHandler.post(new CheckVideoTask(this, downloadItem));

                break;

            // Clearing both the clipboard and the field stops ll_download_1 from pasting the same
            // URL again. An interstitial is shown only if AdState already holds a loaded one.
            case EEventConstants.EVT_DOWNLOAD_SUCCESS:

                download_task_view.setVisibility(View.GONE);

                XToast.showToast(R.string.download_added_tips);

                EventUtil.post(EEventConstants.EVT_RATE_STAR);

                CommonUtils.clearClipboard();

                et_facebook_url.setText("");

                FragmentActivity activity = getActivity();
                InterstitialAd interstitialAd = AdState.loadedAd;
                if(interstitialAd != null){
                    interstitialAd.show(activity);
                }
                break;
        }
    }

    public ACheckVideoDialog checkDialog = null;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume may reload the banner, but only while the fragment is marked visible to the
        // user.
        refreshAdIfStale();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs only on the change to visible: it logs a page view and then applies the same
        // staleness check as onResume.
        if (isVisibleToUser) {
            AnalyticsUtil.logEvent("download_pv");
            refreshAdIfStale();
        }
    }


    /**
     * 广告
     */
    public final void loadAd() {

        String adId = "ca-app-pub-0000000000000000/0000000000";
        // Each call replaces the previous AdManager with a fresh one, so its listener and
        // container are set up again here.
        adManager = new AdManager();
        adManager.setAdUnitId(adId);

        // attach an already loaded ad view to the container
        ViewGroup adContainer = fl_ad_container;
        adManager.container = adContainer;
        // If the manager already holds a loaded ad, its adView is detached from any old parent
        // first, because a view with a parent cannot be added to another container.
        if (adManager.loadedAd != null) {
            if (adManager.adView.getParent() != null) {
                ((ViewGroup) adManager.adView.getParent()).removeAllViews();
            }
            adContainer.removeAllViews();
            adContainer.addView(adManager.adView);
        }

        // onAdLoaded stamps adLoadedTime, which drives refreshAdIfStale. onAdFailed empties the
        // container so no stale banner remains.
        adManager.listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                adLoadedTime = System.currentTimeMillis();
                AnalyticsUtil.logEvent("download_ad", "ad_request_success");
            }

            @Override
            public void onAdFailed() {
                fl_ad_container.removeAllViews();
                AnalyticsUtil.logEvent("download_ad", "ad_request_error");
            }
        };
    }

    public final void refreshAdIfStale() {
        // getUserVisibleHint gates the reload so a hidden page in the pager never requests an ad.
        if (!getUserVisibleHint()) {
            return;
        }
        if (adManager != null) {
            // Reloads when more than 60 000 ms have passed since the last successful load. For
            // example, a load at t followed by a resume at t+90 s gives 90 000 > 60 000, so loadAd
            // runs. adLoadedTime only changes on the next onAdLoaded, so until then each visible
            // resume reloads again.
            if (adLoadedTime > 0 && (System.currentTimeMillis() - adLoadedTime) > (1 * 60 * 1000L)) {
                loadAd();
                Logger.debug("refresh current AD");
            }
        }
    }

    public final void showGuideOrAd() {

        // The guide flag defaults to true, so the guide is shown and no ad is requested until
        // "download_guide_1" is stored as false.
        boolean inflateVideoGuide = SPUtils.getBoolean("download_guide_1", true);
        if (inflateVideoGuide) {
            ll_download_guide.setVisibility(View.VISIBLE);
        } else {

            ll_download_guide.setVisibility(View.GONE);
            boolean adStrategy = ConfigManager.getInstance().isEnabled("home_ad_switch");
            if (adStrategy) {
                AnalyticsUtil.logEvent("download_ad", "ad_request");
                boolean intervalChecked;
                long currentTimeMillis = System.currentTimeMillis();
                long saveTime;
                try {
                    // The record's timestamp is the time of the last counted ad request. A missing
                    // or unparseable record counts as 0.
                    String cacheVal = SPUtils.getString("ad_home_show_time" + "_ext");
                    if (!TextUtils.isEmpty(cacheVal)) {
                        JSONObject cacheObj = JSON.parseObject(cacheVal);
                        saveTime = cacheObj.getLong("timeStamp");
                    } else {
                        saveTime = 0L;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    saveTime = 0L;
                }
                // A record older than 240 000 ms is deleted, which resets the request count. With
                // saveTime 0 the delete also runs, on a key that holds nothing.
                if ((currentTimeMillis - saveTime) > (4 * 60 * 1000L)) {
                    SPUtils.clear("ad_home_show_time" + "_ext");
                }
                // limitType is fixed to NUM with a limit of 2, so only the count branch is taken.
                // The check passes while the stored num is below 2.
                Long targetVal = 2L;
                LimitType limitType = LimitType.NUM;
                // 判断阈值
                try {
                    String cacheVal = SPUtils.getString("ad_home_show_time" + "_ext");
                    if (!TextUtils.isEmpty(cacheVal)) {
                        JSONObject cacheObj = JSON.parseObject(cacheVal);
                        long savedTime = cacheObj.getLong("timeStamp");
                        int currNum = cacheObj.getIntValue("num");
                        if (limitType == LimitType.TIME) {
                            if ((System.currentTimeMillis() - savedTime) >= targetVal) {
                                intervalChecked = false;
                            } else {
                                intervalChecked = true;
                            }
                        } else if (limitType == LimitType.NUM) {
                            if (currNum < targetVal) {
                                intervalChecked = false;
                            } else {
                                intervalChecked = true;
                            }
                        } else {
                            intervalChecked = false;
                        }

                    } else {
                        intervalChecked = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    intervalChecked = false;
                }

                //是否显示广告
                if (!intervalChecked) {
                    // Saves num+1 (or 1 when there is no record) with the current time, then
                    // loads. For example, a first call saves 1 and loads, and a second call within
                    // 4 minutes saves 2 and loads. A third call within 4 minutes of that save
                    // finds 2 >= 2 and logs ad_request_none. It loads again only after the record
                    // expires.
                    String cacheVal = SPUtils.getString("ad_home_show_time" + "_ext");
                    int num = 1;
                    JSONObject cacheObj;
                    if (!TextUtils.isEmpty(cacheVal) && (cacheObj = JSON.parseObject(cacheVal)) != null) {
                        num = cacheObj.getIntValue("num");
                        num = num + 1;
                    }
                    JSONObject object = new JSONObject();
                    object.put("value", "");
                    object.put("timeStamp", System.currentTimeMillis());
                    object.put("num", num);
                    cacheVal = JSON.toJSONString(object);
                    SPUtils.put("ad_home_show_time" + "_ext", cacheVal);
                    Logger.debug("saveCache %s value === %s", "ad_home_show_time", cacheVal);
                    loadAd();

                } else {
                    AnalyticsUtil.logEvent("download_ad", "ad_request_none");
                }
            }
        }
    }

    /**
     * 摇一摇
     */
    public void shakeReportView() {

        // The "report_error_switch" config gates the whole effect; when it is off, reportView
        // keeps its current visibility.
        boolean reportErrorSwitch = ConfigManager.getInstance().isEnabled("report_error_switch");
        if (!reportErrorSwitch) {
            return;
        }

        if (reportView != null) {
            reportView.clearAnimation();
            reportView.setVisibility(View.VISIBLE);

            // Rotates up to 10 degrees about the view's centre. CycleInterpolator(2) swings it
            // back and forth twice per 300 ms run, and the run repeats two more times.
            Animation shake = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shake.setInterpolator(new CycleInterpolator(2));
            shake.setRepeatCount(2);
            shake.setDuration(300);
            reportView.setAnimation(shake);
        }
    }

    public void setUrlAndDownload(String url) {
        url = extractUrl(url);
        if (et_facebook_url != null) {
            et_facebook_url.setText(url);
            PermissionUtil.requestPermission(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    new DownloadPermissionCallback(this, url));
        }
    }
}

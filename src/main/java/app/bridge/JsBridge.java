/*
 * Exposes Java methods to scripts in a BrowserView page and carries their effects back into the
 * app. Calls from page JavaScript arrive off the UI thread, so work that touches the view or a
 * dialog is posted to the view, and those posted tasks read webView again because detach may have
 * nulled it. Key-value storage goes through SPUtils under keys scoped to the page's host, and the
 * save-password flow uses the same storage. Video results are parsed on AppApplication.executor,
 * written into the current tab's downloadVideoItems and announced with
 * EVT_PAGE_DOWNLOAD_VIDEO_UPDATE.
 */
package app.bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import app.settings.BrowserSettings;
import app.webview.BrowserTab;
import app.webview.TabManager;
import app.webview.api.BrowserView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hot.utils.SPUtils;
import com.bridaria.downloader.AppApplication;
import com.bridaria.downloader.bean.DownloadVideoItem;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.utils.EventUtil;
import com.bridaria.downloader.utils.file.VideoSnifferUtils;
import com.bridaria.downloader.webcore.MixedWebView;
import com.bridaria.downloader.widget.dialog.ACustomDialog;
import com.bridaria.downloader.analyze.AnalyticsUtil;

import base.util.Logger;
import base.util.StringUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class JsBridge {

    /**
     * Media file extensions, each with its leading dot.
     */
    public static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".3gpp", ".avi", ".mkv", ".webm", ".mp3"};

    /** The web view's methods that onEvent runs for a page: only what a page can do to itself. */
    public static final List<String> PAGE_EVENTS = Arrays.asList("reload", "stopLoading");

    /**
     * The page view this bridge serves, or null after detach; methods check it before use, and
     * posted tasks read it again when they run.
     */
    public BrowserView webView;

    /**
     * The save-password dialog now showing, or null; SavePasswordTask opens a new one only while
     * this is null, and DismissListener sets it back.
     */
    public ACustomDialog dialog = null;

    public JsBridge(BrowserView webView) {
        this.webView = webView;
    }

    /**
     * After this, queued tasks that reread webView find null and do nothing.
     */
    public void detach() {
        this.webView = null;
    }

    @JavascriptInterface
    public void addAdBlockRule(final String hostName, final String ruleItem) {
        Logger.log("TTT Block ad addAdBlockRule  hostName: " + hostName + "  ruleItem: " + ruleItem);
        if (this.webView == null) {
        } else {
            ((View) this.webView).post(new Runnable() {
                public void run() {
                    BrowserView browserWebView = JsBridge.this.webView;
                    if (browserWebView != null && browserWebView.getHitResult() == null) {
                    }
                }
            });
        }
    }

    /**
     * Mode 0 posts the prompt to the view because the dialog must be built on the UI thread; mode
     * 1 stores at once; any other mode value does nothing.
     */
    @JavascriptInterface
    public void confirmSavePassword(String key, String value) {
        // 0: ask the user, 1: save silently, 2: saving disabled
        switch (BrowserSettings.getSavePasswordMode()) {
            case 0:
                if (this.webView != null) {
                    ((View) this.webView).post(new SavePasswordTask(this, key, value));
                }
                break;
            case 1:
                setValue(key, value);
                break;
            case 2:
                Logger.log("save password closed");
                break;
        }
    }

    /**
     * Reads the value saved for key under the current page's host, so the same key from another
     * site reads a different entry.
     */
    @JavascriptInterface
    public String getValue(String key) {
        return SPUtils.getString(storeKey(key));
    }

    /** A stored value belongs to the host of the page that saved it: other sites' pages don't reach it. */
    public String storeKey(String key) {
        // Casts to MixedWebView to read lastUrl, so a view of another type makes this throw
        // ClassCastException.
        String url = webView == null ? null : ((MixedWebView) webView).lastUrl;
        return "js_interface_" + (url == null ? null : Uri.parse(url).getHost()) + "_" + key;
    }

    @JavascriptInterface
    public void notifyNotFindAd() {
        Logger.log("AD notifyNotFindAd");
    }

    /**
     * eventName names a public no-argument method of the view, called by reflection on the UI
     * thread only if PAGE_EVENTS lists it: "reload" runs webView.reload(), while "loadUrl" is
     * ignored.
     */
    @JavascriptInterface
    public void onEvent(final String eventName) {
        if (this.webView != null) {
            ((View) this.webView).post(new Runnable() {
                public void run() {
                    try {
                        // The list check and the null check both run inside the task, since detach
                        // can happen between post and run.
                        if (JsBridge.this.webView == null || !PAGE_EVENTS.contains(eventName)) {
                            return;
                        }
                        // Any reflection failure or exception from the called method lands in the
                        // catch below and is only logged.
                        JsBridge.this.webView.getClass().getMethod(eventName, new Class[0]).invoke(JsBridge.this.webView, new Object[0]);
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void OnVideoFound(String name, String obj) {

    }

    /** The video spider's call: one video, handed on as OnVideoFound(json) reads it. */
    @JavascriptInterface
    public void OnVideoFound(String url, String title, String img) {
        // No "quality" key is set, so the item built from this object ends up with a null quality.
        JSONObject object = new JSONObject();
        object.put("url", url);
        object.put("title", title);
        object.put("imageUrl", img);
        OnVideoFound(object.toJSONString());
    }

    /**
     * Accepts either a JSON array of video objects or one object, each read for url, quality,
     * imageUrl and title. Any other parse result leaves the list empty, which still clears the
     * tab's items; input that fails to parse throws inside the task and leaves the tab untouched.
     */
    @JavascriptInterface
    public void OnVideoFound(final String json) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {

                    if (webView == null) {
                        return;
                    }
                    // Results go to whichever tab is current when the task runs.
                    BrowserTab tab = TabManager.getInstance(((View) webView).getContext())
                            .getCurrentTab();
                    if (tab == null) {
                        return;
                    }
                    List<DownloadVideoItem> downloadVideoItems = new ArrayList<>();
                    Object obj = JSON.parse(json);
                    if (obj instanceof JSONArray) {
                        JSONArray array = (JSONArray) obj;
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            DownloadVideoItem item = new DownloadVideoItem();
                            item.setUrl(jsonObject.getString("url"));
                            item.setQuality(jsonObject.getString("quality"));
                            item.setImageUrl(jsonObject.getString("imageUrl"));
                            item.setFileName(jsonObject.getString("title"));
                            // Each item passes through VideoSpiderUtils with its tab before being
                            // collected.
                            VideoSnifferUtils.parseVideo(tab, item);
                            downloadVideoItems.add(item);
                        }
                    } else if (obj instanceof JSONObject) {
                        JSONObject object = (JSONObject) obj;
                        DownloadVideoItem item = new DownloadVideoItem();
                        item.setUrl(object.getString("url"));
                        item.setQuality(object.getString("quality"));
                        item.setImageUrl(object.getString("imageUrl"));
                        item.setFileName(object.getString("title"));
                        VideoSnifferUtils.parseVideo(tab, item);
                        downloadVideoItems.add(item);
                    }
                    // Clearing before addAll replaces the tab's list wholesale, so earlier results
                    // are dropped even when the new list is empty.
                    tab.downloadVideoItems.clear();
                    tab.downloadVideoItems.addAll(downloadVideoItems);
                    Logger.logFormat("content==" + JSON.toJSONString(downloadVideoItems), new Object[0]);
                    ((View) webView).post(new Runnable() {
                        @Override
                        public void run() {
                            EventUtil.post(EEventConstants.EVT_PAGE_DOWNLOAD_VIDEO_UPDATE);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        AppApplication.executor.execute(task);
    }

    @JavascriptInterface
    public void addToBookmarks() {

    }

    /**
     * The task reads JsBridge.this.webView rather than the local copy, so a detach after posting
     * cancels the reload.
     */
    @JavascriptInterface
    public void reload() {
        final BrowserView webView = this.webView;
        if (webView == null) {
        } else {
            ((View) webView).post(new Runnable() {

                public void run() {
                    BrowserView browserWebView = JsBridge.this.webView;
                    if (browserWebView == null) {
                        return;
                    }
                    browserWebView.reload();
                }
            });
        }
    }

    /**
     * A null value removes the host-scoped entry instead of storing null; confirmSavePassword in
     * mode 1 and the dialog's save button both end here.
     */
    @JavascriptInterface
    public void setValue(String key, String value) {
        if (value == null) {
            SPUtils.clear(storeKey(key));
        } else {
            SPUtils.put(storeKey(key), value);
        }
    }

    /**
     * Runs on the UI thread; as an inner class, run reads the outer bridge's webView, dialog and
     * getValue directly, while the listeners reach the same bridge through jsBridge, which
     * confirmSavePassword sets to the outer instance.
     */
    public class SavePasswordTask implements Runnable {
        public final JsBridge jsBridge;

        public final String key, value;

        public SavePasswordTask(JsBridge jsBridge, String key, String value) {
            this.jsBridge = jsBridge;
            this.key = key;
            this.value = value;
        }

        @Override
        public void run() {
            // No second prompt while one is open, and none once the view is gone.
            if (webView != null && dialog == null) {
                String old = getValue(key);
                if (old != null) {
                    // An identical stored value means there is nothing to ask about.
                    if (old.equals(value)) {
                        return;
                    }
                }
                AnalyticsUtil.logEvent("save_password_dialog_pop");
                ACustomDialog.Builder builder = new ACustomDialog.Builder(
                        ((View) JsBridge.this.webView).getContext());
                // An empty or missing old value picks the first-save title, otherwise the replace
                // title; "?" is appended either way.
                ACustomDialog build = builder.setTitle(StringUtil.getString(TextUtils.isEmpty(old) ? com.hot.R.string.save_password_title : com.hot.R.string.save_password_title2) + "?")
                        .setPositiveButton(com.hot.R.string.save, new DialogYesListener(this))
                        .setNegativeButton(com.hot.R.string.cancel, new ACustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(ACustomDialog dialog) {
                                dialog.dismiss();
                                AnalyticsUtil.logEvent("save_password_dialog_no");
                            }
                        }).setPositiveButtonColor(StringUtil.getColor(com.hot.R.color.selectableItemBackground)).create();
                // Stored before show, so another task arriving while the dialog is up sees it and
                // returns early.
                jsBridge.dialog = build;
                jsBridge.dialog.setDismissListener(new DismissListener(this));
                build.show();
            }
        }


        /**
         * On save, stores the value under a key computed at click time from the view's lastUrl,
         * dismisses, and logs analytics. The host comes from getUrl; any failure, including a
         * detached view, leaves it null, and then the host event is skipped.
         */
        public class DialogYesListener implements ACustomDialog.OnDialogClickListener {
            public final SavePasswordTask task;

            public DialogYesListener(SavePasswordTask task) {
                this.task = task;
            }

            @Override
            public void onClick(final ACustomDialog dialog) {
                task.jsBridge.setValue(task.key, task.value);
                dialog.dismiss();
                AnalyticsUtil.logEvent("save_password_dialog_yes");
                String host = null;
                try {
                    host = new URL(task.jsBridge.webView.getUrl()).getHost();
                } catch (Exception e) {

                }
                if (host != null) {
                    AnalyticsUtil.logEventMap("save_password_dialog_host", new HostParams(this, host));
                }

            }

            /**
             * A one-entry map, save_password_host to the page host, passed as the analytics
             * event's parameters.
             */
            public class HostParams extends HashMap<String, String> {
                public final DialogYesListener listener;

                public final String host;

                public HostParams(DialogYesListener outerClass, String host) {
                    super();
                    this.listener = outerClass;
                    this.host = host;
                    put("save_password_host", host);
                }
            }

        }

        /**
         * Clearing the bridge's dialog field lets the next save-password request show a prompt
         * again.
         */
        public class DismissListener implements ACustomDialog.OnDismissListener {
            public final SavePasswordTask task;

            public DismissListener(SavePasswordTask task) {
                this.task = task;
            }

            @Override
            public void onDismiss() {
                task.jsBridge.dialog = null;
            }
        }
    }
}

/*
 * Builds download requests, hands them to the DownloadManager singleton, and runs the dialogs that
 * the download flow needs. Each addRequest overload guesses and resolves a file path, settles the
 * MIME type, sets the save directory, attaches the listener from getGlobalDownloadListener and
 * enqueues the request. That listener copies finished visible downloads out of private storage on
 * newer Android releases, opens the network dialog, and answers add confirmations. confirmDownload
 * shows the naming dialog and can route the URL to an installed third-party downloader. The
 * dialogs, updateDownloadPath and the add paths share the static customDialog and
 * isConfirmDialogShow fields.
 */
package com.bridaria.downloader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.d.b.b.d.a.AppUtil;
import core.browser.app.config.ThirdPartyConfig;
import app.settings.BrowserSettings;
import core.AppHolder;
import core.common.download.DownloadConfirm;
import core.common.download.DownloadListener;
import core.common.download.DownloadManager;
import core.common.download.NetworkConfirm;
import core.common.download.RequestHelper;
import core.common.util.DisplayUtil;
import base.util.Logger;
import base.util.StringUtil;

import com.hot.downloader.DownloadBean;
import com.hot.downloader.DownloadRequest;
import com.bridaria.downloader.AppApplication;
import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.download.SelectFileActivity;
import com.bridaria.downloader.analyze.AnalyticsUtil;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.widget.XToast;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadUtil {
    /**
     * Read by confirmDownload for two things: to show or hide the rl_root section, and to decide
     * whether the edited name is joined to the download path. The five- and six-argument String
     * overloads reset it to true, the boolean overload stores the caller's value, and the dismiss
     * listeners shown here set it back to true.
     */
    public static boolean isConfirmDialogShow = true;

    /**
     * A null url returns before anything is set up. Otherwise it goes to the boolean overload with
     * the flag true, so the name comes from guessFullFileName.
     */
    public static void startSimpleRequest(Context context, String url, String savePath) {
        if (url == null) {
            return;
        }

        addRequest(context, url, null, null, savePath, true);
    }

    public static void startSimpleRequest(Context context, String url, String savePath, boolean isConfirmDialogShow) {
        if (url == null) {
            return;
        }
        // Same as the three-argument form, but the caller's flag is passed on and stored in the
        // static field.
        addRequest(context, url, null, null, savePath, isConfirmDialogShow);
    }

    public static void addRequest(Context context, String url, String contentDisposition, String mimeType, String savePath) {
        // BrowserSettings is initialised on demand, so settings read later in the flow, such as
        // the download path, are available.
        if (!BrowserSettings.isReady()) {
            BrowserSettings.init();
        }
        // The flag is static, so forcing true here also affects any dialog that reads it
        // afterwards, not only this request.
        isConfirmDialogShow = true;
        DownloadRequest request = new DownloadRequest(url);
        // The name is guessed from the url, Content-Disposition and MIME type, then passed through
        // resolveFilePath before it becomes the request's file path.
        String filename = RequestHelper.resolveFilePath(RequestHelper.guessFileName(url, contentDisposition, mimeType));
        request.setFilePath(filename);
        // The request's own MIME type is normalised when a Content-Disposition was given or when
        // no MIME type was passed in.
        if (!TextUtils.isEmpty(contentDisposition) || TextUtils.isEmpty(mimeType)) {
            request.setMimeType(RequestHelper.normalizeMimeType(request.getMimeType()));
        }

        // If the request still resolves to no type, or to application/unknown, the caller's
        // mimeType is set exactly as it was passed.
        if (TextUtils.isEmpty(request.getResolvedMimeType()) || "application/unknown".equals(request.getResolvedMimeType())) {
            request.setMimeType(mimeType);
        }
        request.setSaveDir(savePath);
        request.setDownloadListener(getGlobalDownloadListener(context));
        // Enqueueing comes last, so the save directory and the listener are in place before the
        // manager can call back.
        DownloadManager.getInstance().enqueue(request);
    }

    /**
     * Same flow as the five-argument overload, except that a non-empty filename from the caller
     * replaces the guessed one.
     */
    public static void addRequest(Context context, String url, String contentDisposition, String mimeType, String savePath, String filename) {
        if (!BrowserSettings.isReady()) {
            BrowserSettings.init();
        }
        isConfirmDialogShow = true;
        DownloadRequest request = new DownloadRequest(url);
        if (TextUtils.isEmpty(filename)) {
            filename = RequestHelper.guessFileName(url, contentDisposition, mimeType);
        }
        // Both a caller-supplied name and a guessed name go through resolveFilePath.
        filename = RequestHelper.resolveFilePath(filename);
        request.setFilePath(filename);
        if (!TextUtils.isEmpty(contentDisposition) || TextUtils.isEmpty(mimeType)) {
            request.setMimeType(RequestHelper.normalizeMimeType(request.getMimeType()));
        }

        if (TextUtils.isEmpty(request.getResolvedMimeType()) || "application/unknown".equals(request.getResolvedMimeType())) {
            request.setMimeType(mimeType);
        }
        request.setSaveDir(savePath);
        request.setDownloadListener(getGlobalDownloadListener(context));
        DownloadManager.getInstance().enqueue(request);
    }

    /**
     * Unlike the other overloads, this one stores the caller's flag instead of forcing true. It
     * also guesses the name with guessFullFileName. savePath is the page link the download came
     * from, stored with setSaveDir like the other overloads.
     */
    public static void addRequest(Context context, String url, String contentDisposition, String mimeType, String savePath, boolean isConfirmDialogShow) {
        // The flag is stored before anything else, so the value from this call is the one seen by
        // whichever dialog reads it next.
        DownloadUtil.isConfirmDialogShow = isConfirmDialogShow;
        if (!BrowserSettings.isReady()) {
            BrowserSettings.init();
        }
        DownloadRequest request = new DownloadRequest(url);
        // guessFullFileName is used here; the other overloads use guessFileName.
        String filename = RequestHelper.resolveFilePath(RequestHelper.guessFullFileName(url, contentDisposition, mimeType));
        request.setFilePath(filename);
        request.setSaveDir(savePath);
        if (!TextUtils.isEmpty(contentDisposition) || TextUtils.isEmpty(mimeType)) {
            request.setMimeType(RequestHelper.normalizeMimeType(request.getMimeType()));
        }

        if (TextUtils.isEmpty(request.getResolvedMimeType()) || "application/unknown".equals(request.getResolvedMimeType())) {
            request.setMimeType(mimeType);
        }
        request.setDownloadListener(getGlobalDownloadListener(context));
        DownloadManager.getInstance().enqueue(request);
    }

    /**
     * Each call builds a new listener that captures the context for the network dialog and the
     * toasts. The listener is tagged with the decimal hash code of that context: for example, a
     * hash code of 12345 gives the tag "12345".
     */
    public static DownloadListener getGlobalDownloadListener(final Context context) {
        DownloadListener listener = new DownloadListener() {

            @Override
            public void onDownloadStatusChanged(DownloadBean downloadBean) {
                // Only STATUS_SUCCESS on a visible download is acted on. Types containing
                // "application/vnd.android" are left where they are.
                if (downloadBean.getStatus() == DownloadBean.STATUS_SUCCESS && !downloadBean.isHidden()) {
                    if (downloadBean.getMimeType() != null && downloadBean.getMimeType().contains("application/vnd.android")) {
                        return;
                    }
                    try {
                        // Only above Android 10 (API 29) is the finished file, located through its
                        // file URI, passed with its absolute path and name to
                        // FileUtil.copyPrivateToDownload. A malformed URI or a failed copy is only
                        // printed.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            File file = new File(new URI(downloadBean.getFileUri()));

                            FileUtil.copyPrivateToDownload(AppHolder.getInstance().context, file.getAbsolutePath(), file.getName(), downloadBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDownloadNetworkConfirm(DownloadBean downloadBean, NetworkConfirm networkConfirm) {
                // Null arguments are ignored. Otherwise the decision is left to the user through
                // the confirmNetwork dialog.
                if (downloadBean == null || networkConfirm == null) {
                    return;
                }
                confirmNetwork(context, downloadBean, networkConfirm);

            }

            @Override
            public void onDownloadAddConfirm(DownloadRequest request, DownloadConfirm confirm) {
                if (request == null || confirm == null) {
                    return;
                }

                request.setFileName(request.getFileName());
                request.setMimeType(RequestHelper.normalizeMimeType(request.getMimeType()));
                // The status from onConfirm picks the branch. Below zero leads to a second confirm
                // with overwrite set. Above zero counts as started and may warn about the network.
                // Zero does nothing further here.
                int status = confirm.onConfirm(request);

                if (status < 0) {
                    // Overwrite is set and the type normalised again before the retry. The status
                    // of the second onConfirm is not examined.
                    request.setOverwrite(true);
                    request.setMimeType(RequestHelper.normalizeMimeType(request.getMimeType()));
                    confirm.onConfirm(request);
                } else if (status > 0) {
                    // When the network is not allowed, the no-Wi-Fi toast is shown and
                    // EVT_GLOBAL_DOWNLOAD_START is posted.
                    if (!RequestHelper.isNetworkAllowed()) {
                        showToast(context);
                        EventUtil.post(EEventConstants.EVT_GLOBAL_DOWNLOAD_START);
                    }
                }
            }
        };

        return listener.setTag(String.valueOf(context.hashCode()));
    }

    /**
     * Shows a cancel/download dialog for a download that is waiting on network approval. The
     * dismiss listener cancels the service unless the positive button has already marked the
     * confirm as confirmed.
     */
    public static void confirmNetwork(final Context context, final DownloadBean downloadBean, final NetworkConfirm networkConfirm) {
        ACustomDialog.Builder builder = new ACustomDialog.Builder(context);
        builder.setDismissListener(new ACustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only the positive button sets confirmed, so any other dismissal leads to
                // service.cancel() when a service exists. A RemoteException there is only printed.
                if (!networkConfirm.confirmed) {
                    if (networkConfirm.service != null) {
                        try {
                            networkConfirm.service.cancel();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Restoring true undoes a false stored by the boolean addRequest overload.
                DownloadUtil.isConfirmDialogShow = true;
            }
        });
        builder.setMessage(R.string.dialog_download_exists_msg);
        builder.setNegativeButton(R.string.dialog_button_cancel, new ACustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(ACustomDialog dialog) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.dialog_button_download, new ACustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(ACustomDialog dialog) {

                if (networkConfirm.service != null) {
                    try {
                        // confirmed is set before start() and before dismiss(). That way the
                        // dismiss listener, if it runs afterwards, skips the cancel for a download
                        // that has just been started.
                        networkConfirm.confirmed = true;
                        networkConfirm.service.start();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is dismissed even when there is no service to start.
                dialog.dismiss();
                // The no-Wi-Fi toast and EVT_GLOBAL_DOWNLOAD_START follow only when nothing has
                // been downloaded yet.
                if (downloadBean.getDownloadedBytes() == 0) {
                    showToast(context);
                    EventUtil.post(EEventConstants.EVT_GLOBAL_DOWNLOAD_START);
                }
            }
        });
        ACustomDialog exists = builder.create();
        exists.show();
    }

    /**
     * Shows the no-Wi-Fi toast. Any exception from showing it is only printed.
     */
    public static void showToast(Context context) {
        try {
            XToast.showToast(R.string.toast_no_wifi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to overwrite an existing file with the request's name. OK sets overwrite,
     * normalises the type and confirms again. The dismiss listener calls onCancel, hides the
     * keyboard for the shared customDialog, clears that field and resets isConfirmDialogShow.
     */
    public static void downloadExistDialog(final Context context, final DownloadRequest request, final DownloadConfirm confirm) {
        ACustomDialog.Builder builder = new ACustomDialog.Builder(context);
        // A 25 dp margin is converted to pixels for the dialog.
        builder.setMargin(DisplayUtil.dpToPx(25.0F));
        builder.setDismissListener(new ACustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                confirm.onCancel();
                if (customDialog != null && customDialog.getContentView() != null) {
                    AppUtil.hideKeyboard(customDialog.getContentView());
                }
                customDialog = null;
                isConfirmDialogShow = true;
            }
        });
        // The title shows the request's file name, so the user sees which file already exists.
        builder.setTitle(request.getFileName());
        builder.setMessage(R.string.original_download_file_exists_msg);
        builder.setNegativeButton(R.string.dialog_button_cancel, new ACustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(ACustomDialog dialog) {
                dialog.dismiss();
                customDialog = null;
            }
        }).setPositiveButton(R.string.dialog_button_ok, new ACustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(ACustomDialog dialog) {
                // These are the same overwrite-and-reconfirm steps as a negative status in the
                // global listener. The returned status is ignored, and the toast and event depend
                // only on isNetworkAllowed.
                request.setOverwrite(true);
                request.setMimeType(RequestHelper.normalizeMimeType(request.getMimeType()));
                confirm.onConfirm(request);
                dialog.dismiss();
                if (!RequestHelper.isNetworkAllowed()) {
                    showToast(context);
                    EventUtil.post(EEventConstants.EVT_GLOBAL_DOWNLOAD_START);
                }
                customDialog = null;
            }
        });

        // The new dialog replaces whatever customDialog held, so updateDownloadPath and the
        // keyboard hiding now act on this dialog.
        customDialog = builder.create();
        customDialog.show();

    }

    /**
     * The first entry in ThirdPartyConfig.downloaderMap that passes AppUtil.isInstalled supplies
     * package and class. If none does, both stay null. Any exception from building or starting the
     * intent is only printed.
     */
    public static void downloadByThirdPartyDownloader(Context context, String downloadUrl) {
        try {
            // A null context or an empty url returns before the downloader lookup.
            if (context == null || TextUtils.isEmpty(downloadUrl)) {
                return;
            }
            String packageName = null;
            String className = null;
            Set<Map.Entry<String, String>> entrys = ThirdPartyConfig.downloaderMap.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                if (AppUtil.isInstalled(entry.getKey())) {
                    packageName = entry.getKey();
                    className = entry.getValue();
                    break;
                }
            }
            // An explicit component plus the BROWSABLE and DEFAULT categories sends the url, as
            // the intent's data, to the chosen app's activity.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setClassName(packageName, className);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(downloadUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Holds the most recently created confirm or overwrite dialog. Its dismiss listeners use it to
     * hide the keyboard, and updateDownloadPath uses it to refresh the path text. Those dialogs
     * set it back to null when they close.
     */
    public static ACustomDialog customDialog;

    /**
     * Shows the naming dialog for a request and reports the result through callback. A null
     * context, a non-Activity context or a finishing Activity cancels at once. So does a null
     * request or a null resolved MIME type. In all these cases no dialog is built.
     */
    public static void confirmDownload(final Context context, final DownloadRequest request,
                                       final DownloadConfirm callback) {
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            callback.onCancel();
            return;
        }

        if (request == null || request.getResolvedMimeType() == null) {
            callback.onCancel();
            return;
        }

        ACustomDialog.Builder builder = new ACustomDialog.Builder(context);
        builder.setMargin(DisplayUtil.dpToPx(25.0F));
        // On dismissal the listener calls callback.onCancel, hides the keyboard for customDialog,
        // clears that field and sets isConfirmDialogShow back to true.
        builder.setDismissListener(new ACustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onCancel();
                if (customDialog != null && customDialog.getContentView() != null) {
                    AppUtil.hideKeyboard(customDialog.getContentView());
                }
                customDialog = null;
                isConfirmDialogShow = true;
            }
        });
        // The dialog body is inflated from dialog_download. The views found here are reused by the
        // click handlers and the size task below.
        View v = StringUtil.inflate(R.layout.dialog_download);
        final TextView tvName = v.findViewById(R.id.tv_name);
        final EditText etName = v.findViewById(R.id.et_name);
        TextView tvPath = v.findViewById(R.id.tv_path);
        final TextView tvSize = v.findViewById(R.id.tv_size);
        LinearLayout thirdPartyDownload = v.findViewById(R.id.third_party_download);
        final TextView tvThirdPartyName = v.findViewById(R.id.tv_appName);
        final ImageView tvIcon = v.findViewById(R.id.tv_icon);
        // The third-party row is shown only when the setting is on and getThirdPartyDownloader
        // finds an installed app. Its label and icon come from that map.
        if (BrowserSettings.isThirdPartyEnabled()) {
            HashMap dMap = getThirdPartyDownloader();
            if (dMap != null) {
                thirdPartyDownload.setVisibility(View.VISIBLE);
                tvThirdPartyName.setText(dMap.get("appName").toString());
                tvIcon.setImageDrawable((Drawable) dMap.get("icon"));

            }
        }
        // When the flag is false, the rl_root section is hidden. The OK handler then also leaves
        // the request's existing file path alone instead of rebuilding it from the download path.
        if (!isConfirmDialogShow) {
            v.findViewById(R.id.rl_root).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.rl_root).setVisibility(View.VISIBLE);
        }
        ImageView rightArrow = v.findViewById(R.id.iv_right_arrow);
        // In right-to-left layouts the arrow is turned 180 degrees and the path text is aligned to
        // the right.
        if (AppUtil.isRtl()) {
            rightArrow.setRotation(180);
            tvPath.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        tvPath.setText(BrowserSettings.getDownloadPath());

        // Tapping the path row hides the keyboard and opens SelectFileActivity. The path text in
        // this dialog is refreshed by updateDownloadPath, which finds it through customDialog.
        v.findViewById(R.id.ll_path_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideKeyboard(v);
                Intent intent = new Intent(context, SelectFileActivity.class);
                context.startActivity(intent);

            }
        });

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = etName.getEditableText().toString();
                // Selects the part of the name before the last dot, so typing replaces the base
                // name and keeps the extension. For example, "report.pdf" gives index 6 and
                // selects "report". With no dot, or with only a leading dot as in ".bashrc" (index
                // 0), the whole text is selected.
                final int index = fileName.lastIndexOf('.');
                if (index > 0) {
                    etName.setSelection(0, index);
                } else {
                    etName.selectAll();
                }
                // The label is hidden and the edit field is shown, focused and made focusable, and
                // the soft keyboard is requested when the input service is available.
                tvName.setVisibility(View.GONE);
                etName.setVisibility(View.VISIBLE);
                etName.requestFocus();
                InputMethodManager manager = (InputMethodManager)
                        AppHolder.getInstance().context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    etName.setFocusable(true);
                    etName.setFocusableInTouchMode(true);
                    etName.requestFocus();
                    manager.showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        builder.setView(v);

        // Both views start from the request's current file name. The OK handler reads only etName.
        String name = request.getFileName();

        tvName.setText(name);
        etName.setText(name);

        builder.setNegativeButton(R.string.dialog_button_cancel, new ACustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(ACustomDialog dialog) {
                dialog.dismiss();
            }
        });

        // The positive button takes its color from the theme_lite_accent_mode resource.
        builder.setPositiveButtonColor(StringUtil.getColor(R.color.theme_lite_accent_mode));

        builder.setPositiveButton(R.string.dialog_button_ok, new ACustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(ACustomDialog dialog) {
                // When the setting is on and a downloader is installed, OK dismisses the dialog
                // and hands the url to that app. It returns before the name checks and before
                // callback.onConfirm.
                HashMap<String, String> dMap = getThirdPartyDownloader();
                if (BrowserSettings.isThirdPartyEnabled()) {
                    if (dMap != null) {
                        dialog.dismiss();
                        downloadByThirdPartyDownloader(context, request.getUrl());
                        return;
                    }
                }
                // An empty name, or one that trims to ".", shows a toast and returns without
                // dismissing the dialog.
                if (TextUtils.isEmpty(etName.getText().toString()) || etName.getText().toString().trim().equals(".")) {
                    XToast.showToast(context.getResources().getString(R.string.toast_video_title_not_empty));
                    return;
                }

                if (dialog != null && dialog.getContentView() != null) {
                    AppUtil.hideKeyboard(dialog.getContentView());
                }
                String name = etName.getText().toString();
                request.setFileName(name);
                // The path is rebuilt only when the flag is true. For example, a download path of
                // /sdcard/Download and the name a.zip give /sdcard/Download/a.zip.
                if (isConfirmDialogShow) {
                    request.setFilePath(new File(BrowserSettings.getDownloadPath(), name).toString());
                }
                request.setMimeType(RequestHelper.normalizeMimeType(request.getMimeType()));

                if (TextUtils.isEmpty(name)) {
                    XToast.showToast(R.string.download_file_name_illegal_msg);
                    return;
                }
                // The text after the last dot is logged as the file type; for example, "movie.mp4"
                // logs "mp4". Any exception from logging is ignored.
                if (name.contains(".")) {
                    try {
                        AnalyticsUtil.logEvent("download_file", "download_file_type", name.substring(name.lastIndexOf(".") + 1));
                    } catch (Exception e) {
                        //ignore
                    }
                }

                // The dialog is closed before onConfirm, so a duplicate toast or an overwrite
                // dialog that follows is shown on its own.
                dialog.dismiss();
                int status = callback.onConfirm(request);
                // A status of -2 only shows the duplicate toast. Any other negative status opens
                // downloadExistDialog to ask about overwriting. A positive status may show the
                // no-Wi-Fi toast and post EVT_GLOBAL_DOWNLOAD_START.
                if (status < 0) {
                    if (status == -2) {
                        XToast.showToast(R.string.download_file_download_duplicate);
                    } else {
                        downloadExistDialog(context, request, callback);
                    }
                } else if (status > 0) {
                    if (!RequestHelper.isNetworkAllowed()) {
                        showToast(context);
                        EventUtil.post(EEventConstants.EVT_GLOBAL_DOWNLOAD_START);
                    }
                }
            }
        });

        // customDialog is set to this dialog, so the dismiss listener and updateDownloadPath act
        // on it.
        customDialog = builder.create();
        customDialog.show();

        // The prefix string is read here on the calling thread; the background task only looks up
        // and formats the size.
        final String sizePrefix = StringUtil.getString(R.string.download_file_size);
        // A weak reference lets the size TextView be collected if it goes away before the lookup
        // ends. The task then returns without posting anything.
        final WeakReference<TextView> sizeRef = new WeakReference<>(tvSize);

        // The file size is looked up off the main thread and shown once known
        final Runnable sizeTask = new Runnable() {
            @Override
            public void run() {
                if (sizeRef != null) {
                    final long size = RequestHelper.getFileSize(request.getUrl());

                    final String sizeText = RequestHelper.formatSize(size);
                    // The view is fetched after the lookup, which may take a while, so a view
                    // collected in the meantime is caught here.
                    final TextView view = sizeRef.get();
                    if (view == null)
                        return;
                    // post runs the update on the view's UI thread, since the lookup itself ran on
                    // the executor.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A size of zero or less hides the size line. A positive size
                                // shows the prefix, a colon and the formatted value. Any exception
                                // hides the line and is logged.
                                if (size > 0) {
                                    view.setVisibility(View.VISIBLE);
                                    view.setText(sizePrefix + ": " + sizeText);
                                } else {
                                    view.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {

                                Logger.log(e);
                                view.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
        // The task runs on AppApplication.executor, so the dialog is already showing while the
        // size is looked up.
        AppApplication.executor.execute(sizeTask);
    }

    /**
     * Sets the path text of the currently held dialog from BrowserSettings. It does nothing when
     * there is no dialog, no content view or no tv_path view.
     */
    public static void updateDownloadPath() {
        if (customDialog != null && customDialog.getContentView() != null) {
            TextView tvPath = (TextView) customDialog.getContentView().findViewById(R.id.tv_path);
            if (tvPath != null) {
                tvPath.setText(BrowserSettings.getDownloadPath());
            }
        }
    }

    /**
     * Returns a map for the first ThirdPartyConfig.downloaderMap entry whose key matches an
     * installed package name, ignoring case. The map has the keys package, class, appName (the
     * application label) and icon (a Drawable). If no entry matches, it returns null. The
     * installed-package list is fetched again for each entry.
     */
    public static HashMap<String, String> getThirdPartyDownloader() {
        HashMap data = new HashMap<>();
        Context mContext = AppHolder.getInstance().context;
        Set<Map.Entry<String, String>> entrys = ThirdPartyConfig.downloaderMap.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            PackageInfo pkInfo = null;
            PackageManager pkManager = AppHolder.getInstance().context.getPackageManager();
            List<PackageInfo> pkInfoList = pkManager.getInstalledPackages(0);
            if (pkInfoList != null) {
                for (int i = 0; i < pkInfoList.size(); i++) {
                    String pkName = pkInfoList.get(i).packageName;
                    if (pkName.equalsIgnoreCase(entry.getKey()) || pkName.equalsIgnoreCase(entry.getKey())) {
                        pkInfo = pkInfoList.get(i);
                        break;
                    }
                }
            }
            if (pkInfo != null) {
                data.put("package", entry.getKey());
                data.put("class", entry.getValue());
                data.put("appName", pkInfo.applicationInfo.loadLabel(mContext.getPackageManager()));
                data.put("icon", pkInfo.applicationInfo.loadIcon(mContext.getPackageManager()));
                return data;
            }

        }
        return null;
    }
}

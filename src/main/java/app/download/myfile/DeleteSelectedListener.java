/*
 * Handles the confirm button of the delete dialog in the file list. Every checked entry is removed
 * from DownloadManager. When the toggle view passed in is selected, its file is also deleted from
 * disk and its path rescanned. Unchecked entries are gathered into a new list, which replaces the
 * fragment's list half a second after the dialog is dismissed.
 */
package app.download.myfile;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import b.d.b.b.d.a.AppUtil;
import core.common.download.DownloadManager;
import base.util.Logger;

import com.hot.downloader.DownloadBean;
import com.bridaria.downloader.AppApplication;
import com.bridaria.downloader.activity.ins.myfile.MyFileListFragment;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

import java.io.File;
import java.util.ArrayList;

public class DeleteSelectedListener implements ACustomDialog.OnDialogClickListener {
    public final MyFileListFragment fragment;
    public final View view;

    public DeleteSelectedListener(MyFileListFragment myFileListFragment, View view) {
        this.fragment = myFileListFragment;
        this.view = view;
    }

    @Override
    public void onClick(ACustomDialog dialog) {
        if (fragment.downloadList != null) {
            // Builds the list of survivors; the fragment's own list is left untouched during the
            // loop, which keeps the for-each iteration valid.
            final ArrayList<DownloadBean> tempList = new ArrayList<>();
            for (DownloadBean bean : fragment.downloadList) {
                if (bean.isChecked()) {
                    DownloadManager.getInstance().remove(new int[]{bean.getId()});
                    //删除文件
                    if (view.isSelected() && !TextUtils.isEmpty(bean.getFilePath())) {
                        try {
                            Uri uri = Uri.fromFile(new File(bean.getFilePath()));
                            if (uri != null) {
                                File file = new File(uri.getPath());
                                AppUtil.delete(file);
                                // Scanning the path after deletion lets the media store drop its
                                // entry for the missing file.
                                MediaScannerConnection.scanFile(AppApplication.getContext(), new String[]{uri.getPath()}, null, null);
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                } else {
                    tempList.add(bean);
                }
            }
            dialog.dismiss();
            // The 500 ms delay runs on the decor view's queue after the dismissal; the alive check
            // skips the update if the activity finished in the meantime.
            fragment.getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppUtil.isAlive(fragment.getActivity())) {
                        fragment.downloadList = tempList;
                        if (AppUtil.isEmpty(fragment.downloadList)) {
                            fragment.v_download_empty.setVisibility(View.VISIBLE);
                        }
                        AppUtil.isEmpty(fragment.downloadList);
                        if (fragment.editMode) fragment.refreshEditState();
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
            }, 500);
        }
    }
}

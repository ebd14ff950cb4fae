package com.bridaria.downloader.activity.ins.myfile;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.myfile.DeleteSelectedListener;
import app.download.myfile.RefreshFileListTask;
import app.download.myfile.SelectToggleListener;
import core.common.download.DownloadManager;

import com.bridaria.downloader.AppApplication;
import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.HomeActivity;
import com.bridaria.downloader.activity.HotVideoPlayerActivity;
import com.bridaria.downloader.base.ABaseFragment;
import com.bridaria.downloader.bean.EventInfo;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.widget.XToast;
import com.bridaria.downloader.widget.dialog.ACustomDialog;
import com.hot.downloader.DownloadBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Page 1 of the home screen: the finished downloads, newest first. In edit mode (the title button)
 * rows are checked and the delete action removes the checked records, and their files when the
 * dialog's toggle is on.
 */
public class MyFileListFragment extends ABaseFragment {
    public ArrayList<DownloadBean> downloadList = new ArrayList<>();
    public View v_download_empty;
    public boolean editMode;
    public FileListAdapter adapter;
    public RecyclerView rv_file_list;
    public View tv_delete_selected;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_file;
    }

    @Override
    public void initView(View view) {
        rv_file_list = view.findViewById(R.id.rv_file_list);
        v_download_empty = view.findViewById(R.id.v_download_empty);
        tv_delete_selected = view.findViewById(R.id.tv_delete_selected);
        adapter = new FileListAdapter(this);
        // RefreshFileListTask and DeleteSelectedListener only show the empty view; every data
        // change sets it from the list, so a list that gains items hides it again.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }
        });
        rv_file_list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rv_file_list.setAdapter(adapter);
        tv_delete_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        refreshEditState();
    }

    @Override
    public void initData() {
        loadFiles();
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        if (eventInfo.getId() == EEventConstants.EVT_DOWNLOAD_SUCCESS) {
            loadFiles();
        }
    }

    /** Reads the finished downloads off the main thread; RefreshFileListTask applies them. */
    public void loadFiles() {
        final MyFileListFragment fragment = this;
        AppApplication.executor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadBean> list = new ArrayList<>(DownloadManager.getInstance().getDownloads());
                AppApplication.handler.post(new RefreshFileListTask(fragment, list));
            }
        });
    }

    public void updateEmptyView() {
        if (v_download_empty != null) {
            v_download_empty.setVisibility(downloadList == null || downloadList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the selection marks and the delete action in edit mode, hides them otherwise. */
    public void refreshEditState() {
        if (tv_delete_selected != null) {
            tv_delete_selected.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** True when a finished download came from this page link. */
    public boolean containsUrl(String pageLink) {
        if (TextUtils.isEmpty(pageLink)) {
            return false;
        }
        for (DownloadBean bean : DownloadManager.getInstance().getDownloads()) {
            if (pageLink.equals(bean.getSaveDir())) {
                return true;
            }
        }
        return false;
    }

    /** The title button: switches edit mode; leaving it unchecks every row. */
    public void onTitleClick() {
        editMode = !editMode;
        if (!editMode) {
            setAllChecked(false);
        }
        refreshEditState();
    }

    public void setAllChecked(boolean checked) {
        if (downloadList != null) {
            for (DownloadBean bean : downloadList) {
                bean.setChecked(checked);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            onTitleClick();
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).viewpager.setCurrentItem(0);
        }
    }

    /** A tap on a row: toggles its check in edit mode, else plays the file. */
    public void onItemClick(int position) {
        if (downloadList == null || position < 0 || position >= downloadList.size()) {
            return;
        }
        DownloadBean bean = downloadList.get(position);
        if (editMode) {
            bean.setChecked(!bean.isChecked());
            adapter.notifyItemChanged(position);
        } else {
            openFile(bean);
        }
    }

    public void openFile(DownloadBean bean) {
        if (TextUtils.isEmpty(bean.getFilePath()) || !new File(bean.getFilePath()).exists()) {
            XToast.showToast(R.string.myfile_file_missing);
            return;
        }
        Intent intent = new Intent(getActivity(), HotVideoPlayerActivity.class);
        intent.setData(Uri.fromFile(new File(bean.getFilePath())));
        startActivity(intent);
    }

    /** Asks before deleting the checked records; the toggle also deletes their files. */
    public void showDeleteDialog() {
        boolean anyChecked = false;
        if (downloadList != null) {
            for (DownloadBean bean : downloadList) {
                anyChecked |= bean.isChecked();
            }
        }
        if (!anyChecked) {
            XToast.showToast(R.string.myfile_select_first);
            return;
        }
        View toggleView = View.inflate(getActivity(), R.layout.view_delete_files_toggle, null);
        toggleView.setOnClickListener(new SelectToggleListener(this, toggleView));
        new ACustomDialog.Builder(getActivity())
                .setMessage(R.string.myfile_delete_confirm)
                .setView(toggleView)
                .setNegativeButton(R.string.dialog_button_cancel, new ACustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(ACustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_button_ok, new DeleteSelectedListener(this, toggleView))
                .create()
                .show();
    }
}

package com.bridaria.downloader.activity.ins.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import core.common.download.DownloadManager;
import core.common.download.RequestHelper;

import com.hot.downloader.DownloadBean;
import com.bridaria.downloader.R;
import com.bridaria.downloader.utils.EventUtil;

/** Shows the running download's name and progress; posts event 9004 when it completes. */
public class DownloadTaskView extends LinearLayout implements Runnable {
    public TextView tv_task_name;
    public ProgressBar pb_task;
    public TextView tv_task_progress;
    public String url;

    public DownloadTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_download_task, this);
        tv_task_name = findViewById(R.id.tv_task_name);
        pb_task = findViewById(R.id.pb_task);
        tv_task_progress = findViewById(R.id.tv_task_progress);
    }

    /** Follows the download of this url. */
    public void start(String url, String name) {
        this.url = url;
        tv_task_name.setText(name);
        pb_task.setProgress(0);
        tv_task_progress.setText("");
        setVisibility(VISIBLE);
        removeCallbacks(this);
        post(this);
    }

    @Override
    public void run() {
        DownloadBean bean = DownloadManager.getInstance().getDownload(url);
        if (bean != null && bean.getStatus() == DownloadBean.STATUS_SUCCESS) {
            pb_task.setProgress(100);
            url = null;
            EventUtil.post(9004);
            return;
        }
        if (bean != null && bean.getStatus() >= DownloadBean.STATUS_FAILED) {
            setVisibility(GONE);
            url = null;
            return;
        }
        if (bean != null && bean.getTotalBytes() > 0) {
            pb_task.setProgress((int) (bean.getDownloadedBytes() * 100 / bean.getTotalBytes()));
            tv_task_progress.setText(RequestHelper.formatSize(bean.getDownloadedBytes()) + " / " + RequestHelper.formatSize(bean.getTotalBytes()));
        }
        postDelayed(this, 300);
    }

    public void release() {
        removeCallbacks(this);
        url = null;
    }
}

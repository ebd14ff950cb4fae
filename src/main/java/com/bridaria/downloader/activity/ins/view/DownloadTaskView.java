/*
 * Follows a set of downloads by url and polls DownloadManager for their state on this view's own
 * message queue, every 300 ms. start adds a url and begins the poll. run drops downloads that are
 * missing, failed or done, posting the success event for each done one, and shows the progress of
 * the last one still running. release stops the poll. Each of these touches views, so they belong
 * on the main thread, and the poll ends by itself once nothing is running.
 */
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
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.utils.EventUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Shows the latest running download's name and progress; posts EVT_DOWNLOAD_SUCCESS for each
 * followed download that completes, stops following one that failed or is gone, and hides when
 * it follows nothing.
 */
public class DownloadTaskView extends LinearLayout implements Runnable {
    public TextView tv_task_name;
    public ProgressBar pb_task;
    public TextView tv_task_progress;
    /** The followed downloads' urls and names, oldest first. */
    public LinkedHashMap<String, String> tasks = new LinkedHashMap<>();

    public DownloadTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_download_task, this);
        tv_task_name = findViewById(R.id.tv_task_name);
        pb_task = findViewById(R.id.pb_task);
        tv_task_progress = findViewById(R.id.tv_task_progress);
    }

    /** Follows the download of this url too. */
    public void start(String url, String name) {
        // A LinkedHashMap keeps a re-put key in its old place, so the url is removed first to move
        // it to the end; run shows the last running entry.
        tasks.remove(url);
        tasks.put(url, name);
        tv_task_name.setText(name);
        pb_task.setProgress(0);
        tv_task_progress.setText("");
        setVisibility(VISIBLE);
        // Drops any pending poll before posting a new one, so repeated starts keep one poll loop
        // instead of stacking several.
        removeCallbacks(this);
        post(this);
    }

    @Override
    public void run() {
        DownloadBean latest = null;
        // Iterates over a copy of the keys because the loop removes entries; removing from the
        // live key set would throw ConcurrentModificationException.
        for (String url : new ArrayList<>(tasks.keySet())) {
            DownloadBean bean = DownloadManager.getInstance().getDownload(url);
            // A download the manager no longer knows, or one whose status is at or above
            // STATUS_FAILED, is dropped with no event.
            if (bean == null || bean.getStatus() >= DownloadBean.STATUS_FAILED) {
                tasks.remove(url);
            } else if (bean.getStatus() == DownloadBean.STATUS_SUCCESS) {
                // A finished download is dropped after its one event, so each completion is posted
                // only once.
                tasks.remove(url);
                pb_task.setProgress(100);
                EventUtil.post(EEventConstants.EVT_DOWNLOAD_SUCCESS);
            } else {
                // Each running entry overwrites latest and the name, so after the loop both belong
                // to the newest still-running url in the map.
                latest = bean;
                tv_task_name.setText(tasks.get(url));
            }
        }
        // Nothing left running: hide and return without reposting, which ends the poll until the
        // next start.
        if (latest == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // With a total of 0 or less the bar and text keep their previous values. Example: 512 KB
        // of 2048 KB gives 524288 * 100 / 2097152 = 25.
        if (latest.getTotalBytes() > 0) {
            pb_task.setProgress((int) (latest.getDownloadedBytes() * 100 / latest.getTotalBytes()));
            tv_task_progress.setText(RequestHelper.formatSize(latest.getDownloadedBytes()) + " / " + RequestHelper.formatSize(latest.getTotalBytes()));
        }
        // Schedules the next poll; it repeats only while some download is still running.
        postDelayed(this, 300);
    }

    public void release() {
        // Cancels any pending poll and forgets every followed url, so a later start begins afresh.
        removeCallbacks(this);
        tasks.clear();
    }
}

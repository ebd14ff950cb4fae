/*
 * A dialog fragment that names the found video and, on Download, queues it with DownloadUtil. The
 * item may arrive through updateVideo before the view exists: the item and its file name are kept,
 * and onCreateView shows them later. After queuing, the task view, if set, is told about the
 * download and the dialog closes.
 */
package com.bridaria.downloader.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.ins.view.DownloadTaskView;
import com.bridaria.downloader.bean.DownloadItem;
import com.bridaria.downloader.utils.DownloadUtil;

/** Shows the video found; its Download button downloads it and hands it to the DownloadTaskView. */
public class ACheckVideoDialog extends DialogFragment {
    public DownloadItem item;
    public DownloadTaskView taskView;
    public TextView tv_video_name;
    /**
     * Computed in updateVideo and reused by download, so the shown name and the saved name match.
     */
    public String fileName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_check_video, container, false);
        tv_video_name = view.findViewById(R.id.tv_video_name);
        view.findViewById(R.id.btn_download_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        // Shows an item given before the view was created, when tv_video_name was still null.
        if (item != null) {
            updateVideo(item);
        }
        return view;
    }

    public void setDownloadTaskView(DownloadTaskView taskView) {
        this.taskView = taskView;
    }

    public void updateVideo(DownloadItem item) {
        this.item = item;
        fileName = getFileName();
        if (tv_video_name != null) {
            tv_video_name.setText(fileName);
        }
    }

    /** The video's name with its extension, or a name made from the time when the page gave none. */
    public String getFileName() {
        // Needs item to be set; for example, " clip " becomes "clip", and an empty name becomes
        // "video_" followed by the current milliseconds.
        String name = TextUtils.isEmpty(item.name) ? "video_" + System.currentTimeMillis() : item.name.trim();
        // The ".mp4" check is case-sensitive, so "clip.mp4" stays as it is, while "clip.MP4"
        // becomes "clip.MP4.mp4".
        return name.endsWith(".mp4") ? name : name + ".mp4";
    }

    public void download() {
        if (item == null) {
            return;
        }
        // The download is queued with the mime type fixed at "video/mp4" and the name shown in the
        // dialog.
        DownloadUtil.addRequest(getActivity(), item.source, null, "video/mp4", item.url, fileName);
        if (taskView != null) {
            taskView.start(item.source, fileName);
        }
        dismiss();
    }
}

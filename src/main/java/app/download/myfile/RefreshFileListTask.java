/*
 * Swaps a new download list into the file-list fragment when run, but only while its activity is
 * alive. It shows the empty view when the list has no entries, refreshes the edit-mode state if
 * editing, and tells the adapter to redraw.
 */
package app.download.myfile;

import android.view.View;

import b.d.b.b.d.a.AppUtil;

import com.bridaria.downloader.activity.ins.myfile.MyFileListFragment;

import java.util.ArrayList;

public class RefreshFileListTask implements Runnable {
    public final MyFileListFragment fragment;
    public final ArrayList list;

    public RefreshFileListTask(MyFileListFragment myFileListFragment, ArrayList list) {
        this.fragment = myFileListFragment;
        this.list = list;
    }

    @Override
    public void run() {
        if (AppUtil.isAlive(fragment.getActivity())) {
            fragment.downloadList = list;
            if (AppUtil.isEmpty(fragment.downloadList)) {
                fragment.v_download_empty.setVisibility(View.VISIBLE);
            }
            AppUtil.isEmpty(fragment.downloadList);
            if (fragment.editMode) fragment.refreshEditState();
            fragment.adapter.notifyDataSetChanged();
        }
    }
}

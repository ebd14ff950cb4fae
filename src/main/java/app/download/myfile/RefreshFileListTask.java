package app.download.myfile;

import android.view.View;

import b.d.b.b.d.a.b92;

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
        if (b92.c(fragment.getActivity())) {
            fragment.downloadList = list;
            if (b92.b(fragment.downloadList)) {
                fragment.v_download_empty.setVisibility(View.VISIBLE);
            }
            b92.b(fragment.downloadList);
            if (fragment.editMode) fragment.refreshEditState();
            fragment.adapter.notifyDataSetChanged();
        }
    }
}

/*
 * On each click, flips the selected state of the view given at construction, whichever view was
 * actually clicked; the fragment argument is not stored.
 */
package app.download.myfile;

import android.view.View;

import com.bridaria.downloader.activity.ins.myfile.MyFileListFragment;

public class SelectToggleListener implements View.OnClickListener {
    public final View view;

    public SelectToggleListener(MyFileListFragment myFileListFragment, View view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.setSelected(!this.view.isSelected());
    }
}

/*
 * Lets the user pick a storage volume for downloads. initView shows the current download folder's
 * name and files, then adds one row for each volume root from getVolumes. Tapping a row opens a
 * confirm dialog whose OK button hands the volume to SelectDirDialogListener. The chosen folder is
 * held in downloadDir and written to the settings only in finish, which back also goes through;
 * DownloadUtil is then told about the new path.
 */
package com.bridaria.downloader.activity.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.download.selectdir.SelectDirDialogListener;
import app.settings.BrowserSettings;

import com.bridaria.downloader.R;
import com.bridaria.downloader.base.BaseActivity;
import com.bridaria.downloader.utils.DownloadUtil;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chooses the download folder: lists the storage volumes; tapping one asks to confirm and
 * SelectDirDialogListener sets downloadDir to the app's download folder on it and lists its files.
 * Leaving the screen with a chosen downloadDir stores it as the download path.
 */
public class SelectFileActivity extends BaseActivity {
    /** The folder chosen here; null until a volume is confirmed. */
    public String downloadDir;
    /**
     * Replaced in initView by the list from loadFiles, and the adapter uses that same list object
     * as its data.
     */
    public List<File> files = new ArrayList<>();
    public FileAdapter adapter;
    public TextView tv_title_settings;
    public LinearLayout ll_volumes;
    public ListView lv_files;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_file;
    }

    @Override
    public void initView(View root) {
        tv_title_settings = findViewById(R.id.tv_title_settings);
        ll_volumes = findViewById(R.id.ll_volumes);
        lv_files = findViewById(R.id.lv_files);

        // getDownloadPath creates the folder when it is missing, so the listing below reads an
        // existing folder that may be empty.
        File current = new File(BrowserSettings.getDownloadPath());
        tv_title_settings.setText(current.getName());
        files = loadFiles(current.getAbsolutePath());
        adapter = new FileAdapter();
        adapter.data = files;
        lv_files.setAdapter(adapter);

        // Converts 16 dp to pixels for the screen density; for example, 16 × 2.625 gives 42 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // volume is final, so each row's click listener captures its own path.
        for (final String volume : getVolumes(this)) {
            TextView row = new TextView(this);
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(getResources().getColor(R.color.black));
            row.setText(volume);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmVolume(volume);
                }
            });
            ll_volumes.addView(row);
        }
    }

    /**
     * Nothing is stored here; only the OK listener of the dialog acts on the chosen volume.
     */
    public void confirmVolume(String volumePath) {
        new ACustomDialog.Builder(this)
                .setTitle(R.string.select_dir_title)
                .setMessage(getString(R.string.select_dir_confirm, volumePath))
                .setNegativeButton(R.string.dialog_button_cancel, new ACustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(ACustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_button_ok, new SelectDirDialogListener(this, volumePath))
                .create()
                .show();
    }

    /** The roots of the storage volumes the app can write on (the part before /Android/data/). */
    public static List<String> getVolumes(Context context) {
        List<String> volumes = new ArrayList<>();
        // One entry is returned for each volume, and an entry is null when that volume is not
        // currently available, so those entries are skipped.
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            // For example, /storage/1234-5678/Android/data/<pkg>/files has the marker at index 18
            // and gives /storage/1234-5678. A path without the marker, or one that starts with it
            // (index 0), falls back to the primary external storage root.
            String volume = index > 0 ? path.substring(0, index) : Environment.getExternalStorageDirectory().getAbsolutePath();
            // Two folders on the same root, or two fallbacks, collapse into one row.
            if (!volumes.contains(volume)) {
                volumes.add(volume);
            }
        }
        // When every entry was null, the primary storage root is still offered as a choice.
        if (volumes.isEmpty()) {
            volumes.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return volumes;
    }

    /** The files of dir sorted by name; empty when it holds none or cannot be read. */
    public List<File> loadFiles(String dir) {
        List<File> list = new ArrayList<>();
        // listFiles returns null when the folder is missing, is not a folder, or cannot be read.
        File[] found = new File(dir).listFiles();
        if (found != null) {
            // Files compare by path, and here they all share one parent, so this sorts by name;
            // the comparison is case-sensitive on Android, so "Zip" comes before "apple".
            Arrays.sort(found);
            list.addAll(Arrays.asList(found));
        }
        return list;
    }

    /** Back finishes (a task root would else only move to the back), so the choice is stored. */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // Only a volume confirmed through the dialog sets downloadDir; leaving without one keeps
        // the stored path unchanged.
        if (!TextUtils.isEmpty(downloadDir)) {
            BrowserSettings.setDownloadPath(downloadDir);
            DownloadUtil.updateDownloadPath();
        }
        super.finish();
    }

    public static class FileAdapter extends BaseAdapter {
        public List<File> data = new ArrayList<>();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is a TextView, and every row this adapter
            // makes is one.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            // Rows show only the file name, not its full path.
            view.setText(data.get(position).getName());
            return view;
        }
    }
}

/*
 * Confirms a chosen storage root in the directory picker. It builds the app's download folder
 * under that root and creates it if absent. It then reloads the activity's file list from that
 * folder, hands the list to the adapter and shows the folder name as the title.
 */
package app.download.selectdir;

import com.bridaria.downloader.activity.download.SelectFileActivity;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

import java.io.File;

public class SelectDirDialogListener implements ACustomDialog.OnDialogClickListener {
    public final SelectFileActivity activity;
    public final String dirPath;

    public SelectDirDialogListener(SelectFileActivity activity, String dirPath) {
        this.activity = activity;
        this.dirPath = dirPath;
    }

    @Override
    public void onClick(ACustomDialog dialog) {
        //目标文件夹 保存所选下载目录
        activity.downloadDir = dirPath + "/Android/data/" + activity.getPackageName() + "/files/download";
        File targetFile = new File(activity.downloadDir);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        dialog.dismiss();
        activity.files = activity.loadFiles(activity.downloadDir);
        activity.adapter.data = activity.files;
        activity.adapter.notifyDataSetChanged();
        activity.tv_title_settings.setText(targetFile.getName());
    }
}

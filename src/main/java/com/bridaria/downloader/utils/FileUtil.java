/*
 * Copies a finished download into the public Downloads folder. It checks the source, makes the
 * folder, and skips the copy when the file already lives there. Otherwise it picks a free name,
 * copies through DownloadManager.copy and tells the media scanner about the new file. Any
 * exception ends in a log entry and null.
 */
package com.bridaria.downloader.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.hot.downloader.DownloadBean;

import base.util.Logger;
import core.common.download.DownloadManager;

import java.io.File;

public class FileUtil {
    /**
     * Copies a finished download from the app's folder into the public Downloads folder, as name
     * (or "name (1).ext" ... when taken). Returns the copy's path, or null when nothing was copied.
     */
    public static String copyPrivateToDownload(Context context, String path, String name, DownloadBean bean) {
        try {
            File source = new File(path);
            if (!source.isFile()) {
                return null;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // Canonical paths make different spellings of the same folder compare equal; the file
            // is then already public, and its own path is returned.
            if (dir.getCanonicalPath().equals(source.getParentFile().getCanonicalPath())) {
                return source.getPath();
            }
            if (name == null || name.isEmpty()) {
                name = source.getName();
            }
            File target = new File(dir, name);
            int dot = name.lastIndexOf('.');
            // dot > 0 keeps a leading dot in the base: ".hidden" has no extension, while
            // "clip.mp4" splits into "clip" and ".mp4".
            String base = dot > 0 ? name.substring(0, dot) : name;
            String ext = dot > 0 ? name.substring(dot) : "";
            // Counts up from 1 until a name is free: with clip.mp4 and clip (1).mp4 present, the
            // copy becomes clip (2).mp4.
            for (int i = 1; target.exists(); i++) {
                target = new File(dir, base + " (" + i + ")" + ext);
            }
            DownloadManager.copy(source, target);
            String mime = bean == null ? null : bean.getMimeType();
            // Scanning makes the copy visible to media apps; a null mime array leaves the type to
            // the scanner.
            MediaScannerConnection.scanFile(context, new String[]{target.getPath()}, mime == null ? null : new String[]{mime}, null);
            return target.getPath();
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }
}

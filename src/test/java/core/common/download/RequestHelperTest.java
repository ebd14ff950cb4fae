/*
 * Checks RequestHelper's pure helpers for file names, MIME types and sizes, then the return codes
 * of DownloadManager.add. In the second test Wi-Fi only is on while the device uses mobile data,
 * so every added download waits for the network and nothing is fetched.
 */
package core.common.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hot.downloader.DownloadBean;
import com.hot.downloader.DownloadRequest;
import com.hot.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;


@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    @Test
    public void namesMimeTypesAndSizes() {
        // Query and fragment are cut from the last path segment.
        assertEquals("clip.mp4", RequestHelper.guessFileName("http://h/a/clip.mp4?x=1#t", null, null));
        // A Content-Disposition filename takes priority over the URL.
        assertEquals("my report.pdf", RequestHelper.guessFileName("http://h/get?id=3", "attachment; filename=\"my report.pdf\"", null));
        // The segment is percent-decoded, and the MIME type, matched regardless of case, supplies
        // .mp4.
        assertEquals("my clip.mp4", RequestHelper.guessFileName("http://h/my%20clip", null, "Video/MP4"));
        // A URL ending in a slash has no name, so a default base plus .bin is used.
        assertEquals("downloadfile.bin", RequestHelper.guessFullFileName("http://h/dir/", null, null));
        assertEquals("song.mp3", RequestHelper.guessFullFileName("http://h/song", null, "audio/mpeg"));

        // Whitespace is trimmed, case is lowered and parameters after ';' are dropped; empty and
        // null both give null.
        assertEquals("video/mp4", RequestHelper.normalizeMimeType(" Video/MP4; codecs=avc1"));
        assertNull(RequestHelper.normalizeMimeType(""));
        assertNull(RequestHelper.normalizeMimeType(null));
        DownloadRequest request = new DownloadRequest("http://h/x");
        request.setFilePath("/d/old.bin");
        request.setFileName("new.mp4");
        // setFileName swaps only the last path segment, keeping the directory. The resolved MIME
        // type follows the extension until setMimeType overrides it.
        assertEquals("/d/new.mp4", request.getFilePath());
        assertEquals("video/mp4", request.getResolvedMimeType());
        request.setMimeType("image/png");
        assertEquals("image/png", request.getResolvedMimeType());

        assertEquals("512 B", RequestHelper.formatSize(512));
        // Steps of 1024 with one decimal: 1536/1024 = 1.5 KB and 1572864/1048576 = 1.5 MB. A
        // negative size gives an empty string.
        assertEquals("1.5 KB", RequestHelper.formatSize(1536));
        assertEquals("1.5 MB", RequestHelper.formatSize(1572864));
        assertEquals("", RequestHelper.formatSize(-1));
        // Nothing listens on port 1, so the failed lookup reports -1.
        assertEquals(-1, RequestHelper.getFileSize("http://127.0.0.1:1/none"));
    }

    @Test
    public void duplicateAndExistingFileStatuses() throws Exception {
        // Wi-Fi only without Wi-Fi holds each download, so nothing leaves the machine
        SPUtils.put("download_wifi_only", true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(RequestHelper.isNetworkAllowed());
        DownloadManager manager = new DownloadManager();
        DownloadRequest first = new DownloadRequest("http://h/one.mp4");
        first.setFilePath(RequestHelper.resolveFilePath("one.mp4"));
        // A successful add returns a positive id, and the record waits for the network; adding the
        // same request again returns DUPLICATE.
        int id = manager.add(first);
        assertTrue(id > 0);
        assertEquals(DownloadBean.STATUS_WAITING_NETWORK, manager.getDownload("http://h/one.mp4").getStatus());
        assertEquals(DownloadConfirm.DUPLICATE, manager.add(first));

        File existing = new File(RequestHelper.resolveFilePath("two.mp4"));
        assertTrue(existing.createNewFile());
        DownloadRequest second = new DownloadRequest("http://h/two.mp4");
        second.setFilePath(existing.getPath());
        // An existing target file is refused with FILE_EXISTS unless overwrite is set; once it is,
        // the add succeeds with the next id.
        assertEquals(DownloadConfirm.FILE_EXISTS, manager.add(second));
        second.setOverwrite(true);
        assertEquals(id + 1, manager.add(second));

        manager.remove(new int[]{id});
        assertNull(manager.getDownload("http://h/one.mp4"));
        // After removal the same URL can be added again and gets a new id above every earlier one.
        assertTrue(manager.add(first) > id + 1);
    }
}

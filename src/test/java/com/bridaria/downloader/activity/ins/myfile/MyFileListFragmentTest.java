/*
 * Tests the page that lists finished downloads, using real downloads from a local server that
 * sends a 1500-byte body on every path. Most tests enqueue their downloads through DownloadManager
 * first and wait until each reaches STATUS_SUCCESS, then startHome opens HomeActivity, moves the
 * pager to page 1 and waits until the list holds the expected count. waitFor polls a condition
 * while running the main looper, since downloads finish on other threads and the list updates
 * through posted work. The link set with setSaveDir is the page link that containsUrl and the
 * duplicate check match against.
 */
package com.bridaria.downloader.activity.ins.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.HomeActivity;
import com.bridaria.downloader.activity.HotVideoPlayerActivity;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.utils.DownloadUtil;
import com.bridaria.downloader.utils.EventUtil;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.hot.downloader.DownloadBean;
import com.hot.downloader.DownloadRequest;
import com.sun.net.httpserver.HttpServer;

import ads.AdState;
import app.settings.BrowserSettings;
import core.common.download.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyFileListFragmentTest {
    /**
     * The page link saved with the downloads; containsUrl is expected to find it.
     */
    static final String PAGE = "https://l.likee.video/v/abc";
    HttpServer server;
    ActivityController<HomeActivity> controller;
    HomeActivity activity;
    MyFileListFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // 1500 bytes, which the list shows as "1.5 KB".
            byte[] body = new byte[1500];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // controller stays null when a test fails before startHome, so there is nothing to tear
        // down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 10 ms, then a final check that fails with "timed out".
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** A real download from the local server, finished. */
    DownloadBean download(String name, String pageLink) throws Exception {
        // Uri.encode escapes the name, so "clip #2.mp4" stays in the path; a raw '#' would start a
        // URL fragment.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + Uri.encode(name);
        DownloadRequest request = new DownloadRequest(url);
        request.setFilePath(new File(BrowserSettings.getDownloadPath(), name).getPath());
        // The save-dir field carries the page link here, and may be null.
        request.setSaveDir(pageLink);
        DownloadManager.getInstance().enqueue(request);
        waitFor(() -> DownloadManager.getInstance().getDownload(url).getStatus() == DownloadBean.STATUS_SUCCESS);
        return DownloadManager.getInstance().getDownload(url);
    }

    void startHome(int listed) throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        fragment = activity.myFileFragment;
        // The list is on page 1; false switches without smooth scrolling.
        activity.viewpager.setCurrentItem(1, false);
        // Both the list and the adapter must reach the count, as the adapter is filled after the
        // list.
        waitFor(() -> fragment.downloadList.size() == listed && fragment.adapter.getItemCount() == listed);
    }

    View row(int position) throws Exception {
        // A view holder exists only after the RecyclerView has laid out that row, so this polls.
        waitFor(() -> fragment.rv_file_list.findViewHolderForAdapterPosition(position) != null);
        return fragment.rv_file_list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsFinishedDownloadsNewestFirstAndRereadsOnEvent() throws Exception {
        startHome(0);
        waitFor(() -> fragment.v_download_empty.getVisibility() == View.VISIBLE);

        download("a.mp4", PAGE);
        // Enqueued after a.mp4, so newest-first puts it at position 0.
        download("b.mp4", null);
        // The event makes the page read the finished downloads again.
        EventUtil.post(EEventConstants.EVT_DOWNLOAD_SUCCESS);
        waitFor(() -> fragment.downloadList.size() == 2);

        assertEquals("b.mp4", fragment.downloadList.get(0).getFileName());
        assertEquals(View.GONE, fragment.v_download_empty.getVisibility());
        View first = row(0);
        assertEquals("b.mp4", ((TextView) first.findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals("1.5 KB", ((TextView) first.findViewById(R.id.tv_file_size)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.iv_check).getVisibility());
    }

    @Test
    public void tapPlaysTheFileAndLeavingShowsTheAdThenFinishes() throws Exception {
        DownloadBean bean = download("clip.mp4", PAGE);
        startHome(1);

        row(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(bean.getFilePath())), intent.getData());

        HotVideoPlayerActivity player = Robolectric.buildActivity(HotVideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(intent.getData().toString(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // With an interstitial loaded, finish shows the ad dialog first and the player only
        // finishes within 500 ms.
        AdState.loadedAd = new InterstitialAd();
        player.finish();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(player.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isFinishing());
    }

    @Test
    public void titleButtonSwitchesEditModeAndBackLeavesItThenPage() throws Exception {
        download("a.mp4", PAGE);
        startHome(1);

        // In edit mode a row tap checks the row instead of playing it.
        activity.findViewById(R.id.btn_title_action).performClick();
        assertTrue(fragment.editMode);
        assertEquals(View.VISIBLE, fragment.tv_delete_selected.getVisibility());
        row(0).performClick();
        assertTrue(fragment.downloadList.get(0).isChecked());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_check).getVisibility());
        assertTrue(row(0).findViewById(R.id.iv_check).isSelected());

        // The first back leaves edit mode and unchecks rows while staying on page 1; only the
        // second back goes to page 0.
        activity.onBackPressed();
        assertFalse(fragment.editMode);
        assertFalse(fragment.downloadList.get(0).isChecked());
        assertEquals(View.GONE, fragment.tv_delete_selected.getVisibility());
        assertEquals(1, activity.viewpager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(0, activity.viewpager.getCurrentItem());
    }

    /** Deletes the checked row; the toggle clicked (or not) before OK. */
    void deleteChecked(int position, boolean alsoFiles) throws Exception {
        // The row is checked through its bean rather than by tapping it.
        fragment.downloadList.get(position).setChecked(true);
        fragment.tv_delete_selected.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View toggle = dialog.findViewById(R.id.ll_delete_files_toggle);
        if (alsoFiles) {
            toggle.performClick();
        }
        // The toggle starts unselected, and one click selects it.
        assertEquals(alsoFiles, toggle.isSelected());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog.isShowing());
        // Time is allowed for the deletion to finish before the test looks at the list and files.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void deleteKeepsFilesUnlessToggled() throws Exception {
        DownloadBean a = download("a.mp4", PAGE);
        DownloadBean b = download("clip #2.mp4", null);
        startHome(2);
        // Enters edit mode so the delete button is shown.
        fragment.onTitleClick();

        // Newest first puts a.mp4 at position 1; without the toggle its record goes but the file
        // stays.
        deleteChecked(1, false);
        assertEquals(1, fragment.downloadList.size());
        assertNull(DownloadManager.getInstance().getDownload(a.getUrl()));
        assertTrue(new File(a.getFilePath()).exists());

        deleteChecked(0, true);
        assertTrue(fragment.downloadList.isEmpty());
        assertNull(DownloadManager.getInstance().getDownload(b.getUrl()));
        assertFalse(new File(b.getFilePath()).exists());
        assertEquals(View.VISIBLE, fragment.v_download_empty.getVisibility());
    }

    @Test
    public void aSameNamedDownloadOverwritesTheFileAndItsRow() throws Exception {
        startHome(0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Two URLs saved under the same name: the second download's record replaces the first,
        // leaving one row.
        DownloadUtil.addRequest(activity, base + "/one", null, "video/mp4", PAGE, "clip.mp4");
        waitFor(() -> DownloadManager.getInstance().getDownload(base + "/one").getStatus() == DownloadBean.STATUS_SUCCESS);
        DownloadUtil.addRequest(activity, base + "/two", null, "video/mp4", PAGE + "2", "clip.mp4");
        waitFor(() -> DownloadManager.getInstance().getDownload(base + "/two").getStatus() == DownloadBean.STATUS_SUCCESS);
        EventUtil.post(EEventConstants.EVT_DOWNLOAD_SUCCESS);
        waitFor(() -> fragment.adapter.getItemCount() == 1);
        assertEquals(base + "/two", fragment.downloadList.get(0).getUrl());
        assertNull(DownloadManager.getInstance().getDownload(base + "/one"));
    }

    @Test
    public void containsUrlMatchesThePageLinkOfAListedDownload() throws Exception {
        download("a.mp4", PAGE);
        startHome(1);

        assertTrue(fragment.containsUrl(PAGE));
        assertFalse(fragment.containsUrl("https://l.likee.video/v/other"));
        // The download page's duplicate check agrees with the list.
        assertTrue(activity.downloadFragment.isDuplicateUrl(PAGE));
    }
}

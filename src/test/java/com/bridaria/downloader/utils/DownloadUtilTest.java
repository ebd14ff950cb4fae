/*
 * Tests DownloadUtil and DownloadManager end to end against an HttpServer on a free loopback port.
 * The server answers any path starting with /missing with 404, HEAD with only a Content-Length,
 * and every other GET with the fixed 17-byte BODY typed as video/mp4. Downloads finish on other
 * threads, so await repeatedly idles the main looper and polls the manager for a URL's status. The
 * tests cover file naming and copying, the confirm dialog with renaming and overwriting, the
 * Wi-Fi-only hold, handing off to another installed downloader, and records that persist.
 */
package com.bridaria.downloader.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridaria.downloader.R;
import com.hot.downloader.DownloadBean;
import com.hot.downloader.DownloadRequest;
import com.hot.utils.SPUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import app.settings.BrowserSettings;
import core.common.download.DownloadConfirm;
import core.common.download.DownloadListener;
import core.common.download.DownloadManager;
import core.common.download.NetworkConfirm;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {
    /**
     * 17 bytes long; the confirm dialog's "Size: 17 B" and the downloaded-bytes check both depend
     * on this length.
     */
    static final byte[] BODY = "seventeen bytes!!".getBytes();
    static final String PAGE = "https://page.example/watch/1";
    HttpServer server;
    String base;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so parallel runs don't clash; the real port is
        // read back when base is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                // The /missing check comes first, so HEAD and GET both get 404 there; -1 as the
                // length means no body.
                if (ex.getRequestURI().getPath().startsWith("/missing")) {
                    ex.sendResponseHeaders(404, -1);
                } else if (ex.getRequestMethod().equals("HEAD")) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(BODY.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    ex.getResponseHeaders().set("Content-Type", "video/mp4");
                    // The exact body length is declared up front, so the client sees a
                    // Content-Length equal to BODY.length.
                    ex.sendResponseHeaders(200, BODY.length);
                    ex.getResponseBody().write(BODY);
                }
                // Closing ends the exchange; without it the client would wait for more of the
                // response.
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A bare Activity hosts the dialogs and records the intents started by DownloadUtil.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A delay of 0 frees the port at once instead of waiting for open exchanges.
        server.stop(0);
    }

    static DownloadBean await(String url, int status) throws Exception {
        // Up to 250 rounds of 20 ms (about 5 s). Each round first runs posted main-looper work,
        // because status callbacks land there.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadBean bean = DownloadManager.getInstance().getDownload(url);
            if (bean != null && bean.getStatus() == status) {
                return bean;
            }
            Thread.sleep(20);
        }
        // fail throws, so the return after it is never reached.
        fail("no status " + status + " for " + url);
        return null;
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // idle runs only work that is already due, unlike the settings helper, which also advances
        // the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addRequestDownloadsIntoTheFolderAndCopiesToDownloads() throws Exception {
        String url = base + "/v/clip.mp4?sig=1";
        // The name comes from the URL path with the query dropped (clip.mp4). The record keeps the
        // page link in saveDir, and a copy of the finished file also lands in the public Downloads
        // folder.
        DownloadUtil.addRequest(activity, url, null, "video/mp4", PAGE);
        DownloadBean bean = await(url, DownloadBean.STATUS_SUCCESS);
        File file = new File(BrowserSettings.getDownloadPath(), "clip.mp4");
        assertEquals(file.getPath(), bean.getFilePath());
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        assertEquals(PAGE, bean.getSaveDir());
        assertEquals("video/mp4", bean.getMimeType());
        File pub = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "clip.mp4");
        assertArrayEquals(BODY, Files.readAllBytes(pub.toPath()));

        // explicit name (5th form) and the simple request (guessFullFileName, page link kept)
        DownloadUtil.addRequest(activity, base + "/v/a", null, null, PAGE, "named.mp4");
        // The six-argument form takes the file name as given, overriding the name from the URL.
        assertTrue(await(base + "/v/a", DownloadBean.STATUS_SUCCESS).getFilePath().endsWith("/named.mp4"));
        DownloadUtil.startSimpleRequest(activity, base + "/v/noext", PAGE, false);
        DownloadBean simple = await(base + "/v/noext", DownloadBean.STATUS_SUCCESS);
        // With no extension and no MIME type, the guessed name gets .bin.
        assertTrue(simple.getFilePath().endsWith("/noext.bin"));
        assertEquals(PAGE, simple.getSaveDir());

        // a server error fails and claims no file
        DownloadUtil.addRequest(activity, base + "/missing/gone.mp4", null, "video/mp4", PAGE);
        // A 404 ends as FAILED, and no file is left at the path the record holds.
        DownloadBean failed = await(base + "/missing/gone.mp4", DownloadBean.STATUS_FAILED);
        assertFalse(new File(failed.getFilePath()).exists());
        assertEquals(3, DownloadManager.getInstance().getDownloads().size());
    }

    @Test
    public void confirmDownloadShowsNameSizeAndOverwritesAfterAsking() throws Exception {
        final String url = base + "/v/movie.mp4";
        File existing = new File(BrowserSettings.getDownloadPath(), "movie.mp4");
        OutputStream out = new FileOutputStream(existing);
        out.write("old".getBytes());
        out.close();
        // The file already exists with other content, so the confirm flow must reach its overwrite
        // question.
        DownloadRequest request = new DownloadRequest(url);
        request.setFilePath(existing.getPath());
        request.setDownloadListener(new DownloadListener() {
            public void onDownloadStatusChanged(DownloadBean bean) {
            }

            public void onDownloadNetworkConfirm(DownloadBean bean, NetworkConfirm networkConfirm) {
            }

            public void onDownloadAddConfirm(DownloadRequest r, DownloadConfirm confirm) {
                // Routing the add confirmation to confirmDownload is what opens
                // DownloadUtil.customDialog, which the test reads next.
                DownloadUtil.confirmDownload(activity, r, confirm);
            }
        });
        DownloadManager.getInstance().enqueue(request);
        Dialog dialog = DownloadUtil.customDialog.dialog;
        TextView size = dialog.findViewById(R.id.tv_size);
        // The size arrives after a HEAD request off the main thread; this polls up to about 5 s
        // until the size view becomes visible.
        for (int i = 0; i < 250 && size.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Size: 17 B", size.getText().toString());
        assertEquals(BrowserSettings.getDownloadPath(), ((TextView) dialog.findViewById(R.id.tv_path)).getText().toString());

        click(dialog, R.id.tv_name);
        EditText name = dialog.findViewById(R.id.et_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        // Opening the name editor pre-selects the base name without its extension.
        assertEquals("movie", name.getText().subSequence(name.getSelectionStart(), name.getSelectionEnd()).toString());
        // A name made only of a space and a dot counts as empty, so positive only shows the toast
        // and the dialog stays open.
        name.setText(" . ");
        click(dialog, R.id.btn_positive);
        assertEquals(activity.getString(R.string.toast_video_title_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("movie.mp4");
        click(dialog, R.id.btn_positive);
        assertFalse(dialog.isShowing());
        // Because the chosen file exists, confirming opens a second dialog; its positive button
        // overwrites the file, replacing "old" with BODY.
        Dialog exists = ShadowDialog.getLatestDialog(); // the file exists: asks to overwrite
        assertNotSame(dialog, exists);
        click(exists, R.id.btn_positive);
        await(url, DownloadBean.STATUS_SUCCESS);
        assertArrayEquals(BODY, Files.readAllBytes(existing.toPath()));
    }

    /** Wi-Fi only on, and the device on mobile data. */
    public static void onMobileData(Context context) {
        // Wi-Fi only plus an active mobile network is the state in which downloads are held back.
        SPUtils.put("download_wifi_only", true);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void withoutWifiTheDownloadWaitsForTheNetworkDialog() throws Exception {
        onMobileData(activity);
        String url = base + "/v/held.mp4";
        DownloadUtil.addRequest(activity, url, null, "video/mp4", PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        // The held download waits with WAITING_NETWORK and a toast; positive in the network dialog
        // lets it run to success.
        assertEquals(DownloadBean.STATUS_WAITING_NETWORK, DownloadManager.getInstance().getDownload(url).getStatus());
        assertEquals(activity.getString(R.string.toast_no_wifi), ShadowToast.getTextOfLatestToast());
        click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
        await(url, DownloadBean.STATUS_SUCCESS);

        String url2 = base + "/v/dropped.mp4";
        DownloadUtil.addRequest(activity, url2, null, "video/mp4", PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the network dialog drops the request, so the manager holds no record for it.
        click(ShadowDialog.getLatestDialog(), R.id.btn_negative);
        assertNull(DownloadManager.getInstance().getDownload(url2));
    }

    @Test
    public void thirdPartyDownloaderGetsTheLink() throws Exception {
        // The switch is on and the shadow package manager reports an installed app with a label,
        // so the confirm dialog offers the third-party section with that name.
        SPUtils.put("third_party_download", true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.dv.adm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.dv.adm";
        info.applicationInfo.nonLocalizedLabel = "ADM";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        String url = base + "/v/third.mp4";
        DownloadRequest request = new DownloadRequest(url);
        request.setFilePath(new File(BrowserSettings.getDownloadPath(), "third.mp4").getPath());
        final int[] confirmed = {0};
        DownloadUtil.confirmDownload(activity, request, new DownloadConfirm() {
            public int onConfirm(DownloadRequest r) {
                return ++confirmed[0];
            }

            public void onCancel() {
            }
        });
        Dialog dialog = DownloadUtil.customDialog.dialog;
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.third_party_download).getVisibility());
        assertEquals("ADM", ((TextView) dialog.findViewById(R.id.tv_appName)).getText().toString());
        click(dialog, R.id.btn_positive);
        // Positive hands the URL to that app's activity as ACTION_VIEW, and the confirm callback
        // is never called, so nothing downloads here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.dv.adm.AEditor", intent.getComponent().getClassName());
        assertEquals(url, intent.getDataString());
        assertEquals(0, confirmed[0]);
    }

    @Test
    public void recordsSurviveARestartUntilRemoved() throws Exception {
        String url = base + "/v/kept.mp4";
        DownloadRequest request = new DownloadRequest(url);
        request.setFilePath(new File(BrowserSettings.getDownloadPath(), "kept.mp4").getPath());
        request.setSaveDir(PAGE);
        DownloadManager.getInstance().enqueue(request);
        DownloadBean bean = await(url, DownloadBean.STATUS_SUCCESS);

        // A new DownloadManager reads stored records, so these checks show the record survives a
        // restart with its id, URL, page, file URI and byte count.
        DownloadBean read = new DownloadManager().getDownloads().get(0);
        assertEquals(bean.getId(), read.getId());
        assertEquals(url, read.getUrl());
        assertEquals(PAGE, read.getSaveDir());
        assertEquals(new File(bean.getFilePath()).toURI().toString(), read.getFileUri());
        assertEquals(BODY.length, read.getDownloadedBytes());

        // Removing deletes only the record: the file stays, and both a fresh manager and the
        // shared instance no longer have it.
        DownloadManager.getInstance().remove(new int[]{bean.getId()});
        assertTrue(new File(bean.getFilePath()).exists());
        assertTrue(new DownloadManager().getDownloads().isEmpty());
        assertNull(DownloadManager.getInstance().getDownload(url));
    }}

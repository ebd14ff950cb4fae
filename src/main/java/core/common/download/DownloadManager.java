/*
 * Keeps every download record of the run in records and fetches each accepted request on its own
 * daemon thread. enqueue passes the request to its listener for confirmation. add rejects
 * duplicates and existing files and creates a record, then starts it or holds it behind a
 * NetworkConfirm. download streams into a .part file, moves it onto the target and saves. The
 * records list and lastId are guarded by the instance lock, while worker threads write status and
 * byte counts outside that lock. Only successful records are written to the store, and a new
 * instance reads them back.
 */
package core.common.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hot.downloader.DownloadBean;
import com.hot.downloader.DownloadRequest;

import app.settings.BrowserSettings;
import base.util.Logger;
import core.AppHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app's downloader: each confirmed request is fetched over HTTP on its own thread into its
 * file. The finished records are kept in files/downloads.json and read back by a new instance.
 */
public class DownloadManager {
    public static final String STORE_NAME = "downloads.json";
    public static DownloadManager instance;

    /** Every record of this run, finished ones included, oldest first. */
    public final List<DownloadBean> records = new ArrayList<>();
    /**
     * The highest id in use; load raises it to the largest stored id, and add increments it under
     * the lock, so new ids do not repeat stored ones.
     */
    public int lastId;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public DownloadManager() {
        // Stored records are read once here; if AppHolder has no context yet, storeFile is null
        // and the instance starts with an empty list.
        load();
    }

    /** Asks the request's listener to confirm it (without a listener it is added at once). */
    public void enqueue(final DownloadRequest request) {
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            return;
        }
        DownloadConfirm confirm = new DownloadConfirm() {
            // Set once onConfirm runs, so a later onCancel only skips its log line.
            boolean done;

            @Override
            public int onConfirm(DownloadRequest r) {
                done = true;
                // A null argument falls back to the request handed to enqueue.
                return add(r == null ? request : r);
            }

            @Override
            public void onCancel() {
                if (!done) {
                    Logger.log("DownloadManager", "not added: " + request.getUrl());
                }
            }
        };
        if (request.getDownloadListener() == null) {
            // With no listener the request is added at once, and its id or error code is
            // discarded.
            confirm.onConfirm(request);
        } else {
            request.getDownloadListener().onDownloadAddConfirm(request, confirm);
        }
    }

    /** The new record's id, or DownloadConfirm.DUPLICATE / FILE_EXISTS. */
    public int add(DownloadRequest request) {
        final DownloadBean bean;
        // The duplicate check, the file check and the record insert share one lock, so two threads
        // adding the same url cannot both pass isDuplicate.
        synchronized (this) {
            if (isDuplicate(request.getUrl())) {
                return DownloadConfirm.DUPLICATE;
            }
            if (TextUtils.isEmpty(request.getFilePath())) {
                // With no path set, the name comes from the url and the MIME type, and the file
                // goes into the download folder.
                request.setFilePath(RequestHelper.resolveFilePath(RequestHelper.guessFullFileName(request.getUrl(), null, request.getMimeType())));
            }
            if (!request.isOverwrite() && new File(request.getFilePath()).exists()) {
                return DownloadConfirm.FILE_EXISTS;
            }
            bean = new DownloadBean();
            bean.id = ++lastId;
            bean.url = request.getUrl();
            bean.saveDir = request.getSaveDir();
            bean.filePath = request.getFilePath();
            bean.mimeType = RequestHelper.normalizeMimeType(request.getResolvedMimeType());
            bean.listener = request.getDownloadListener();
            bean.createTime = System.currentTimeMillis();
            records.add(bean);
        }
        // isNetworkAllowed already returns true when Wi-Fi only is off; the first test only skips
        // the connectivity lookup in that case.
        if (BrowserSettings.isWifiOnly() && !RequestHelper.isNetworkAllowed()) {
            bean.status = DownloadBean.STATUS_WAITING_NETWORK;
            final NetworkConfirm networkConfirm = new NetworkConfirm();
            networkConfirm.service = new NetworkConfirm.Service() {
                @Override
                public void start() throws RemoteException {
                    // Both actions check for the waiting status, so only the first of start or
                    // cancel takes effect; a second start finds the status is no longer waiting
                    // and does nothing.
                    if (bean.status == DownloadBean.STATUS_WAITING_NETWORK) {
                        bean.status = DownloadBean.STATUS_PENDING;
                        DownloadManager.this.start(bean);
                    }
                }

                @Override
                public void cancel() throws RemoteException {
                    if (bean.status == DownloadBean.STATUS_WAITING_NETWORK) {
                        remove(new int[]{bean.id});
                    }
                }
            };
            // With no listener nothing is ever asked, so the record stays waiting until it is
            // removed.
            if (bean.listener != null) {
                final DownloadListener listener = bean.listener;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadNetworkConfirm(bean, networkConfirm);
                    }
                });
            }
        } else {
            start(bean);
        }
        // The id is returned even while the download is held for network confirmation.
        return bean.id;
    }

    /** The url is queued, waiting, running, or done with its file still there. */
    public synchronized boolean isDuplicate(String url) {
        for (DownloadBean b : records) {
            if (TextUtils.equals(b.url, url)) {
                // Failed and canceled records never block a new request for the same url.
                if (b.status == DownloadBean.STATUS_PENDING || b.status == DownloadBean.STATUS_RUNNING
                        || b.status == DownloadBean.STATUS_WAITING_NETWORK) {
                    return true;
                }
                // A finished download whose file has since been deleted does not count, so the url
                // can be fetched again.
                if (b.status == DownloadBean.STATUS_SUCCESS && new File(b.filePath).exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void start(final DownloadBean bean) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(bean);
            }
        }, "download-" + bean.id);
        // As a daemon thread, a running download does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** Runs on the worker thread. */
    public void download(DownloadBean bean) {
        File target = new File(bean.filePath);
        File part = new File(bean.filePath + ".part");
        HttpURLConnection conn = null;
        try {
            // The running status is announced before connecting, so the listener hears it even
            // when the connection then fails.
            bean.status = DownloadBean.STATUS_RUNNING;
            notifyStatus(bean);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(bean.url).openConnection();
            bean.connection = conn;
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // Redirects are followed first, so the code tested is the final one; an error code
            // goes to the failure path below.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + bean.url);
            }
            String length = conn.getHeaderField("Content-Length");
            if (length != null) {
                try {
                    bean.totalBytes = Long.parseLong(length.trim());
                } catch (NumberFormatException e) {
                    bean.totalBytes = -1;
                }
            }
            if (bean.mimeType == null) {
                // The server's Content-Type is used only when the request gave no type and none
                // could be inferred from the file name.
                bean.mimeType = RequestHelper.normalizeMimeType(conn.getContentType());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[16 * 1024];
                int n;
                // canceled is checked before each read; a read already blocked is broken when
                // remove disconnects the connection, which lands in the catch.
                while (!bean.canceled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    bean.downloadedBytes += n;
                }
            } finally {
                out.close();
                in.close();
            }
            // A canceled download deletes its partial file and returns; the finally block still
            // disconnects, but no status is sent.
            if (bean.canceled) {
                part.delete();
                return;
            }
            // For example, Content-Length 1000 with 800 bytes read throws here and marks the
            // download failed. With an unknown size (-1) any length is accepted.
            if (bean.totalBytes >= 0 && bean.downloadedBytes < bean.totalBytes) {
                throw new IOException("incomplete: " + bean.downloadedBytes + " of " + bean.totalBytes);
            }
            if (target.exists()) {
                target.delete();
            }
            // If renaming fails, for example when the two paths are on different volumes, the data
            // is copied instead and the part file removed.
            if (!part.renameTo(target)) {
                copy(part, target);
                part.delete();
            }
            bean.totalBytes = bean.downloadedBytes;
            bean.status = DownloadBean.STATUS_SUCCESS;
            // The file is this download's now: an earlier record of it leaves.
            synchronized (this) {
                // Walking backwards keeps the remaining indexes valid while items are removed.
                for (int i = records.size() - 1; i >= 0; i--) {
                    if (records.get(i) != bean && TextUtils.equals(records.get(i).filePath, bean.filePath)) {
                        records.remove(i);
                    }
                }
            }
            // The store is written only on success, since save keeps only finished records.
            save();
        } catch (Exception e) {
            // Any exception, HTTP errors and incomplete bodies included, removes the part file. A
            // cancel that broke the read ends silently rather than being reported as a failure.
            part.delete();
            if (bean.canceled) {
                return;
            }
            Logger.log("DownloadManager", "failed: " + e);
            bean.status = DownloadBean.STATUS_FAILED;
        } finally {
            bean.connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached on success and on failure; the cancel paths returned earlier.
        notifyStatus(bean);
    }

    public static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    /** Hands the bean's status to its listener on the main thread. */
    public void notifyStatus(final DownloadBean bean) {
        final DownloadListener listener = bean.listener;
        // Canceled downloads are never reported. The listener reads the bean's fields only when
        // the posted task runs, so it sees their values at that moment.
        if (listener == null || bean.canceled) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStatusChanged(bean);
            }
        });
    }

    /** Stops and forgets these downloads; their files stay. */
    public void remove(int[] ids) {
        if (ids == null) {
            return;
        }
        synchronized (this) {
            for (int id : ids) {
                for (int i = records.size() - 1; i >= 0; i--) {
                    DownloadBean bean = records.get(i);
                    if (bean.id == id) {
                        // Finished records are only dropped from the list; anything else is
                        // flagged canceled and its connection cut, so its worker stops and deletes
                        // its part file.
                        if (bean.status != DownloadBean.STATUS_SUCCESS) {
                            bean.canceled = true;
                            bean.status = DownloadBean.STATUS_CANCELED;
                            HttpURLConnection conn = bean.connection;
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                        records.remove(i);
                    }
                }
            }
        }
        // save runs after the lock is released but takes it again itself, so the rewritten store
        // omits the removed records.
        save();
    }

    /** The finished downloads, newest first. */
    public synchronized List<DownloadBean> getDownloads() {
        List<DownloadBean> list = new ArrayList<>();
        for (DownloadBean bean : records) {
            if (bean.status == DownloadBean.STATUS_SUCCESS && !bean.hidden) {
                list.add(bean);
            }
        }
        Collections.sort(list, new Comparator<DownloadBean>() {
            @Override
            public int compare(DownloadBean a, DownloadBean b) {
                // Newest createTime first; equal times fall back to the higher id, the one added
                // later.
                if (a.createTime != b.createTime) {
                    return a.createTime > b.createTime ? -1 : 1;
                }
                return b.id - a.id;
            }
        });
        return list;
    }

    /** The latest record for this url, or null. */
    public synchronized DownloadBean getDownload(String url) {
        // Scanning from the end returns the most recently added record for the url, whatever its
        // status.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(records.get(i).url, url)) {
                return records.get(i);
            }
        }
        return null;
    }

    public static File storeFile() {
        Context context = AppHolder.getInstance().context;
        return context == null ? null : new File(context.getFilesDir(), STORE_NAME);
    }

    /** Writes the finished records. */
    public synchronized void save() {
        // With no context there is no place for the store, and nothing is written.
        File file = storeFile();
        if (file == null) {
            return;
        }
        List<DownloadBean> done = new ArrayList<>();
        for (DownloadBean bean : records) {
            if (bean.status == DownloadBean.STATUS_SUCCESS) {
                done.add(bean);
            }
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // The whole file is replaced with a JSON array of the finished records; an I/O
                // error is only logged.
                out.write(JSON.toJSONString(done).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.log(e);
        }
    }

    public synchronized void load() {
        File file = storeFile();
        if (file == null || !file.exists()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // Loaded records are appended to whatever the list already holds. If parsing
                // throws, nothing is added and the error is logged.
                records.addAll(JSON.parseArray(new String(readAll(in), "UTF-8"), DownloadBean.class));
            } finally {
                in.close();
            }
            // lastId becomes the largest stored id, for example 7 after loading ids 3, 7 and 5, so
            // the next add gives 8.
            for (DownloadBean bean : records) {
                lastId = Math.max(lastId, bean.id);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

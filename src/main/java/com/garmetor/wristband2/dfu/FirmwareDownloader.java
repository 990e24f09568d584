/*
 * Downloads a firmware file over HTTP into the app's external Downloads directory and reports
 * progress, success, failure or cancellation to a DownloadListener on the main thread. download
 * checks the URL, the directory and the free space, reuses a file already saved under the same
 * name, and otherwise starts a DownloadThread. The thread writes to a ".tmp" file and renames it
 * once the stream ends. It posts every event through DownloadHandler, which finds the owning
 * downloader through a weak reference and drops events once the listener is cleared.
 */
package com.garmetor.wristband2.dfu;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FirmwareDownloader {

    /**
     * 无效Url地址
     */
    public static final int ERROR_INVALID_URL           = 1001;
    /**
     * 无公共下载文件目录
     */
    public static final int ERROR_NO_DIRECTORY          = 1002;
    /**
     * 创建目录失败
     */
    public static final int ERROR_MKDIRS_FAILED         = 1003;
    /**
     * 网络连接失败
     */
    public static final int ERROR_CONNECTION_FAILED     = 1004;
    /**
     * 存储空间不足
     */
    public static final int ERROR_INSUFFICIENT_SPACE    = 1005;
    /**
     * 下载失败
     */
    public static final int ERROR_DOWNLOAD_FAILED       = 1006;

    private DownloadListener listener;

    private DownloadThread downloadThread;

    private Context context;

    private DownloadHandler handler;

    /**
     * Free-space threshold in megabytes, compared with getAvailableSpaceMb before each download;
     * the default is 20.
     */
    private int minFreeSpace = 20;

    public FirmwareDownloader(Context context) {
        this.context = context.getApplicationContext();
        // Every event, including the early errors from download, goes through this main-looper
        // handler, so the listener is always called later on the main thread and never from inside
        // download.
        this.handler = new DownloadHandler(Looper.getMainLooper(), this);
    }

    /**
     * Hex-encodes the MD5 digest of the URL's bytes in the platform default charset, two lowercase
     * digits per byte, 32 characters in all. Masking turns a byte of -1 into 255, written "ff"; a
     * byte of 10 is below 0x10 and gets a leading zero, giving "0a". If MD5 is unavailable, the
     * URL itself is returned.
     */
    static String md5(String url) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(url.getBytes());
            byte[] bytes = m.digest();
            for (int b : bytes) {
                b &= 0xff;
                if (b < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return url;
        }
        return sb.toString();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void release() {
        // Because the listener is cleared first, the handler drops the cancel message that the
        // thread posts.
        this.listener = null;
        this.cancel();
    }

    /**
     * Builds the name from the MD5 of the whole URL plus the extension of its last path segment,
     * so the same URL always maps to the same file. For a last segment "fw.bin" the dot is at
     * index 2, the extension is ".bin", and the result is the hash followed by ".bin"; a segment
     * without a dot gives the bare hash.
     */
    private String buildFileName(final String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can't be empty");
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        int index = fileName.lastIndexOf(".");
        String fileType = "";
        if (index != -1) {
            fileType = fileName.substring(index, fileName.length());
        }
        // 新文件名
        String newName = FirmwareDownloader.md5(url);
        return newName + fileType;
    }

    /**
     * 设置最小剩余大小，单位M
     *
     * @param spaceMb 最小剩余大小，单位Mb
     */
    public void setMinFreeSpace(int spaceMb) {
        minFreeSpace = spaceMb;
    }

    public void download(String url) {
        // The checks run in order, and the first one that fails posts its error and returns
        // without starting a thread.
        if (TextUtils.isEmpty(url) || (!url.startsWith("http") && !url.startsWith("https"))) {
            handler.sendError(ERROR_INVALID_URL);
            return;
        }

        // Only the first entry, the primary external storage, is used.
        File[] dirs = ContextCompat.getExternalFilesDirs(this.context, Environment.DIRECTORY_DOWNLOADS);
        if (dirs == null || dirs.length <= 0 || dirs[0] == null) {
            handler.sendError(ERROR_NO_DIRECTORY);
            return;
        }

        File parent = dirs[0];
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                handler.sendError(ERROR_MKDIRS_FAILED);
                return;
            }
        }
        double availableSpace = getAvailableSpaceMb(parent);
        if (availableSpace < minFreeSpace) {
            handler.sendError(ERROR_INSUFFICIENT_SPACE);
            return;
        }

        // A file already at the final path is treated as a finished earlier download and reported
        // as success without any network access; partial downloads never match because they keep
        // the ".tmp" name until they are renamed.
        File file = new File(parent, buildFileName(url));
        if (file.exists()) {
            handler.sendSuccess(file.getAbsolutePath());
            return;
        }

        // Any thread still running is cancelled first; it shares this handler, so its cancel event
        // can still reach the listener after the new download has started.
        cancel();
        downloadThread = new DownloadThread(handler, url, file.getAbsolutePath());
        downloadThread.start();
    }

    public void cancel() {
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.cancel();
        }
    }

    /**
     * Multiplies the free block count by the block size and divides by 1024 twice: 5120 blocks of
     * 4096 bytes give 20971520 bytes, or 20.0 MB. Returns 0 when StatFs cannot be created, which
     * download then reports as insufficient space.
     */
    static double getAvailableSpaceMb(File file) {
        StatFs statFs = null;
        try {
            statFs = new StatFs(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (statFs == null) return 0;

        long blockSize = statFs.getBlockSizeLong();
        long available = statFs.getAvailableBlocksLong();
        return available * blockSize / 1024f / 1024f;
    }

    private static class DownloadThread extends Thread {
        private DownloadHandler listener;
        private String filePath;
        private String url;
        private int progress;
        /**
         * cancel writes this on the caller's thread while the loop reads it, hence volatile.
         */
        private volatile boolean cancelled;

        private DownloadThread(DownloadHandler listener, String url, String filePath) {
            this.listener = listener;
            this.url = url;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                try {
                    // A malformed URL or a failed openConnection leaves conn null, which is
                    // reported as a connection failure rather than a download failure.
                    URL realUrl = new URL(url);
                    conn = (HttpURLConnection) realUrl.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (conn == null) {
                    listener.sendError(ERROR_CONNECTION_FAILED);
                    return;
                }

                is = conn.getInputStream();
                File file = new File(filePath + ".tmp");
                boolean isDownloadComplete = false;
                // Is -1 when the server sends no length, which makes the computed progress
                // negative.
                int length = conn.getContentLength();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                int total = len;
                do {
                    len = is.read(buffer);
                    total += len;
                    // Progress is sent after every read, including the final one. With a length of
                    // 2048, a first read of 1024 bytes gives 50; with an unknown length the value
                    // is negative, so -1 is sent instead.
                    progress = (int) ((total / (float) length) * 100f);
                    if (progress < 0) {
                        listener.sendProgress(-1);
                    } else {
                        listener.sendProgress(progress);
                    }
                    // A read of -1 marks the end of the stream and is the only way the loop ends
                    // as complete; a cancel stops the loop only after the current chunk is
                    // written.
                    if (len <= 0) {
                        isDownloadComplete = true;
                        break;
                    }
                    fos.write(buffer, 0, len);
                } while (!cancelled);

                // The ".tmp" file is renamed to the final path only after a complete read; if the
                // rename fails and the download was not cancelled, ERROR_DOWNLOAD_FAILED is
                // reported.
                if (isDownloadComplete && file.renameTo(new File(filePath))) {
                    // success
                    listener.sendSuccess(filePath);
                } else if (cancelled) {
                    listener.sendCancel();
                } else {
                    listener.sendError(ERROR_DOWNLOAD_FAILED);
                }
            } catch (IOException e) {
                // Any I/O failure, including an error status thrown by getInputStream, is reported
                // as ERROR_DOWNLOAD_FAILED.
                e.printStackTrace();
                listener.sendError(ERROR_DOWNLOAD_FAILED);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sets the flag that the loop checks after each chunk, then interrupts the thread.
         */
        private void cancel() {
            cancelled = true;
            interrupt();
        }
    }

    private static class DownloadHandler extends Handler {

        static final int MSG_PROGRESS = 1;
        static final int MSG_SUCCESS  = 2;
        static final int MSG_ERROR    = 3;
        static final int MSG_CANCEL   = 4;

        /**
         * The weak reference lets the downloader be garbage-collected while messages are still
         * queued; those messages are then ignored.
         */
        private WeakReference<FirmwareDownloader> ownerRef;

        private DownloadHandler(Looper looper, FirmwareDownloader owner) {
            super(looper);
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            FirmwareDownloader owner = ownerRef.get();
            // Drops the message when the owner has been collected or release has cleared its
            // listener.
            if (owner == null || owner.listener == null) return;
            switch (msg.what) {
                case MSG_PROGRESS:
                    owner.listener.onProgress(msg.arg1);
                    break;
                case MSG_SUCCESS:
                    owner.listener.onSuccess((String) msg.obj);
                    break;
                case MSG_ERROR:
                    owner.listener.onError(msg.arg1);
                    break;
                case MSG_CANCEL:
                    owner.listener.onCancel();
                    break;
                default:
                    break;
            }
        }

        private void sendProgress(int progress) {
            Message msg = obtainMessage(MSG_PROGRESS);
            msg.arg1 = progress;
            msg.sendToTarget();
        }

        private void sendSuccess(String filePath) {
            Message msg = obtainMessage(MSG_SUCCESS);
            msg.obj = filePath;
            msg.sendToTarget();
        }

        private void sendError(int errorCode) {
            Message msg = obtainMessage(MSG_ERROR);
            msg.arg1 = errorCode;
            msg.sendToTarget();
        }

        private void sendCancel() {
            sendEmptyMessage(MSG_CANCEL);
        }
    }

    /**
     * A no-op listener to extend when only some of the callbacks are needed.
     */
    public static class EmptyDownloadListener implements DownloadListener {
        @Override
        public void onSuccess(String filePath) {

        }

        @Override
        public void onError(int code) {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * DownloadHandler invokes every method on the main thread.
     */
    public interface DownloadListener {
        void onSuccess(String filePath);
        void onError(int code);
        void onProgress(int progress);
        void onCancel();
    }

}

package com.welretia.game.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.welretia.game.sdk.services.OnloadingListener;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one ad file to the cache. Each download runs on its own thread and reports on the main
 * thread to the listener set when download() was called, so a later download with another
 * listener doesn't take its callbacks; a cache hit answers on the main thread too (a continuous
 * splash creates an Activity in onLoadingSuccess, which needs a Looper thread).
 */
public class DownloadCache {
    private static final String TAG = "DownloadCache";

    private volatile OnloadingListener onloadingListener;

    private DownloadCache() {

    }

    public static DownloadCache getInstance() {
        return Init.Instance;
    }

    public void setOnLoadingListener(OnloadingListener listener) {
        this.onloadingListener = listener;
    }

    /**
     * Saves to prefix + MathUtil.md5_suffix(name), name being the url from its last '/' through
     * three characters after its last '.', the same path GetDownloadCache checks for a cache hit.
     * Reports onDownloadConnect(length), then onDownloadUpdate(percent), then
     * onDownloadComplete(path); any failure reports onDownloadError.
     */
    public void download(final String url, final String prefix) {
        final Handler main = new Handler(Looper.getMainLooper());
        // This must not be null: every callback of this download runs on it on the main thread.
        final OnloadingListener onloadingListener = this.onloadingListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The url must have a '.' after its last '/' with at least three characters after
                // it. Otherwise substring throws before the try and no callback is made.
                int slashIndex = url.lastIndexOf("/");
                int dotIndex = url.lastIndexOf(".");
                // Anything after those three characters is dropped. For example,
                // ".../clip.mp4?v=2" gives name "clip.mp4" and the path prefix + md5("clip.mp4") +
                // ".mp4".
                String path = prefix + MathUtil.md5_suffix(url.substring(slashIndex + 1, dotIndex + 4));
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    try (InputStream inputStream = connection.getInputStream()) {
                        // This is -1 when the server sends no length, and onDownloadConnect then
                        // receives -1.
                        int fileSize = connection.getContentLength();
                        main.post(() -> onloadingListener.onDownloadConnect(fileSize));
                        try (OutputStream outputStream = new FileOutputStream(path)) {
                            byte[] data = new byte[2048];
                            int len, total = 0, num = 0;
                            while ((len = inputStream.read(data)) != -1) {
                                outputStream.write(data, 0, len);
                                total += len;
                                // For example, 1024 of 4096 bytes gives 25. Updates are posted
                                // only when the percent rises, so there are at most about 100.
                                // With a length of -1 the value is negative and no update is
                                // posted.
                                int progress = (int) ((float) total / fileSize * 100);
                                if (progress > num) {
                                    num = progress;
                                    main.post(() -> onloadingListener.onDownloadUpdate(progress));
                                }
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    TuttiLogger.d(TAG, "download error: " + e);
                    main.post(() -> onloadingListener.onDownloadError(e));
                    // Returning here means a failure reports only onDownloadError, never
                    // onDownloadComplete.
                    return;
                }
                TuttiLogger.d(TAG, "download complete: " + path);
                main.post(() -> onloadingListener.onDownloadComplete(path));
            }
        }).start();
    }

    /**
     * The holder class creates the instance on the first getInstance, and class initialization
     * makes that thread-safe.
     */
    private static class Init {
        static DownloadCache Instance = new DownloadCache();
    }
}

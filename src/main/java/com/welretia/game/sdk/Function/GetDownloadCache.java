/*
 * Downloads a media URL into the app's cache directory unless a complete copy is already there,
 * reporting progress through a DownloadCacheListener, and keeps per-position ad data in
 * preferences. A cached file's path comes from the URL's three-letter extension and an md5_suffix
 * of its file name. The byte count reported at connect time is saved under that suffix and must
 * equal the file's length for a copy to count as complete. One shared instance holds url,
 * fileAddress and CacheAddress, which every call overwrites. After each completed download or
 * cache hit, TypeJudge files the URL under a position chosen by TuttiInfo's flags.
 */
package com.welretia.game.sdk.Function;

import android.app.Activity;
import android.content.Context;

import com.welretia.game.sdk.Function.Flowing.VideoListener;
import com.welretia.game.sdk.Function.StillGif.StillGifListener;
import com.welretia.game.sdk.TuttiInfo;
import com.welretia.game.sdk.services.OnloadingListener;
import com.welretia.game.sdk.util.DownloadCache;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.MathUtil;
import com.welretia.game.sdk.util.StringUtil;
import com.welretia.game.sdk.util.TuttiLogger;

import java.io.File;

public class GetDownloadCache {
    private static final String TAG = "CacheCallback";

    private String url;
    private VideoListener videoListener;

    private StillGifListener still_gifListener;

    private String fileAddress;

    /**
     * Path of the most recent cache lookup, replaced by the downloader's reported path when a
     * download completes.
     */
    public String CacheAddress;
    private int fileSize;

    private GetDownloadCache() {

    }

    /**
     * Holder-class singleton; every caller shares the same fields.
     */
    public static GetDownloadCache getInstance() {

        return Init.Instance;
    }

    /**
     * Both public overloads remember their listener and then share one download routine.
     */
    public void DownloadCache(final Activity activity, final String url, final VideoListener listener) {
        videoListener = listener;
        DownloadCache(activity, url, Listener(listener));
    }

    public void DownloadCache(Activity activity, String url, final StillGifListener listener) {
        still_gifListener = listener;
        DownloadCache(activity, url, Listener(listener));
    }

    /**
     * The progress listener is registered first; a download started then keeps it, so a later
     * call's registration doesn't take this download's callbacks.
     */
    private void DownloadCache(final Activity context, final String url, final DownloadCacheListener Listener) {
        // Stored in the shared field because isCache reads url from there rather than taking it as
        // a parameter.
        this.url = url;

        DownloadCache.getInstance().setOnLoadingListener(new OnloadingListener() {
            @Override
            public void onDownloadUpdate(int progress) {
                Listener.onLoading();
            }

            @Override
            public void onDownloadError(Exception error) {
                Listener.onLoadingFailed(error.toString());
            }

            @Override
            public void onDownloadConnect(int file_size) {
                // The size is saved under the file name's md5_suffix in "filesize" so a later
                // isCache call can check the cached file's length against it.
                fileSize = file_size;
                // For ".../ads/clip.mp4", the range slashIndex+1 to dotIndex+4 yields "clip.mp4",
                // the same key isCache builds.
                int slashIndex = url.lastIndexOf("/");
                int dotIndex = url.lastIndexOf(".");
                FileUtil.putPreferences(context, "filesize", MathUtil.md5_suffix(url.substring(slashIndex + 1, dotIndex + 4)), String.valueOf(file_size));
                Listener.onLoadStart();
            }

            @Override
            public void onDownloadComplete(Object o) {
                // TypeJudge runs before success is reported, so listeners see the position URL
                // already stored.
                CacheAddress = o.toString();
                TypeJudge(context, url);
                TuttiLogger.d(TAG, "file Add:" + o.toString());
                Listener.onLoadingSuccess();
            }
        });
        // isCache must run first: it fills fileAddress, which download uses as the target, and on
        // a hit it reports success itself so no download starts.
        if (!isCache(context, Listener)) {
            DownloadCache.getInstance().download(url, fileAddress);
        }
    }

    /**
     * Returns its argument unchanged: each branch only assigns a field that already holds the same
     * reference.
     */
    private DownloadCacheListener Listener(DownloadCacheListener listener) {
        if (listener == videoListener) {
            listener = videoListener;
        } else if (listener == still_gifListener) {
            listener = still_gifListener;
        }
        return listener;
    }

    private Boolean isCache(Activity context, DownloadCacheListener Listener) {
        int dotIndex = url.lastIndexOf(".");
        String Type = null;
        // The three characters after the last dot pick the cache prefix, e.g. "a.png" gives
        // "eidosI". Fewer than three characters there make substring throw, and an unknown
        // extension leaves Type null, which concatenation writes as "null".
        switch (url.substring(dotIndex + 1, dotIndex + 4)) {
            case "jpg":
            case "png":
                Type = "eidosI";
                break;
            case "gif":
                Type = "gif";
                break;
            case "mp4":
                Type = "eidos4";
                break;
            default:
                break;
        }

        int slashIndex = url.lastIndexOf("/");
        // The hash is appended to this prefix with no separator, e.g. cacheDir + "/eidos4_Cache" +
        // md5_suffix("clip.mp4").
        fileAddress = context.getApplicationContext().getCacheDir().getAbsolutePath() + "/" + Type + "_Cache";
        CacheAddress = fileAddress + MathUtil.md5_suffix(url.substring(slashIndex + 1, dotIndex + 4));
        File file = new File(CacheAddress);
        Boolean isCache;
        if (file.exists()) {
            String FileSize = FileUtil.getPreferences(context, "filesize", MathUtil.md5_suffix(url.substring(slashIndex + 1, dotIndex + 4)));
            // The stored size is read as a string and compared as a string. A missing entry (null)
            // counts as a mismatch, so the file is downloaded again.
            if (String.valueOf(file.length()).equals(FileSize)) {
                TuttiLogger.d(TAG, "已缓存");
                TypeJudge(context, url);
                Listener.onLoadingSuccess();
                isCache = true;
            } else {
                TuttiLogger.d(TAG, "缓存文件下载不完全，请重新下载缓存");
                // The partial file is removed so the download that follows writes a fresh copy.
                deleteDir(file);
                isCache = false;
            }
        } else {
            TuttiLogger.d(TAG, "未缓存");
            isCache = false;
        }
        return isCache;
    }

    /**
     * Deletes a file, or a directory depth-first, stopping at the first child that fails; the null
     * check on the listing runs only when Java assertions are enabled.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            assert children != null;
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Returns true when no URL or an empty one is stored for posId, false otherwise, and null if
     * reading preferences throws.
     */
    public Boolean IsCacheNull(Context context, String posId) {
        Boolean isnull = null;
        try {
            String cachedUrl = FileUtil.getPreferences(context, "Tutti_IsCache", posId);
            isnull = cachedUrl == null || cachedUrl.equals("");
        } catch (Throwable ignored) {

        }
        return isnull;
    }

    public void PutCacheUrl(Context context, String posId, String url) {
        FileUtil.putPreferences(context, "Tutti_IsCache", posId, url);
    }

    public void PutCacheLink(Context context, String posId, String link) {
        FileUtil.putPreferences(context, "Tutti_link", posId, link);
    }

    public void PutCachePackageName(Context context, String posId, String PackageName) {
        FileUtil.putPreferences(context, "Tutti_packageName", posId, PackageName);
    }

    public void PutCachePosid(Context context, String posId, String id) {
        FileUtil.putPreferences(context, "Tutti_id", posId, id);
    }

    /**
     * Returns the stored URL for posId only if its cached file still exists, with the path built
     * as in isCache; a missing or empty entry, a missing file, or any exception while building the
     * path gives null.
     */
    public String GetCacheUrl(Context context, String posId) {
        String url = FileUtil.getPreferences(context, "Tutti_IsCache", posId);
        if (!StringUtil.isEmpty(url)) {
            try {
                int dotIndex = url.lastIndexOf(".");
                String Type = null;
                switch (url.substring(dotIndex + 1, dotIndex + 4)) {
                    case "jpg":
                    case "png":
                        Type = "eidosI";
                        break;
                    case "gif":
                        Type = "gif";
                        break;
                    case "mp4":
                        Type = "eidos4";
                        break;
                    default:
                        break;
                }
                int slashIndex = url.lastIndexOf("/");
                String FileAddress = context.getApplicationContext().getCacheDir().getAbsolutePath() + "/" + Type + "_Cache";
                String FileAdd = FileAddress + MathUtil.md5_suffix(url.substring(slashIndex + 1, dotIndex + 4));
                File file = new File(FileAdd);
                if (!file.exists()) {
                    url = null;
                }
            } catch (Throwable ignored) {
                url = null;
            }
        } else {
            url = null;
        }
        return url;
    }

    /**
     * Interstitial is checked first, so if both flags are set only it is recorded and cleared; the
     * reward flag then waits for the next completed load.
     */
    private void TypeJudge(Context context, String url) {
        if (TuttiInfo.Type_IsInterstitial) {
            PutCacheUrl(context, "tutti_eidos2", url);
            TuttiInfo.Type_IsInterstitial = false;
        } else if (TuttiInfo.Type_IsReward) {
            PutCacheUrl(context, "tutti_eidos3", url);
            TuttiInfo.Type_IsReward = false;
        }
    }

    /**
     * Stores null for posId in "Tutti_IsCache"; IsCacheNull reports a null read as no cached URL.
     */
    public void ClearCacheUrl(Context context, String posId) {
        FileUtil.putPreferences(context, "Tutti_IsCache", posId, null);
    }

    private static class Init {
        static GetDownloadCache Instance = new GetDownloadCache();
    }
}

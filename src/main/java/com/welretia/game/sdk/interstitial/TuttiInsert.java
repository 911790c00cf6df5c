/*
 * Loads an interstitial resource from a url and later shows it, choosing the helper by the url's
 * file extension: StillGif for png, jpg and gif, and Video for mp4. loadInsertAds checks the
 * activity and url, stores them, builds fresh helpers and starts the load. ShowInsertAds works the
 * type out again from the stored url, so it must follow a load on the same object. Problems are
 * logged with an ErrorCode number rather than thrown, and the listener is always read from the
 * getInstance singleton.
 */
package com.welretia.game.sdk.interstitial;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.welretia.game.sdk.Function.Flowing.Video;
import com.welretia.game.sdk.Function.StillGif.StillGif;
import com.welretia.game.sdk.constants.Constant;
import com.welretia.game.sdk.constants.ErrorCode;
import com.welretia.game.sdk.util.MathUtil;
import com.welretia.game.sdk.util.StringUtil;
import com.welretia.game.sdk.util.TuttiLogger;

import java.util.Locale;

public class TuttiInsert {

    /**
     * The holder class creates the single instance on the first call, through the no-argument
     * constructor. Its activity, url and helpers stay null until loadInsertAds runs.
     */
    public static TuttiInsert getInstance() {
        return TuttiInsert.Init.Instance;
    }

    private static class Init {
        static TuttiInsert Instance = new TuttiInsert();
    }

    private TuttiInsert() {

    }


    private static final String TAG = "AdSdkEidos2";
    private Activity activity;
    private String url;
    private StillGif still_gif;
    private Video video;

    private TuttiInsertListener tuttiInsertListener;

    public TuttiInsert(Activity activity) {
        this.activity = activity;
        still_gif = new StillGif(activity);
        video = new Video(activity);

    }


    /**
     * Without an earlier load the url is null. suffix catches the NullPointerException and returns
     * "null", and the default branch logs code 200.
     */
    public void ShowInsertAds() {
        switch (this.suffix(url)) {
            case Constant.gif:
                still_gif.showGif(Constant.insert);
                break;
            case Constant.image:
                still_gif.showInterstitial(Constant.insert);
                break;
            case Constant.video:
                video.showVideo(false, 5,Constant.Insert);
                break;
            default:
                Log.e(ErrorCode.CodeHead, "错误码：" + ErrorCode.Cache.CacheFile_Error);
                TuttiLogger.d(TAG, "展示资源出错,请重新加载资源");
                break;
        }
    }

    public void loadInsertAds(String url, Activity activity) {
        if (StringUtil.isEmpty(activity)) {
            Log.e(ErrorCode.CodeHead, "错误码：" + ErrorCode.EmptyError.Parameter_ERROR);
            TuttiLogger.d(TAG, "activity为空，请填写正确activity");
        } else if (StringUtil.isEmpty(url)) {
            Log.e(ErrorCode.CodeHead, "错误码：" + ErrorCode.EmptyError.Url_Empty_ERROR);
            TuttiLogger.d(TAG, "url为空，请正确获取url");
        } else {
            this.activity = activity;
            this.url = url;
            // The helpers are rebuilt on every load so they use the activity just passed; anything
            // the previous helpers had loaded is dropped.
            still_gif = new StillGif(activity);
            video = new Video(activity);
            switch (this.suffix(url)) {
                case Constant.gif:
                case Constant.image:
                    // The listener comes from the singleton, not from this object. It must be set
                    // through getInstance() and is null if it was never set.
                    still_gif.loadStill_Gif(url, getInstance().GetTuttiInsertListener());
                    break;
                case Constant.video:
                    video.loadVideo(url,Constant.Insert);
                    break;
                default:
                    Log.e(ErrorCode.CodeHead, "错误码：" + ErrorCode.Cache.File_Error);
                    TuttiLogger.d(TAG, "该资源无法识别，请确认是图片，gif或视频资源");
                    break;
            }
        }
    }


    // Maps the url's three-letter file extension to a resource type, "null" if unknown
    private String suffix(String url) {
        // Also overwrites this.url. Reads the three characters after the last dot, in lower case:
        // "a.mp4?x=1" gives video, "a.PNG" and "a.jpeg" ("jpe") give image.
        this.url = url;
        int subscript;
        String assets_Suffix = "null";
        // The catch turns a null url, or fewer than three characters after the last dot (e.g.
        // "a.gi"), into "null". With no dot at all the index is -1 and the first three characters
        // are read.
        try {
            subscript = this.url.lastIndexOf(".");
            // Locale.ROOT keeps the lower-casing the same whatever the device language is.
            switch (this.url.substring(subscript + 1, subscript + 4).toLowerCase(Locale.ROOT)) {
                case Constant.mp4:
                    assets_Suffix = Constant.video;
                    break;
                case Constant.png:
                case Constant.jpg:
                case "jpe":
                    assets_Suffix = Constant.image;
                    break;
                case Constant.gif:
                    assets_Suffix = Constant.gif;
                    break;
            }
        } catch (Throwable t) {
            TuttiLogger.d(TAG, t + "");
            t.printStackTrace();
        }

        return assets_Suffix;

    }

    /**
     * Needs activity to be set, which on the singleton happens only after loadInsertAds.
     */
    private void screenSize() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        TuttiLogger.d("手机分辨率为：" + width + "x" + height);
        MathUtil.SizeComparison(width,height);
    }



    public TuttiInsertListener GetTuttiInsertListener() {
        return tuttiInsertListener;
    }

    public void SetTuttiInsertListener(TuttiInsertListener listener) {
        this.tuttiInsertListener = listener;
    }


}

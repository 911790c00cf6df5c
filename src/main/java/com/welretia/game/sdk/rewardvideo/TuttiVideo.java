/*
 * Holds the reward-video state: an activity, a source URL, a Video and a listener. loadRewardAds
 * checks its arguments, then creates a fresh Video bound to the given activity and starts loading
 * it. ShowRewardAds shows that Video, or logs an error if none exists. The shared instance from
 * getInstance has no Video until loadRewardAds succeeds, while the public constructor creates one
 * at once.
 */
package com.welretia.game.sdk.rewardvideo;

import android.app.Activity;
import android.util.Log;

import com.welretia.game.sdk.Function.Flowing.Video;
import com.welretia.game.sdk.util.StringUtil;
import com.welretia.game.sdk.util.TuttiLogger;

public class TuttiVideo {
    private static final String TAG = "TuttiEidos3";
    private Activity activity;          //Activity
    private String url;     //资源接入地址
    private Video video;          //贴片广告
    private TuttiVideoListener tuttiVideoListener;

    /**
     * 懒加载单例对象静态内部类
     */
    private static class Init {
        /**
         * Created when getInstance first touches Init, and class initialization guarantees a
         * single instance across threads.
         */
        static TuttiVideo Instance = new TuttiVideo();
    }

    private TuttiVideo() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例TuttiVideo
     */
    public static TuttiVideo getInstance() {
        return Init.Instance;
    }

    /**
     * 构造函数
     *
     * @param activity
     */
    public TuttiVideo(Activity activity) {
        this.activity = activity;
        video = new Video(activity);
    }

    /**
     * 展示激励视频广告
     */
    public void ShowRewardAds() {
        // Only checks that a Video exists, not that its load has finished.
        if (video == null) {
            Log.e("Welretia_a", "错误码：200");
            TuttiLogger.d(TAG, "展示资源出错,请重新加载资源");
        } else {
            video.showVideo(false, 30, "Eidos3");
        }
    }

    public void loadRewardAds(String url, Activity activity) {
        // The activity is checked first, so when both arguments are missing only code 401 is
        // logged.
        if (StringUtil.isEmpty(activity)) {
            Log.e("Welretia_a", "错误码：401");
            TuttiLogger.d(TAG, "activity为空，请填写正确activity");
        } else if (StringUtil.isEmpty(url)) {
            Log.e("Welretia_a", "错误码：400");
            TuttiLogger.d(TAG, "url为空，请正确获取url");
        } else {
            this.activity = activity;
            this.url = url;
            // Each successful call replaces the previous Video, so ShowRewardAds uses the most
            // recently loaded one.
            video = new Video(activity);
            video.loadVideo(url, "Eidos3");
        }
    }

    public TuttiVideoListener GetTuttiVideoListener() {
        return tuttiVideoListener;
    }

    /**
     * 设置广告变化的监听器
     *
     * @param listener 广告监听器
     */
    public void SetTuttiVideoListener(TuttiVideoListener listener) {
        this.tuttiVideoListener = listener;
    }
}

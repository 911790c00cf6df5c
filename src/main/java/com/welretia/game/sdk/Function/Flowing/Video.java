/*
 * Caches an ad's media file through GetDownloadCache and relays each loading callback to the SDK
 * listener chosen by a type string, then launches VideoLayout to play it. "Eidos3" routes to the
 * reward-video listener, "Eidos1" to the splash listener and "Eidos2" to the insert listener. The
 * three-argument loadVideo also relays every non-"Eidos3" event to the caller's listener after the
 * ad listener. showVideo hands its settings to VideoLayout through the "eidos4" preferences rather
 * than the intent, so they are written before the activity starts.
 */
package com.welretia.game.sdk.Function.Flowing;

import android.app.Activity;
import android.content.Intent;

import com.welretia.game.sdk.Function.DownloadCacheListener;
import com.welretia.game.sdk.Function.GetDownloadCache;
import com.welretia.game.sdk.Function.StillGif.StillGifListener;
import com.welretia.game.sdk.interstitial.TuttiInsert;
import com.welretia.game.sdk.rewardvideo.TuttiVideo;
import com.welretia.game.sdk.rewardvideo.TuttiVideoListener;
import com.welretia.game.sdk.splash.TuttiSplash;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.TuttiLogger;

public class Video {
    /**
     * Log tag for every message this class writes through TuttiLogger.
     */
    private static final String TAG = "Eidos4";
    private String url;


    private VideoListener videoListener;
    private Activity activity;
    private TuttiVideoListener tuttiVideoListener;
    private StillGifListener adListener;

    /**
     * The activity is held for the life of this object; it is the context for caching and
     * preferences and the one that starts VideoLayout.
     */
    public Video(Activity activity) {
        this.activity = activity;
    }

    public void loadVideo(String url, final String type) {
        // The reward listener is fetched on every call, whatever the type, so each load uses the
        // listener TuttiVideo holds at that moment.
        tuttiVideoListener = TuttiVideo.getInstance().GetTuttiVideoListener();
        // Only "Eidos1" and "Eidos2" assign adListener. Any other type except "Eidos3" keeps
        // whatever adListener held from an earlier call.
        if (type.equals("Eidos1")) {
            adListener = TuttiSplash.getInstance().GetTuttiSplashListener();
        } else if (type.equals("Eidos2")) {
            adListener = TuttiInsert.getInstance().GetTuttiInsertListener();
        }
        this.url = url;
        // The show, close and click callbacks are left empty; only the four loading events are
        // relayed.
        videoListener = new VideoListener() {
            @Override
            public void onShowSuccess() {

            }

            @Override
            public void onShowFailed(String error) {

            }

            @Override
            public void onShowFinish() {

            }

            @Override
            public void onClose(Boolean IsCompulsory) {

            }

            @Override
            public void onClickLoading() {

            }

            @Override
            public void onLoadingSuccess() {
                // "Eidos3" goes only to the reward listener. Every other type goes to adListener.
                if (type.equals("Eidos3")) {
                    tuttiVideoListener.onLoadingSuccess();
                } else {
                    adListener.onLoadingSuccess();
                }
                TuttiLogger.d(TAG, "GetSuccess");
            }

            @Override
            public void onLoadingFailed(String error) {
                if (type.equals("Eidos3")) {
                    tuttiVideoListener.onLoadingFailed(error);
                } else {
                    adListener.onLoadingFailed(error);
                }
                TuttiLogger.d(TAG, "GetFailed:" + error);
            }

            @Override
            public void onLoading() {
                if (type.equals("Eidos3")) {
                    tuttiVideoListener.onLoading();
                } else {
                    adListener.onLoading();
                }
            }

            @Override
            public void onLoadStart() {
                if (type.equals("Eidos3")) {
                    tuttiVideoListener.onLoadStart();
                } else {
                    adListener.onLoadStart();
                }
                TuttiLogger.d(TAG, "GetStart");
            }
        };
        // If a complete copy is already cached, GetDownloadCache calls onLoadingSuccess before
        // this call returns, and no download starts.
        GetDownloadCache.getInstance().DownloadCache(activity, url, videoListener);
    }

    /**
     * Same routing as the two-argument form, but for any type other than "Eidos3" each loading
     * event also reaches listener, called right after adListener. An "Eidos3" load never calls
     * listener.
     */
    public void loadVideo(String url, final String type, final DownloadCacheListener listener) {
        tuttiVideoListener = TuttiVideo.getInstance().GetTuttiVideoListener();
        if (type.equals("Eidos1")) {
            adListener = TuttiSplash.getInstance().GetTuttiSplashListener();
        } else if (type.equals("Eidos2")) {
            adListener = TuttiInsert.getInstance().GetTuttiInsertListener();
        }
        this.url = url;
        videoListener = new VideoListener() {
            @Override
            public void onShowSuccess() {

            }

            @Override
            public void onShowFailed(String error) {

            }

            @Override
            public void onShowFinish() {

            }

            @Override
            public void onClose(Boolean IsCompulsory) {

            }

            @Override
            public void onClickLoading() {

            }

            @Override
            public void onLoadingSuccess() {
                if (type.equals("Eidos3")) {
                    tuttiVideoListener.onLoadingSuccess();
                } else {
                    adListener.onLoadingSuccess();
                    listener.onLoadingSuccess();
                }
                TuttiLogger.d(TAG, "GetSuccess");
            }

            @Override
            public void onLoadingFailed(String error) {
                if (type.equals("Eidos3")) {
                    tuttiVideoListener.onLoadingFailed(error);
                } else {
                    adListener.onLoadingFailed(error);
                    listener.onLoadingFailed(error);
                }
                TuttiLogger.d(TAG, "GetFailed:" + error);
            }

            @Override
            public void onLoading() {
                if (type.equals("Eidos3")) {
                    tuttiVideoListener.onLoading();
                } else {
                    adListener.onLoading();
                    listener.onLoading();
                }
            }

            @Override
            public void onLoadStart() {
                if (type.equals("Eidos3")) {
                    tuttiVideoListener.onLoadStart();
                } else {
                    adListener.onLoadStart();
                    listener.onLoadStart();
                }
                TuttiLogger.d(TAG, "GetStart");
            }
        };
        GetDownloadCache.getInstance().DownloadCache(activity, url, videoListener);
    }


    /**
     * The flag, seconds and type are stored as strings under "IsClose", "second" and "type"; the
     * intent carries none of them. For example, showVideo(true, 5, "Eidos3") writes "true", "5"
     * and "Eidos3".
     */
    public void showVideo(boolean IsCompulsory, int second, String type) {
        FileUtil.putPreferences(activity, "eidos4", "IsClose", String.valueOf(IsCompulsory));
        FileUtil.putPreferences(activity, "eidos4", "second", String.valueOf(second));
        // String.valueOf turns a null type into the text "null" rather than throwing.
        FileUtil.putPreferences(activity, "eidos4", "type", String.valueOf(type));
        Intent intent = new Intent(activity, VideoLayout.class);
        activity.startActivity(intent);
    }
}

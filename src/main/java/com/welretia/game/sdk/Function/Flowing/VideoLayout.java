/*
 * Plays a cached video ad full screen, counts down the remaining seconds and reports playback
 * events through one VideoListener that forwards them to whichever SDK listener the stored type
 * selects. onCreate locks the orientation, binds views and reads preferences through initview,
 * then sets the path from GetDownloadCache and starts playback. Once the first frame renders, the
 * info listener starts a runnable on the handler that re-posts itself each second, updates tv_time
 * and, when the count runs out, shows the close button and reports finish. A close click reports
 * onClose and ends the activity; a frame click reports a click at most once per successful show
 * and opens a link taken from TuttiInfo or stored preferences. onPause and onResume save and
 * restore the playback position.
 */
package com.welretia.game.sdk.Function.Flowing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.welretia.game.sdk.Function.GetDownloadCache;
import com.welretia.game.sdk.Function.StillGif.StillGifListener;
import com.welretia.game.sdk.TuttiInfo;
import com.welretia.game.sdk.TuttiManager;
import com.welretia.game.sdk.interstitial.TuttiInsert;
import com.welretia.game.sdk.rewardvideo.TuttiVideo;
import com.welretia.game.sdk.rewardvideo.TuttiVideoListener;
import com.welretia.game.sdk.services.DownloadService;
import com.welretia.game.sdk.splash.TuttiSplash;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.JumpToURL;
import com.welretia.game.sdk.util.LoadingProgress;
import com.welretia.game.sdk.util.ResUtil;
import com.welretia.game.sdk.util.TuttiLogger;

public class VideoLayout extends Activity implements View.OnClickListener {

    private VideoView videoview;
    private LoadingProgress dialog;
    private ImageView image_close;
    private ImageView image_loadview;

    /**
     * Playback position in milliseconds, saved in onPause and restored with seekTo in onResume.
     */
    private int position;

    /**
     * Set when rendering starts and cleared when the countdown ends; while true, a close click
     * reports onClose(false) and a new rendering start does not report onShowSuccess again.
     */
    private boolean isPlayer = false;
    /**
     * Read from preferences; when true the close button appears as soon as rendering starts
     * instead of after the countdown.
     */
    private boolean isclose = false;
    /**
     * Playback seconds after which type "Eidos2" shows the close button; GetPreferences replaces
     * the default of 30 with the stored value.
     */
    private int second = 30;
    /**
     * Video duration in milliseconds, taken from getDuration each time rendering starts.
     */
    private int totalTime;
    private FrameLayout frameLayout;
    private StillGifListener listener;
    private StillGifListener adListener;
    private TextView tv_time;
    private String type;
    private TuttiVideoListener tuttiVideoListener;

    private Handler handler = new Handler();
    /**
     * Remaining whole seconds from the last runnable tick; it is checked against 0 once playback
     * has stopped.
     */
    int current;

    private static final String TAG = "Eidos4";

    private VideoListener videoviewCallback;

    /**
     * Re-posts itself only while the video is playing, so a pause stops the ticks until the next
     * rendering start posts it again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (videoview != null) {
                if (videoview.isPlaying()) {
                    // Example: totalTime 15000 and position 4200 give 15 - 4 - 1 = 10.
                    current = totalTime / 1000 - (videoview.getCurrentPosition() / 1000) - 1;//剩余秒数
                    // Reaches -1 once the position's whole seconds equal the duration's, for
                    // example position 15000 of 15000.
                    if (current == -1) {
                        tv_time.setVisibility(View.GONE);
                        image_close.setVisibility(View.VISIBLE);
                        isPlayer = false;
                        videoviewCallback.onShowFinish();
                    }
                    tv_time.setText(current + "");
                    handler.postDelayed(runnable, 1000);
                } else {
                    // Covers playback that stops on a tick that showed 0, for example position
                    // 14300 of 15000, before the count could reach -1.
                    if (videoview.isPlaying() == false && current == 0) {
                        tv_time.setVisibility(View.GONE);
                        image_close.setVisibility(View.VISIBLE);
                        isPlayer = false;
                        videoviewCallback.onShowFinish();
                    }
                }
                // Also runs while paused, so an "Eidos2" ad paused past the threshold still shows
                // the close button.
                if (videoview.getCurrentPosition() / 1000 >= second) {
                    if (type.equals("Eidos2")) {
                        image_close.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by resource name through ResUtil.
        setContentView(ResUtil.getLayoutId(this, "activity_v"));

        // Fixes the requested orientation to the one in effect at launch; any other orientation
        // value leaves the request unchanged.
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Must run before the try block, which uses videoview and videoviewCallback, both assigned
        // there.
        initview();

        try {
            // With an empty cache address there is nothing to play: the failure is reported and the
            // activity finishes.
            if (!GetDownloadCache.getInstance().CacheAddress.isEmpty()) {
                // The loading dialog stays up until onPrepared closes it.
                openDialog();
                videoview.setVideoPath(GetDownloadCache.getInstance().CacheAddress);//视频播放路径
            } else {
                videoviewCallback.onShowFailed("展示资源出错,请重新加载资源");
                finish();
            }
        } catch (Exception e) {
            // Unlike the empty-path branch, an exception here is only logged and no listener is
            // told.
            Log.e("Welretia_a", "错误码：200");
            TuttiLogger.d(TAG, "展示资源出错,请重新加载资源");
            e.printStackTrace();
            finish();
        }
        image_close.setVisibility(View.GONE);//关闭按钮
        videoview.setVisibility(View.VISIBLE);
        tv_time.setVisibility(View.VISIBLE);//显示倒计时

        // The countdown waits for the first rendered frame rather than for preparation, so loading
        // time is not counted.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                closeDialog();//关闭弹窗
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)//播放
                        {
                            if (!isPlayer) {
                                videoviewCallback.onShowSuccess();//开始播放
                                isPlayer = true;
                            }
                            if (isclose) {
                                image_close.setVisibility(View.VISIBLE);
                            }

                            // The placeholder image hides once real frames are on screen.
                            image_loadview.setVisibility(View.GONE);
                            totalTime = videoview.getDuration();//视频总时长
                            // Example: a 15000 ms video first shows 14, matching the runnable's
                            // formula at position 0.
                            tv_time.setText(((totalTime / 1000) - 1) + "");
                            // Rendering start can fire again, for example after the resume seek,
                            // so a pending copy is removed before the runnable is posted.
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 0);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Reports the MediaPlayer what and extra codes, then ends the activity.
                videoviewCallback.onShowFailed("OnError - Error code: " + what + " Extra code: " + extra);
                finish();
                return false;
            }
        });

        // Called before preparation finishes; VideoView keeps the request and begins playing once
        // prepared.
        videoview.start();//准备完就播
    }

    /**
     * All three values come from the "eidos4" preference store; second must hold an integer string
     * for parseInt to succeed.
     */
    private void GetPreferences() {
        isclose = Boolean.parseBoolean(FileUtil.getPreferences(VideoLayout.this, "eidos4", "IsClose"));
        second = Integer.parseInt(FileUtil.getPreferences(VideoLayout.this, "eidos4", "second"));
        type = FileUtil.getPreferences(VideoLayout.this, "eidos4", "type");
        // Fetched for every type, though only "Eidos3" uses it.
        tuttiVideoListener = TuttiVideo.getInstance().GetTuttiVideoListener();

        // "Eidos1" reports to both the StillGif listener and the splash listener; "Eidos2" only to
        // the insert listener. Any other type except "Eidos3" leaves adListener null.
        if (type.equals("Eidos1")) {
            listener = TuttiSplash.getInstance().GetStill_gifListener();
            adListener = TuttiSplash.getInstance().GetTuttiSplashListener();
        } else if (type.equals("Eidos2")) {
            adListener = TuttiInsert.getInstance().GetTuttiInsertListener();
        }
    }

    /**
     * Binds the views by resource name, makes this activity the click handler for the close button
     * and the frame, loads preferences, then builds the forwarding callback.
     */
    private void initview() {
        frameLayout = findViewById(ResUtil.getId(this, "frame"));
        videoview = findViewById(ResUtil.getId(this, "vv"));
        tv_time = findViewById(ResUtil.getId(this, "tv_time"));
        image_close = findViewById(ResUtil.getId(this, "i_close"));
        image_loadview = findViewById(ResUtil.getId(this, "i_load"));
        image_close.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        GetPreferences();

        // The load-stage callbacks do nothing; only the show, finish, close and click events are
        // forwarded.
        videoviewCallback = new VideoListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onLoadingSuccess() {
            }

            @Override
            public void onLoadingFailed(String error) {
            }

            @Override
            public void onClickLoading() {
                // "Eidos3" goes to the reward video listener; every other type uses adListener,
                // which must be non-null there.
                if (type != null && type.equals("Eidos3")){
                    tuttiVideoListener.onClickLoading();
                }else {
                    if (listener != null){
                        listener.onClickLoading();
                    }
                    adListener.onClickLoading();
                }
                TuttiLogger.d(TAG, "ClickLoading");
            }

            @Override
            public void onShowSuccess() {
                if (type != null && type.equals("Eidos3")){
                    tuttiVideoListener.onShowSuccess();
                }else {
                    if (listener != null){
                        listener.onShowSuccess();
                    }
                    adListener.onShowSuccess();
                }
                // Re-enables frame clicks, which onClick turns off after the first one, so each
                // successful show allows one click.
                JumpToURL.allowClick = true;
                TuttiLogger.d(TAG, "SetSuccess");
            }

            @Override
            public void onShowFailed(String error) {
                if (type != null && type.equals("Eidos3")){
                    tuttiVideoListener.onShowFailed(error);
                }else {
                    if (listener != null){
                        listener.onShowFailed(error);
                    }
                    adListener.onShowFailed(error);
                }
                TuttiLogger.d(TAG, "SetFailed:" + error);
            }

            @Override
            public void onShowFinish() {
                if (type != null && type.equals("Eidos3")){
                    tuttiVideoListener.onShowFinish();
                }else {
                    if (listener != null){
                        listener.onShowFinish();
                    }
                    adListener.onShowFinish();
                }
                TuttiLogger.d(TAG, "SetFinish");
            }

            @Override
            public void onClose(Boolean isclose) {
                if (type != null && type.equals("Eidos3")){
                    tuttiVideoListener.onClose(isclose);
                }else {
                    if (listener != null){
                        listener.onClose(isclose);
                    }
                    adListener.onClose(isclose);
                }
                TuttiLogger.d(TAG, "Close");
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        TuttiLogger.d(TAG, "onPause");
        if (videoview != null) {
            videoview.pause();//暂停
            // Read after pausing so the saved position matches the frame left on screen.
            position = videoview.getCurrentPosition();//当前播放位置
            TuttiLogger.d(TAG, "position: " + position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TuttiLogger.d(TAG, "onResume");
        if (videoview != null) {

            // On the first resume after onCreate the position is still 0, so playback starts from
            // the beginning.
            videoview.seekTo(position);//跳转到当前位置
            videoview.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TuttiLogger.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDialog();
        // Stops and releases playback before the fields are cleared; a runnable still pending
        // afterwards finds videoview null and does nothing.
        videoview.stopPlayback();
        videoview.suspend();
        videoview.setOnPreparedListener(null);
        videoview.setOnErrorListener(null);
        videoview = null;
        frameLayout.removeAllViews();
        TuttiLogger.d(TAG, "onDestroy");
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResUtil.getId(this, "i_close")) {
            // While the countdown is still running the close is reported as not completed (false);
            // after it ends, as completed (true).
            if (isPlayer) {
                videoviewCallback.onClose(false);
            } else {
                videoviewCallback.onClose(true);
            }
            finish();
        } else if (v.getId() == ResUtil.getId(this, "frame")) {
            // allowClick is static, so it is shared with every other user of JumpToURL.
            if (JumpToURL.allowClick) {
                videoviewCallback.onClickLoading();
                JumpToURL.allowClick = false;
                // With Continuous_flag set, Continuous_second chooses entry 1 of the available
                // list, otherwise entry 0.
                if (TuttiInfo.Continuous_flag) {
                    if (TuttiInfo.Continuous_second) {
                        JumpToURL.getInstance().ToUrl(VideoLayout.this, TuttiInfo.getInstance().getAvailableInfoList().get(1).getLink(), TuttiInfo.getInstance().getAvailableInfoList().get(1).getPackageName());
                    } else {
                        JumpToURL.getInstance().ToUrl(VideoLayout.this, TuttiInfo.getInstance().getAvailableInfoList().get(0).getLink(), TuttiInfo.getInstance().getAvailableInfoList().get(0).getPackageName());
                    }
                } else {
                    // For "tutti_eidos3" and "tutti_eidos2" the id, link and package name come
                    // from preferences stored under that key; any other type uses the entry at
                    // availableValue.
                    if (TuttiManager.NowType.equals("tutti_eidos3")){
                        JumpToURL.getInstance().ToUrl(VideoLayout.this, "eidos3", FileUtil.getPreferences(getApplicationContext(), "Tutti_id", "tutti_eidos3"),FileUtil.getPreferences(getApplicationContext(), "Tutti_link", "tutti_eidos3"), FileUtil.getPreferences(getApplicationContext(), "Tutti_packageName", "tutti_eidos3"));
                    }else if (TuttiManager.NowType.equals("tutti_eidos2")){
                        JumpToURL.getInstance().ToUrl(VideoLayout.this, "eidos2", FileUtil.getPreferences(getApplicationContext(), "Tutti_id", "tutti_eidos2"),FileUtil.getPreferences(getApplicationContext(), "Tutti_link", "tutti_eidos2"), FileUtil.getPreferences(getApplicationContext(), "Tutti_packageName", "tutti_eidos2"));
                    }else {
                        JumpToURL.getInstance().ToUrl(VideoLayout.this, TuttiInfo.getInstance().getAvailableInfoList().get(TuttiManager.availableValue).getLink(), TuttiInfo.getInstance().getAvailableInfoList().get(TuttiManager.availableValue).getPackageName());
                    }
                }
            }
        }
    }

    /**
     * Back is swallowed, so the ad can only be left through the close button or a finish on error.
     */
    @Override
    public void onBackPressed() {
        //禁止返回
    }

    private void openDialog() {
        // Creates and shows a dialog only when none exists, so repeated calls do not stack
        // dialogs.
        if (dialog == null) {
            dialog = new LoadingProgress(this, ResUtil.getStyleId(this, "CustomDialog"));
            dialog.show();
        }
    }

    private void closeDialog() {
        // Clearing the field lets the next openDialog create a new one; a second call, as from
        // onDestroy, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // 权限申请结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1: a granted first permission starts DownloadService; a denial shows a
        // toast asking the user to enable it manually.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TuttiLogger.d("权限申请允许");
                Intent intent = new Intent(this, DownloadService.class);
                startService(intent);
            } else {
                Toast.makeText(this, "缺少必要的权限，请手动设置打开权限", Toast.LENGTH_LONG).show();
                TuttiLogger.d("权限已拒绝");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

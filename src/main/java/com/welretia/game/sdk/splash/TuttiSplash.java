/*
 * Loads and shows one splash ad. The ad kind comes from the resource URL's extension: still images
 * and GIFs go through StillGif, and MP4 videos go through Video. Callers run a loadSplash overload
 * first, which checks the activity and URL and rebuilds both players. They then call a showSplash
 * overload, which picks the show call from the URL that suffix keeps in the url field. The
 * two-argument load also saves the loaded URL in preferences, and when both of TuttiInfo's
 * continuous and switch-mode flags are set it starts a follow-up ad from
 * TuttiInfo.availableInfoList.
 */
package com.welretia.game.sdk.splash;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.welretia.game.sdk.ContinuousAds;
import com.welretia.game.sdk.Function.DownloadCacheListener;
import com.welretia.game.sdk.Function.Flowing.Video;
import com.welretia.game.sdk.Function.StillGif.StillGif;
import com.welretia.game.sdk.Function.StillGif.StillGifListener;
import com.welretia.game.sdk.TuttiInfo;
import com.welretia.game.sdk.constants.AvailableInfo;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.MathUtil;
import com.welretia.game.sdk.util.StringUtil;
import com.welretia.game.sdk.util.TuttiLogger;

import java.util.Locale;

public class TuttiSplash{
    private static final String TAG = "TuttiEidos1";
    private TuttiSplashListener tuttiSplashListener;
    private Activity activity;
    /**
     * Holds the last URL passed through suffix, including one from showSplash(String); the
     * no-argument showSplash reads it, so it reflects the most recent load or show call.
     */
    private String url;
    /**
     * Set by showSplash(StillGifListener) and cleared by showSplash(String); within this class
     * only GetStill_gifListener reads it.
     */
    private StillGifListener still_gifListener;
    private StillGif still_gif;
    private Video video;
    private AvailableInfo availableInfo;
    /**
     * Replaced by a new anonymous listener on each two-argument loadSplash; the three-argument
     * overload passes its own parameter on and leaves this field untouched.
     */
    private DownloadCacheListener downloadCacheListener;

    /**
     * The JVM creates Instance once, on the first getInstance call, through the private
     * constructor, so that shared instance has no activity or players of its own.
     */
    private static class Init {
        static TuttiSplash Instance = new TuttiSplash();
    }
    private TuttiSplash(){};
    public static TuttiSplash getInstance(){ return Init.Instance; }
    /**
     * Builds the players directly; init builds fresh ones on every successful loadSplash, so these
     * serve only show calls made before any load.
     */
    public TuttiSplash(Activity activity) {
        this.activity = activity;
        still_gif = new StillGif(activity);
        video = new Video(activity);
    }

    /**
     * On a failed check nothing is assigned and false is returned, so the load stops; an earlier
     * activity, StillGif and Video stay for showSplash, or stay null on an instance never
     * initialized.
     */
    private boolean init(String url, Activity activity){
        if(StringUtil.isEmpty(activity)){
            Log.e("Welretia_a","错误码：401");
            TuttiLogger.d(TAG,"activity为空，请填写正确activity");
        }else if(StringUtil.isEmpty(url)){
            Log.e("Welretia_a","错误码：400");
            TuttiLogger.d(TAG,"url为空，请正确获取url");
        }else {
            this.activity = activity;
            this.url = url;
            still_gif = new StillGif(activity);
            video = new Video(activity);
            return true;
        }
        return false;
    }

    /**
     * 开屏广告加载，下载回调由调用方传入
     */
    public void loadSplash(String url, Activity activity, DownloadCacheListener downloadCacheListener){
        if (!init(url, activity)) return;
        // The tag from suffix picks the loader; images and GIFs share the StillGif path, and any
        // other tag, including "null" from a failed parse, only logs code 201.
        switch (suffix(url)){
            case "gif":
            case "eidosI":
                // The splash listener comes from the shared getInstance object, not this one, so
                // SetTuttiSplashListener must be called on that instance to take effect.
                still_gif.loadStill_Gif(url,getInstance().GetTuttiSplashListener(),downloadCacheListener);
                break;
            case "eidos4":
                // The video path receives no splash listener, only the caller's download listener.
                video.loadVideo(url,"Eidos1", downloadCacheListener);
                break;
            default:
                Log.e("Welretia_a","错误码：201");
                TuttiLogger.d(TAG,"该资源无法识别，请确认是图片，gif或视频资源");
                break;
        }
    }

    /**
     * 开屏广告加载，加载成功后写入开屏Url并按需连续加载下一个广告
     */
    public void loadSplash(String url, Activity activity){
        if (!init(url, activity)) return;
        switch (suffix(url)){
            case "gif":
            case "eidosI":
                // The anonymous listener is also stored in the downloadCacheListener field; only
                // its success callback does any work.
                still_gif.loadStill_Gif(url,getInstance().GetTuttiSplashListener(), downloadCacheListener =new DownloadCacheListener() {
                    @Override
                    public void onLoadStart() {

                    }
                    @Override
                    public void onLoading() {
                    }

                    @Override
                    public void onLoadingSuccess() {
                        /*开屏Url写入*/
                        FileUtil.putPreferences(TuttiSplash.this.activity,"URL","url",url);
                        if(TuttiInfo.Continuous_flag&&TuttiInfo.SwitchMode_flag){
                            // With two or more entries the second one is handed to ContinuousAds,
                            // otherwise the first is reused; for a list of three entries, index
                            // 1's OssUrl is loaded next.
                            if(TuttiInfo.availableInfoList.size()>1){
                                if(!StringUtil.isEmpty(TuttiInfo.availableInfoList.get(1).getOssUrl())){
                                    availableInfo = TuttiInfo.availableInfoList.get(1);
                                    String url = availableInfo.getOssUrl();
                                    ContinuousAds continuousInstAds=new ContinuousAds();
                                    continuousInstAds.SplashContinuousLoadAds(TuttiSplash.this.activity,TuttiInfo.Continuous_flag,url);
                                }
                            }else {
                                if(!StringUtil.isEmpty(TuttiInfo.availableInfoList.get(0).getOssUrl())){
                                    availableInfo = TuttiInfo.availableInfoList.get(0);
                                    String url = availableInfo.getOssUrl();
                                    ContinuousAds continuousInstAds=new ContinuousAds();
                                    continuousInstAds.SplashContinuousLoadAds(TuttiSplash.this.activity,TuttiInfo.Continuous_flag,url);
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingFailed(String error) {
                    }
                });
                break;
            case "eidos4":
                video.loadVideo(url,"Eidos1", downloadCacheListener =new DownloadCacheListener() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoading() {
                    }

                    @Override
                    public void onLoadingSuccess() {
                        /*开屏Url写入*/
                        FileUtil.putPreferences(TuttiSplash.this.activity,"URL","url",url);
                        // Unlike the image path, the video path looks only at entry 1 and starts
                        // nothing when the list has a single entry.
                        if(TuttiInfo.Continuous_flag&&TuttiInfo.SwitchMode_flag){
                            if(TuttiInfo.availableInfoList.size()>1
                                    && !StringUtil.isEmpty(TuttiInfo.availableInfoList.get(1).getOssUrl())) {
                                availableInfo = TuttiInfo.availableInfoList.get(1);
                                String url = availableInfo.getOssUrl();
                                ContinuousAds continuousInstAds=new ContinuousAds();
                                continuousInstAds.SplashContinuousLoadAds(TuttiSplash.this.activity,TuttiInfo.Continuous_flag,url);
                            }
                        }
                    }

                    @Override
                    public void onLoadingFailed(String error) {
                    }

                });
                break;
            default:
                Log.e("Welretia_a","错误码：201");
                TuttiLogger.d(TAG,"该资源无法识别，请确认是图片，gif或视频资源");
                break;
        }
    }



    /**
     * 展示已加载的开屏广告，资源类型无法识别时输出错误日志
     */
    public void showSplash(){
        // Passing the field back into suffix reassigns it to itself; if no load stored a url,
        // suffix catches the failure and returns "null", which falls to the error log.
        switch (suffix(url)){
            case "gif":
                // GIFs and still images load through the same call but are shown through different
                // StillGif methods.
                still_gif.showGif("eidos1");
                break;
            case "eidosI":
                still_gif.showInterstitial("eidos1");
                break;
            case "eidos4":
                video.showVideo(false,5,"Eidos1");
                break;
            default:
                Log.e("Welretia_a","错误码：200");
                TuttiLogger.d(TAG,"展示资源出错,请重新加载资源");
                break;
        }
    }

    /**
     * 加载资源后展示开屏广告，资源类型无法识别时输出错误日志
     */
    public void showSplash(String url){
        still_gifListener = null;
        // Loads without download callbacks, then shows at once in the second switch; suffix also
        // overwrites the url field with this url.
        switch (suffix(url)){
            case "gif":
            case "eidosI":
                still_gif.loadStill_Gif(url,getInstance().GetTuttiSplashListener());
                break;
            case "eidos4":
                video.loadVideo(url,"Eidos1");
                break;
            default:
                Log.e("Welretia_a","错误码：201");
                TuttiLogger.d(TAG,"该资源无法识别，请确认是图片，gif或视频资源");
                break;
        }

        switch (suffix(url)){
            case "gif":
                still_gif.showGif("eidos1");
                break;
            case "eidosI":
                still_gif.showInterstitial("eidos1");
                break;
            case "eidos4":
                video.showVideo(false,5,"Eidos1");
                break;
            default:
                Log.e("Welretia_a","错误码：200");
                TuttiLogger.d(TAG,"展示资源出错,请重新加载资源");
                break;
        }
    }

    /**
     * 设置回调后展示开屏广告
     */
    public void showSplash(StillGifListener still_gifListener){
        // The stored listener is only returned by GetStill_gifListener; the show calls below do
        // not receive it.
        this.still_gifListener=still_gifListener;
        switch (suffix(url)){
            case "gif":
                still_gif.showGif("eidos1");
                break;
            case "eidosI":
                still_gif.showInterstitial("eidos1");
                break;
            case "eidos4":
                video.showVideo(false,5,"Eidos1");
                break;
            default:
                Log.e("Welretia_a","错误码：200");
                TuttiLogger.d(TAG,"展示资源出错,请重新加载资源");
                break;
        }
    }

    /**
     * 区分资源类型
     * @param Url 资源地址
     */
    private String suffix(String Url){
        // Every call overwrites the url field, which later no-argument showSplash calls rely on.
        url =Url;
        // Returned unchanged for unknown extensions and after any exception, so callers treat the
        // string "null" as unrecognized.
        String Type = "null";
        try {
            // With no dot j is -1, so the substring reads the first three characters of the whole
            // URL, which usually match no case.
            int j =url.lastIndexOf(".");

            // Reads exactly three characters after the last dot, in lower case, so ".jpeg" yields
            // "jpe" and ".PNG" "png", while ".mp4?x=1" still yields "mp4"; a null url or fewer than
            // three characters there throw and are caught below.
            switch ( url.substring(j+1,j+4).toLowerCase(Locale.ROOT)){
                case "mp4":
                    Type = "eidos4";
                    break;
                case "png":
                case "jpg":
                case "jpe":
                    Type = "eidosI";
                    break;
                case "gif":
                    Type = "gif";
                    break;

                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Type;
    }

    /**
     * 分辨率计算
     */
    private void screenSize(){
        // Needs activity from the constructor or init; logs pixel width and height, then passes
        // both to MathUtil.SizeComparison.
        DisplayMetrics dm =activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        TuttiLogger.d("手机分辨率为："+ screenWidth+"x"+ screenHeight);
        MathUtil.SizeComparison(screenWidth,screenHeight );
    }

    public StillGifListener GetStill_gifListener(){
        return still_gifListener;
    }

    public TuttiSplashListener GetTuttiSplashListener() {
        return tuttiSplashListener;
    }

    public void SetTuttiSplashListener(TuttiSplashListener tuttiSplashListener) {
        this.tuttiSplashListener = tuttiSplashListener;
    }
}

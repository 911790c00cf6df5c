/*
 * Coordinates loading and showing of three ad kinds through one singleton: eidos1 goes through the
 * splash object, eidos2 through the interstitial object and eidos3 through the video object. Each
 * load path resolves a device-based user id, fetches a candidate list with TuttiInfo.GetInfo,
 * installs callbacks, picks an entry or reuses a cached URL, caches the entry's link, package name
 * and position id under "tutti_<type>", and starts the load. The static ButtonFlag gates the
 * public entry points, and IsInit and IsLoading guard the preload chain. Show callbacks report
 * display, click, complete and skip through setAds, and closing an eidos2 or eidos3 ad starts the
 * next preload.
 */
package com.welretia.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.welretia.game.sdk.Function.GetDownloadCache;
import com.welretia.game.sdk.constants.AvailableInfo;
import com.welretia.game.sdk.interstitial.TuttiInsert;
import com.welretia.game.sdk.interstitial.TuttiInsertListener;
import com.welretia.game.sdk.rewardvideo.TuttiVideo;
import com.welretia.game.sdk.rewardvideo.TuttiVideoListener;
import com.welretia.game.sdk.splash.TuttiSplash;
import com.welretia.game.sdk.splash.TuttiSplashListener;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.StringUtil;
import com.welretia.game.sdk.util.TuttiLogger;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.OnAdsInitListener;
import com.welretia.sdk.OnAdsSplashListener;
import com.welretia.sdk.OnTuInitListener;
import com.welretia.tuttidata.util.DeviceIdGenerator;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class TuttiManager {

    /**
     * Re-entry gate shared by every gated public entry point (Eidos1, LEidos1, Eidos2, LEidos2,
     * Eidos3, LEidos3): each runs only while this is true and clears it before starting. It
     * becomes true again on a setUserId failure, on a busy early return, or in the load and show
     * callbacks. If none of these fire, later gated calls are ignored.
     */
    public static Boolean ButtonFlag = true;
    /**
     * Index of the list entry most recently picked by RandomNumber in a load path; it is not
     * updated when a cached URL is reused instead.
     */
    public static int availableValue = 0;
    /**
     * Cache key ("tutti_eidos1", "tutti_eidos2" or "tutti_eidos3") of the ad type whose show last
     * reported success.
     */
    public static String NowType;
    /**
     * Static, so the constructor, init and TuttiHolder all read and write this one field; init
     * overwrites it, and setUserId, the load calls and goToMainActivity read it.
     */
    private static android.app.Activity activity;
    /**
     * Set when a load starts while IsInit is true, and cleared only by the InitLoadingAds
     * callbacks; Leidos3, eidos2 and both eidos3 methods refuse to start while it is true.
     */
    private static Boolean IsLoading = false;
    /**
     * True while the InitLoadingAds preload chain runs; only then do load methods set IsLoading.
     */
    private static Boolean IsInit = false;
    private static Boolean IsSetAdsFlag = false;
    /**
     * context and appId are set by init; userId and UserIdFlag are set by setUserId; availableInfo
     * holds the entry last picked by a load path and is the fallback source of the ad position id.
     */
    private Context context;
    private String appId;
    private String userId;
    private AvailableInfo availableInfo;
    private Boolean UserIdFlag = false;

    /**
     * Private so that only TuttiHolder creates the instance.
     */
    private TuttiManager(Activity activity) {
        this.activity = activity;

    }

    /**
     * Lazy holder idiom: TuttiHolder is initialized on the first call, and JVM class
     * initialization yields exactly one instance even under concurrent first calls.
     */
    public static TuttiManager getInstance() {
        return TuttiHolder.instance;
    }

    //普通初始化时间
    private boolean setUserId(final OnAdsInitListener onAdsInitListener) {
        try {
            if (StringUtil.isEmpty(DeviceIdGenerator.getDeviceID(activity))) {
                onAdsInitListener.onFailed("UserID is null");
                Log.e("tutti_a", "UserID is null");
            } else {
                userId = DeviceIdGenerator.getDeviceID(activity);
                UserIdFlag = true;
                return true;
            }

        } catch (Throwable e) {
            onAdsInitListener.onFailed(e.toString());
            Log.e("tutti_a", "" + e.toString());
        }
        return false;
    }

    //获取广告初始化时间
    private boolean setUserId(final OnTuInitListener onTuInitListener) {
        try {
            if (StringUtil.isEmpty(DeviceIdGenerator.getDeviceID(activity))) {
                ButtonFlag = true;
                onTuInitListener.onFailed("UserID is null");
                Log.e("tutti_a", "UserID is null");
            } else {
                userId = DeviceIdGenerator.getDeviceID(activity);
                UserIdFlag = true;
                return true;
            }

        } catch (Throwable e) {
            ButtonFlag = true;
            onTuInitListener.onFailed(e.toString());
            Log.e("tutti_a", "" + e.toString());
        }
        return false;
    }

    /**
     * Chooses the ad position id to report, then forwards the event to TuttiInfo.setAds. In
     * continuous mode it uses list entry 1 when Continuous_second is set, otherwise entry 0.
     * Without continuous mode it reads the preferences store "Tutti_id" under key
     * "tutti_<advertType>" when the download cache for that key is filled, otherwise
     * availableInfo. For example, setAds("eidos2", "click", 1) with a filled cache reads
     * "Tutti_id"/"tutti_eidos2".
     */
    private void setAds(String advertType, String eventType, int number) {
        String adPosId;
        // Continuous mode uses fixed indexes, matching RandomNumber's index 0 for a continuous
        // splash; getSplashPosId repeats this selection for eidos1.
        if (TuttiInfo.Continuous_flag) {
            if (TuttiInfo.Continuous_second) {
                adPosId = TuttiInfo.getInstance().getAvailableInfoList().get(1).getAdPosId();
            } else {
                adPosId = TuttiInfo.getInstance().getAvailableInfoList().get(0).getAdPosId();
            }
        } else {
            if (!GetDownloadCache.getInstance().IsCacheNull(context, "tutti_" + advertType)) {
                adPosId = FileUtil.getPreferences(this.context, "Tutti_id", "tutti_" + advertType);
            } else {
                // availableInfo is only set after a load path has picked an entry, so this branch
                // needs such a load to have run first.
                adPosId = availableInfo.getAdPosId();
            }
        }
        // Events are dropped, with only a debug log, until setUserId has succeeded at least once.
        if (UserIdFlag) {
            TuttiInfo.getInstance().setAds(advertType, adPosId, eventType, number);
        } else {
            TuttiLogger.d("tutti", "未获取到UserId，无法上传Ads");
        }

    }


    /**
     * init
     **/
    public void init(final Context context, final Activity activity, boolean enableDebug
            , boolean enableLoadingPage, final OnAdsInitListener onAdsInitListener) {
        // context and the static activity are stored first because setUserId reads the device id
        // from activity.
        this.context = context;
        this.activity = activity;
        // If the metadata key is missing, the listener gets onFailed, appId keeps its previous
        // value, and execution still continues to setUserId.
        try {
            this.appId = WelretiaSDK.getInstance().getMetaData().getString("TUTTIDATA_APPID");
        } catch (Throwable e) {
            TuttiLogger.d("tutti", "appid is null");
            onAdsInitListener.onFailed(e.toString());
        }
        TuttiLogger.d("tutti", "appId = " + appId);
        // setUserId runs before TuttiInfo.init so the user id is passed along; on failure the
        // listener has been told and the match is not started.
        if (!setUserId(onAdsInitListener)) return;
        TuttiInfo.getInstance().init(context, activity, appId, userId, enableDebug, enableLoadingPage, onAdsInitListener);

    }


    /**
     * Preloads the reward ad and then the interstitial ad, in sequence. IsInit is set so that
     * Leidos3 and Leidos2 mark IsLoading while they run. Every terminal callback clears IsLoading,
     * and the chain ends with IsInit cleared. A failure of the first step skips the second.
     */
    void InitLoadingAds() {
        //先预加载激励广告，成功后再预加载插页广告
        IsInit=true;
       TuttiLogger.d("Leidos3 start!");
        // The Leidos3 callbacks come from LoadingListener, so they fire when the video finishes
        // loading, not when GetInfo returns.
        Leidos3(new OnTuInitListener() {
                    @Override
                    public void onSucceed() {
                        // IsLoading must be false before Leidos2 runs, because Leidos2 returns
                        // early with a toast when both IsLoading and IsInit are true.
                        IsLoading=false;
                        TuttiLogger.d("Leidos3 end!");
                        TuttiLogger.d("Leidos2 start!");
                        Leidos2(new OnTuInitListener() {
                                    @Override
                                    public void onSucceed() {
                                        TuttiLogger.d("Leidos2 end!");
                                        IsLoading=false;
                                        // IsInit is cleared only here and on failures, so loads
                                        // started after the chain no longer mark IsLoading.
                                        IsInit=false;
                                    }

                                    @Override
                                    public void onFailed(String error) {
                                        TuttiLogger.d("Leidos2 fail!");
                                        IsLoading=false;
                                        IsInit=false;
                                    }
                                });
                    }

                    @Override
                    public void onFailed(String error) {
                        TuttiLogger.d("Leidos3 fail!");
                        IsLoading=false;
                        IsInit=false;
                    }
                });

    }


    /**
     * 获取随机下标，范围为列表大小
     **/
    private int RandomNumber(String TestId) {

        int result = 0;
        // The list size is the exclusive upper bound, so the list must be non-empty: nextInt(0, 0)
        // and nextInt(0) both throw IllegalArgumentException.
        int num = TuttiInfo.getInstance().getAvailableInfoList().size();
        // A continuous splash always starts from entry 0, so the indexes match the 0/1 choice in
        // setAds and getSplashPosId.
        if (TuttiInfo.Continuous_flag && TestId.equals("eidos1")) {
            return result;//属于闪屏  且轮询的时候直接返回0号标号
        }
        // ThreadLocalRandom exists only from API 21; nextInt(0, num) is half-open, so num = 3
        // gives 0, 1 or 2. The older branch builds a new Random on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = ThreadLocalRandom.current().nextInt(0, num);
        } else {//api21 以下用
            Random rand = new Random();
            result = rand.nextInt(num);
        }
        return result;
    }


    /**
     * 伪缓存
     **/
    private void Leidos1(final OnTuInitListener onTuInitListener) {
        // Loads a splash without showing it, for a later SEidos1. On a missing device id,
        // setUserId has already reported the failure and reopened ButtonFlag.
        if (!this.setUserId(onTuInitListener)) return;

        TuttiInfo.getInstance().GetInfo(context, activity, appId, userId, "eidos1", new OnTuInitListener() {
            @Override

            public void onSucceed() {
                // Callbacks are installed before loadSplash so the load result reaches
                // LoadingListener, which forwards it to the caller; the caller's onSucceed
                // therefore means the splash has loaded.
                LoadingListener(onTuInitListener);
                // An entry is always picked here; unlike the eidos2 and eidos3 paths, the splash
                // path never reuses a cached URL.
                int value = RandomNumber("eidos1");
                availableInfo = TuttiInfo.getInstance().getAvailableInfoList().get(value);
                // The link, package name and position id are cached under "tutti_eidos1"; setAds
                // and getSplashPosId later read the position id back when reporting events.
                GetDownloadCache.getInstance().PutCacheLink(context, "tutti_eidos1", availableInfo.getLink());
                GetDownloadCache.getInstance().PutCachePackageName(context, "tutti_eidos1", availableInfo.getPackageName());
                GetDownloadCache.getInstance().PutCachePosid(context, "tutti_eidos1", availableInfo.getAdPosId());
                TuttiInfo.getInstance().loadSplash(availableInfo.getOssUrl(), activity);
                // Recorded after loadSplash returns, so a synchronous callback from the load would
                // still see the previous value.
                availableValue = value;

            }

            @Override
            public void onFailed(String error) {
                onTuInitListener.onFailed(error);
            }
        });

    }


    private void eidos1(final OnTuInitListener onTuInitListener) {
        // Loads and then shows a splash. listener() makes a finished load call showSplash unless
        // continuous mode is on.
        if (!this.setUserId(onTuInitListener)) return;

        TuttiInfo.getInstance().GetInfo(context, activity, appId, userId, "eidos1", new OnTuInitListener() {
            @Override

            public void onSucceed() {
                listener();
                int value = RandomNumber("eidos1");
                availableInfo = TuttiInfo.getInstance().getAvailableInfoList().get(value);
                GetDownloadCache.getInstance().PutCacheLink(context, "tutti_eidos1", availableInfo.getLink());
                GetDownloadCache.getInstance().PutCachePackageName(context, "tutti_eidos1", availableInfo.getPackageName());
                GetDownloadCache.getInstance().PutCachePosid(context, "tutti_eidos1", availableInfo.getAdPosId());
                TuttiInfo.getInstance().loadSplash(availableInfo.getOssUrl(), activity);
                availableValue = value;
                // onSucceed fires as soon as the load has been requested, before the splash has
                // loaded or shown.
                onTuInitListener.onSucceed();

            }

            @Override
            public void onFailed(String error) {
                onTuInitListener.onFailed(error);
            }
        });

    }

    private void Leidos2(final OnTuInitListener onTuInitListener) {
        // The busy check applies only inside the init chain (both flags set). It shows a toast,
        // reopens ButtonFlag and returns without calling the listener.
        if (IsLoading&&IsInit) {
            TuttiInfo.getInstance().Toast(context, "正在下载");
            ButtonFlag = true;
            return;
        }
        // IsLoading is raised only during the init chain; outside it, concurrent calls are held
        // back by ButtonFlag alone.
        if(IsInit)IsLoading = true;
        if (!this.setUserId(onTuInitListener)) return;
        TuttiInfo.getInstance().GetInfo(context, activity, appId, userId, "eidos2", new OnTuInitListener() {
            @Override
            public void onSucceed() {
                // LoadingListener reports to the caller when the interstitial finishes loading,
                // and it also replaces the splash and video callbacks.
                LoadingListener(onTuInitListener);
                // A URL left in the cache by an earlier pick is reused, skipping the random pick
                // and the cache writes. onClose calls ClearCacheUrl for this key, so the preload
                // that follows picks again.
                String Ossurl = GetDownloadCache.getInstance().GetCacheUrl(context, "tutti_eidos2");
                if (Ossurl != null) {
                    TuttiInfo.getInstance().loadInsert(Ossurl, activity);
                } else {
                    int value = RandomNumber("eidos2");
                    availableInfo = TuttiInfo.getInstance().getAvailableInfoList().get(value);
                    GetDownloadCache.getInstance().PutCacheLink(context, "tutti_eidos2", availableInfo.getLink());
                    GetDownloadCache.getInstance().PutCachePackageName(context, "tutti_eidos2", availableInfo.getPackageName());
                    GetDownloadCache.getInstance().PutCachePosid(context, "tutti_eidos2", availableInfo.getAdPosId());
                    TuttiInfo.getInstance().loadInsert(availableInfo.getOssUrl(), activity);
                    availableValue = value;
                }

            }

            @Override
            public void onFailed(String error) {
                onTuInitListener.onFailed(error);
            }
        });

    }

    private void eidos2(final OnTuInitListener onTuInitListener) {
        // Unlike Leidos2, this busy check tests IsLoading alone, so it also blocks while the init
        // chain is loading the reward ad.
        if (IsLoading) {
            TuttiInfo.getInstance().Toast(context, "正在下载");
            ButtonFlag = true;
            return;
        }
        if(IsInit)IsLoading = true;
        if (!this.setUserId(onTuInitListener)) return;
        TuttiInfo.getInstance().GetInfo(context, activity, appId, userId, "eidos2", new OnTuInitListener() {
            @Override
            public void onSucceed() {
                // listener() shows the interstitial as soon as it loads and reports display,
                // click, complete and skip.
                listener();
                String Ossurl = GetDownloadCache.getInstance().GetCacheUrl(context, "tutti_eidos2");
                if (Ossurl != null) {
                    TuttiInfo.getInstance().loadInsert(Ossurl, activity);
                } else {
                    int value = RandomNumber("eidos2");
                    availableInfo = TuttiInfo.getInstance().getAvailableInfoList().get(value);
                    GetDownloadCache.getInstance().PutCacheLink(context, "tutti_eidos2", availableInfo.getLink());
                    GetDownloadCache.getInstance().PutCachePackageName(context, "tutti_eidos2", availableInfo.getPackageName());
                    GetDownloadCache.getInstance().PutCachePosid(context, "tutti_eidos2", availableInfo.getAdPosId());
                    TuttiInfo.getInstance().loadInsert(availableInfo.getOssUrl(), activity);
                    availableValue = value;
                }
                // Called right after the load request, whichever branch ran, so it does not mean
                // the ad has loaded or shown.
                onTuInitListener.onSucceed();


            }

            @Override
            public void onFailed(String error) {
                onTuInitListener.onFailed(error);
            }
        });

    }

    /**
     * Public reward preload used by InitLoadingAds, LEidos3 and ShowTocache. The caller is told
     * through LoadingListener when the video has loaded, and showing is left to SEidos3.
     */
    public void Leidos3(final OnTuInitListener onTuInitListener) {
        if (IsLoading) {
            TuttiInfo.getInstance().Toast(context, "正在下载");
            ButtonFlag = true;
            return;
        }
        if(IsInit)IsLoading = true;
        if (!this.setUserId(onTuInitListener)) return;
        TuttiInfo.getInstance().GetInfo(context, activity, appId, userId, "eidos3", new OnTuInitListener() {
            @Override
            public void onSucceed() {
                LoadingListener(onTuInitListener);
                // As in Leidos2, a cached URL under "tutti_eidos3" is reused when present; the
                // video onClose callbacks call ClearCacheUrl for it before starting the next
                // preload.
                String Ossurl = GetDownloadCache.getInstance().GetCacheUrl(context, "tutti_eidos3");
                if (Ossurl != null) {
                    TuttiInfo.getInstance().loadReward(Ossurl, activity);
                } else {
                    int value = RandomNumber("eidos3");
                    availableInfo = TuttiInfo.getInstance().getAvailableInfoList().get(value);
                    GetDownloadCache.getInstance().PutCacheLink(context, "tutti_eidos3", availableInfo.getLink());
                    GetDownloadCache.getInstance().PutCachePackageName(context, "tutti_eidos3", availableInfo.getPackageName());
                    GetDownloadCache.getInstance().PutCachePosid(context, "tutti_eidos3", availableInfo.getAdPosId());
                    TuttiInfo.getInstance().loadReward(availableInfo.getOssUrl(), activity);
                    availableValue = value;
                }

            }

            @Override
            public void onFailed(String error) {
                onTuInitListener.onFailed(error);
            }
        });

    }

    /**
     * Gated load-and-show for the reward ad. The two-argument listener forwards load success and
     * show finish to iAdsListener, and load failure to onTuInitListener.
     */
    private void eidos3(final OnTuInitListener onTuInitListener, final IAdsListener iAdsListener) {
        if (IsLoading) {
            TuttiInfo.getInstance().Toast(context, "正在下载");
            ButtonFlag = true;
            return;
        }
        if(IsInit)IsLoading = true;
        if (!this.setUserId(onTuInitListener)) return;
        TuttiInfo.getInstance().GetInfo(context, activity, appId, userId, "eidos3", new OnTuInitListener() {
            @Override
            public void onSucceed() {
                // iAdsListener is called without a null check in these callbacks, so it must be
                // non-null here.
                listener(onTuInitListener, iAdsListener);
                String Ossurl = GetDownloadCache.getInstance().GetCacheUrl(context, "tutti_eidos3");
                if (Ossurl != null) {
                    TuttiInfo.getInstance().loadReward(Ossurl, activity);
                } else {
                    int value = RandomNumber("eidos3");
                    availableInfo = TuttiInfo.getInstance().getAvailableInfoList().get(value);
                    GetDownloadCache.getInstance().PutCacheLink(context, "tutti_eidos3", availableInfo.getLink());
                    GetDownloadCache.getInstance().PutCachePackageName(context, "tutti_eidos3", availableInfo.getPackageName());
                    GetDownloadCache.getInstance().PutCachePosid(context, "tutti_eidos3", availableInfo.getAdPosId());
                    TuttiInfo.getInstance().loadReward(availableInfo.getOssUrl(), activity);
                    availableValue = value;
                }
                // onSucceed follows the load request immediately; iAdsListener.onAdsLoaded, not
                // this, signals that the video has loaded.
                onTuInitListener.onSucceed();

            }

            @Override
            public void onFailed(String error) {
                onTuInitListener.onFailed(error);
            }
        });

    }

    /**
     * Public and not gated by ButtonFlag, unlike Eidos3; it uses listener(), which shows the video
     * once loaded and reports events, but gives the caller no completion callback.
     */
    public void eidos3(final OnTuInitListener onTuInitListener) {
        if (IsLoading) {
            TuttiInfo.getInstance().Toast(context, "正在下载");
            ButtonFlag = true;
            return;
        }
        if(IsInit)IsLoading = true;
        if (!this.setUserId(onTuInitListener)) return;
        TuttiInfo.getInstance().GetInfo(context, activity, appId, userId, "eidos3", new OnTuInitListener() {
            @Override
            public void onSucceed() {
                listener();
                String Ossurl = GetDownloadCache.getInstance().GetCacheUrl(context, "tutti_eidos3");
                if (Ossurl != null) {
                    TuttiInfo.getInstance().loadReward(Ossurl, activity);
                } else {
                    int value = RandomNumber("eidos3");
                    availableInfo = TuttiInfo.getInstance().getAvailableInfoList().get(value);
                    GetDownloadCache.getInstance().PutCacheLink(context, "tutti_eidos3", availableInfo.getLink());
                    GetDownloadCache.getInstance().PutCachePackageName(context, "tutti_eidos3", availableInfo.getPackageName());
                    GetDownloadCache.getInstance().PutCachePosid(context, "tutti_eidos3", availableInfo.getAdPosId());
                    TuttiInfo.getInstance().loadReward(availableInfo.getOssUrl(), activity);
                    availableValue = value;
                }
                onTuInitListener.onSucceed();

            }

            @Override
            public void onFailed(String error) {
                onTuInitListener.onFailed(error);
            }
        });

    }


    /**
     * Installs show-on-load callbacks on the splash, interstitial and video objects. Click, show
     * success, show finish and close without finishing are reported through setAds as "click",
     * "display", "complete" and "skip". Show success and any load or show failure reopen
     * ButtonFlag.
     */
    private void listener() {
        TuttiSplash.getInstance().SetTuttiSplashListener(new TuttiSplashListener() {

            @Override
            public void onLoadStart() {
                TuttiLogger.d("Eidos1", "GetStart");
            }

            //获取
            @Override
            public void onLoadingSuccess() {
                TuttiLogger.d("Eidos1", "GetSuccess");
                // In continuous mode the splash is not shown from here.
                if (!TuttiInfo.Continuous_flag) {
                    TuttiInfo.getInstance().showSplash();//不轮询在show
                }
            }

            @Override
            public void onLoadingFailed(String error) {
                TuttiLogger.d("Eidos1", "GetFailed:" + error);
                ButtonFlag = true;
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onClickLoading() {
                setAds("eidos1", "click", 1);
                TuttiLogger.d("Eidos1", "ClickLoading");
            }

            //操作广告显示 经统计回调统计
            @Override
            public void onShowSuccess() {
                setAds("eidos1", "display", 1);
                NowType = "tutti_eidos1";
                TuttiLogger.d("Eidos1", "SetSuccess");
                ButtonFlag = true;
            }

            @Override
            public void onShowFailed(String error) {
                TuttiLogger.d("Eidos1", "SetFailed:" + error);
                ButtonFlag = true;
            }

            @Override
            public void onShowFinish() {
                setAds("eidos1", "complete", 1);
                TuttiLogger.d("Eidos1", "SetFinish");
            }

            @Override
            public void onClose(Boolean isFinish) {
                if (!isFinish) {
                    setAds("eidos1", "skip", 1);
                }
                TuttiLogger.d("Eidos1", "onClose,isClose is " + isFinish);
                // Continuous_num flips on each close, and the app leaves only when it turns false.
                // Starting from false, the first close sets it true and stays on the splash; the
                // second sets it false and calls goToMainActivity.
                if (TuttiInfo.Continuous_flag) {
                    TuttiInfo.Continuous_num = !TuttiInfo.Continuous_num;//改变状态
                    if (!TuttiInfo.Continuous_num) {
                        //一次总广告显示完后再关闭
                        goToMainActivity();
                    }
                } else {
                    goToMainActivity();//非轮询关闭直接跳转
                }
            }


        });
        TuttiInsert.getInstance().SetTuttiInsertListener(new TuttiInsertListener() {

            @Override
            public void onLoadStart() {
                TuttiLogger.d("Eidos2", "GetStart");
            }

            @Override
            public void onLoadingSuccess() {
                TuttiLogger.d("Eidos2", "GetSuccess");
                // The interstitial is shown immediately after it loads.
                TuttiInfo.getInstance().showInsert();
            }

            @Override
            public void onLoadingFailed(String error) {
                TuttiLogger.d("Eidos2", "GetFailed:" + error);
                ButtonFlag = true;
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onClickLoading() {
                setAds("eidos2", "click", 1);
                TuttiLogger.d("Eidos2", "ClickLoading");
            }

            @Override
            public void onShowSuccess() {
                setAds("eidos2", "display", 1);
                TuttiLogger.d("Eidos2", "SetSuccess");
                NowType = "tutti_eidos2";
                ButtonFlag = true;

            }

            @Override
            public void onShowFailed(String error) {
                TuttiLogger.d("Eidos2", "SetFailed:" + error);
                ButtonFlag = true;
            }

            @Override
            public void onShowFinish() {
                setAds("eidos2", "complete", 1);
                TuttiLogger.d("Eidos2", "SetFinish");
            }

            @Override
            public void onClose(Boolean isFinish) {
                if (!isFinish) {
                    setAds("eidos2", "skip", 1);
                }
                TuttiLogger.d("Eidos2", "onClose,isClose is " + isFinish);
                // The cached URL is cleared before ShowTocache("Eidos2"), so Leidos2 picks a new
                // entry and the next show has a fresh ad ready.
                GetDownloadCache.getInstance().ClearCacheUrl(context, "tutti_eidos2");
                ShowTocache("Eidos2");

            }
        });
        TuttiVideo.getInstance().SetTuttiVideoListener(new TuttiVideoListener() {

            @Override
            public void onLoadStart() {
                TuttiLogger.d("Eidos4", "GetStart");
            }

            @Override
            public void onLoadingSuccess() {
                TuttiLogger.d("Eidos4", "GetSuccess");
                // The reward video is shown immediately after it loads; this load-and-show path
                // gives no reward callback to the caller.
                TuttiInfo.getInstance().showReward();

            }

            @Override
            public void onLoadingFailed(String error) {
                TuttiLogger.d("Eidos4", "GetFailed:" + error);
                ButtonFlag = true;
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onClickLoading() {
                setAds("eidos3", "click", 1);
                TuttiLogger.d("Eidos4", "ClickLoading");
            }

            @Override
            public void onShowSuccess() {
                setAds("eidos3", "display", 1);
                TuttiLogger.d("Eidos4", "SetSuccess");
                NowType = "tutti_eidos3";
                ButtonFlag = true;
            }

            @Override
            public void onShowFailed(String error) {
                TuttiLogger.d("Eidos4", "SetFailed:" + error);
                ButtonFlag = true;
            }

            @Override
            public void onShowFinish() {
                setAds("eidos3", "complete", 1);
                TuttiLogger.d("Eidos4", "SetFinish");

            }

            @Override
            public void onClose(Boolean isFinish) {
                if (!isFinish) {
                    setAds("eidos3", "skip", 1);
                }
                TuttiLogger.d("Eidos4", "onClose,isClose is " + isFinish);
                // After a reward ad closes, its cached URL is cleared and ShowTocache("Eidos4")
                // preloads the next one through Leidos3.
                GetDownloadCache.getInstance().ClearCacheUrl(context, "tutti_eidos3");
                ShowTocache("Eidos4");

            }
        });
    }

    /**
     * Installs only video callbacks, leaving the splash and interstitial ones as they are.
     * onTuInitListener may be null, as from SEidos3, while iAdsListener must not be.
     */
    private void listener(final OnTuInitListener onTuInitListener, final IAdsListener iAdsListener) {
        TuttiVideo.getInstance().SetTuttiVideoListener(new TuttiVideoListener() {

            @Override
            public void onLoadStart() {
                TuttiLogger.d("Eidos4", "GetStart");
            }

            @Override
            public void onLoadingSuccess() {
                // The caller hears of the load before showReward is called.
                iAdsListener.onAdsLoaded();
                TuttiLogger.d("Eidos4", "GetSuccess");
                TuttiInfo.getInstance().showReward();
            }

            @Override
            public void onLoadingFailed(String error) {
                TuttiLogger.d("Eidos4", "GetFailed:" + error);
                ButtonFlag = true;
                // SEidos3 passes no lookup listener: its ad was loaded by LEidos3, which reports.
                if (onTuInitListener != null) onTuInitListener.onFailed("" + error);
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onClickLoading() {
                setAds("eidos3", "click", 1);
                TuttiLogger.d("Eidos4", "ClickLoading");
            }

            @Override
            public void onShowSuccess() {
                setAds("eidos3", "display", 1);
                TuttiLogger.d("Eidos4", "SetSuccess");
                NowType = "tutti_eidos3";
                ButtonFlag = true;
            }

            @Override
            public void onShowFailed(String error) {
                TuttiLogger.d("Eidos4", "SetFailed:" + error);
                ButtonFlag = true;
            }

            @Override
            public void onShowFinish() {
                // Reported on show finish, before the "complete" event is sent through setAds.
                iAdsListener.onAdsComplete();
                setAds("eidos3", "complete", 1);
                TuttiLogger.d("Eidos4", "SetFinish");

            }

            @Override
            public void onClose(Boolean isFinish) {
                if (!isFinish) {
                    setAds("eidos3", "skip", 1);
                }
                TuttiLogger.d("Eidos4", "onClose,isClose is " + isFinish);
                GetDownloadCache.getInstance().ClearCacheUrl(context, "tutti_eidos3");
                ShowTocache("Eidos4");

            }
        });
    }


    /**
     * Installs load-only callbacks on all three objects. Load success or failure is forwarded to
     * the given listener and reopens ButtonFlag, while show events are ignored. Because every
     * object gets this listener, the caller is told about whichever ad kind finishes loading next,
     * not only the one it requested.
     */
    private void LoadingListener(final OnTuInitListener onTuInitListener) {
        TuttiSplash.getInstance().SetTuttiSplashListener(new TuttiSplashListener() {

            @Override
            public void onLoadStart() {
                TuttiLogger.d("Eidos1", "GetStart");
            }

            //获取
            @Override
            public void onLoadingSuccess() {
                TuttiLogger.d("Eidos1", "GetSuccess");
                // The caller is told first, and ButtonFlag is reopened after it returns.
                onTuInitListener.onSucceed();
                ButtonFlag = true;
            }

            @Override
            public void onLoadingFailed(String error) {
                TuttiLogger.d("Eidos1", "GetFailed:" + error);
                onTuInitListener.onFailed("" + error);
                ButtonFlag = true;

            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onClickLoading() {

            }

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
            public void onClose(Boolean isFinish) {


            }
        });
        TuttiInsert.getInstance().SetTuttiInsertListener(new TuttiInsertListener() {

            @Override
            public void onLoadStart() {
                TuttiLogger.d("Eidos2", "GetStart");
            }

            @Override
            public void onLoadingSuccess() {
                TuttiLogger.d("Eidos2", "GetSuccess");
                onTuInitListener.onSucceed();
                ButtonFlag = true;
            }

            @Override
            public void onLoadingFailed(String error) {
                TuttiLogger.d("Eidos2", "GetFailed:" + error);
                onTuInitListener.onFailed("" + error);
                ButtonFlag = true;
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onClickLoading() {

            }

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
            public void onClose(Boolean isFinish) {


            }
        });
        TuttiVideo.getInstance().SetTuttiVideoListener(new TuttiVideoListener() {

            @Override
            public void onLoadStart() {
                TuttiLogger.d("Eidos4", "GetStart");
            }

            @Override
            public void onLoadingSuccess() {
                TuttiLogger.d("Eidos4", "GetSuccess");
                onTuInitListener.onSucceed();
                ButtonFlag = true;

            }

            @Override
            public void onLoadingFailed(String error) {
                TuttiLogger.d("Eidos4", "GetFailed:" + error);
                onTuInitListener.onFailed("" + error);
                ButtonFlag = true;

            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onClickLoading() {

            }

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
            public void onClose(Boolean isFinish) {


            }
        });
    }

    /**
     * Show-time callbacks used by SEidos2, installed on all three objects. Show success and show
     * failure are forwarded to the listener, events are reported through setAds, and load
     * callbacks only log. The listener must be non-null.
     */
    private void ShowListener(final OnTuInitListener onTuInitListener) {
        TuttiSplash.getInstance().SetTuttiSplashListener(new TuttiSplashListener() {

            @Override
            public void onLoadStart() {

            }

            //获取
            @Override
            public void onLoadingSuccess() {
                TuttiLogger.d("Eidos1", "GetSuccess");

            }

            @Override
            public void onLoadingFailed(String error) {
                TuttiLogger.d("Eidos1", "GetFailed:" + error);
                ButtonFlag = true;

            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onClickLoading() {
                setAds("eidos1", "click", 1);
                TuttiLogger.d("Eidos1", "ClickLoading");
            }

            //操作广告显示 经统计回调统计
            @Override
            public void onShowSuccess() {
                setAds("eidos1", "display", 1);
                NowType = "tutti_eidos1";
                TuttiLogger.d("Eidos1", "SetSuccess");
                // The caller's onSucceed means the splash has been displayed, unlike the load
                // paths, where it means loaded or requested.
                onTuInitListener.onSucceed();
                ButtonFlag = true;

            }

            @Override
            public void onShowFailed(String error) {
                TuttiLogger.d("Eidos1", "SetFailed:" + error);
                onTuInitListener.onFailed("" + error);
                ButtonFlag = true;
            }

            @Override
            public void onShowFinish() {
                setAds("eidos1", "complete", 1);
                TuttiLogger.d("Eidos1", "SetFinish");
            }

            @Override
            public void onClose(Boolean isFinish) {
                if (!isFinish) {
                    setAds("eidos1", "skip", 1);
                }
                TuttiLogger.d("Eidos1", "onClose,isClose is " + isFinish);
                // Same two-close rotation as in listener(): with Continuous_flag set, only every
                // second close leaves for the main activity.
                if (TuttiInfo.Continuous_flag) {
                    TuttiInfo.Continuous_num = !TuttiInfo.Continuous_num;//改变状态
                    if (!TuttiInfo.Continuous_num) {
                        //一次总广告显示完后再关闭
                        goToMainActivity();
                    }
                } else {
                    goToMainActivity();//非轮询关闭直接跳转
                }
            }
        });
        TuttiInsert.getInstance().SetTuttiInsertListener(new TuttiInsertListener() {

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadingSuccess() {
                TuttiLogger.d("Eidos2", "GetSuccess");

            }

            @Override
            public void onLoadingFailed(String error) {
                TuttiLogger.d("Eidos2", "GetFailed:" + error);
                ButtonFlag = true;

            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onClickLoading() {
                setAds("eidos2", "click", 1);
                TuttiLogger.d("Eidos2", "ClickLoading");
            }

            @Override
            public void onShowSuccess() {
                setAds("eidos2", "display", 1);
                TuttiLogger.d("Eidos2", "SetSuccess");
                NowType = "tutti_eidos2";
                onTuInitListener.onSucceed();
                ButtonFlag = true;
            }

            @Override
            public void onShowFailed(String error) {
                TuttiLogger.d("Eidos2", "SetFailed:" + error);
                onTuInitListener.onFailed("" + error);
                ButtonFlag = true;

            }

            @Override
            public void onShowFinish() {

                setAds("eidos2", "complete", 1);
                TuttiLogger.d("Eidos2", "SetFinish");
            }

            @Override
            public void onClose(Boolean isFinish) {
                if (!isFinish) {
                    setAds("eidos2", "skip", 1);
                }
                TuttiLogger.d("Eidos2", "onClose,isClose is " + isFinish);
                // Closing the interstitial clears its cached URL and triggers the next preload, as
                // in listener().
                GetDownloadCache.getInstance().ClearCacheUrl(context, "tutti_eidos2");
                ShowTocache("Eidos2");

            }
        });
        TuttiVideo.getInstance().SetTuttiVideoListener(new TuttiVideoListener() {

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadingSuccess() {
                TuttiLogger.d("Eidos4", "GetSuccess");

            }

            @Override
            public void onLoadingFailed(String error) {
                TuttiLogger.d("Eidos4", "GetFailed:" + error);
                ButtonFlag = true;

            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onClickLoading() {
                setAds("eidos3", "click", 1);
                TuttiLogger.d("Eidos4", "ClickLoading");
            }

            @Override
            public void onShowSuccess() {
                setAds("eidos3", "display", 1);
                TuttiLogger.d("Eidos4", "SetSuccess");
                NowType = "tutti_eidos3";
                // Show success is forwarded to the caller only after the "display" event and
                // NowType have been recorded.
                onTuInitListener.onSucceed();
                ButtonFlag = true;

            }

            @Override
            public void onShowFailed(String error) {
                TuttiLogger.d("Eidos4", "SetFailed:" + error);
                onTuInitListener.onFailed("" + error);
                ButtonFlag = true;

            }

            @Override
            public void onShowFinish() {
                setAds("eidos3", "complete", 1);
                TuttiLogger.d("Eidos4", "SetFinish");

            }

            @Override
            public void onClose(Boolean isFinish) {
                if (!isFinish) {
                    setAds("eidos3", "skip", 1);
                }
                TuttiLogger.d("Eidos4", "onClose,isClose is " + isFinish);
                GetDownloadCache.getInstance().ClearCacheUrl(context, "tutti_eidos3");
                ShowTocache("Eidos4");

            }
        });
    }

    /**
     * Splash-only show callbacks for SEidos1; the interstitial and video callbacks stay as they
     * were. Click and show success pass the current position id from getSplashPosId to the caller.
     */
    private void ShowListener(final OnAdsSplashListener onTuInitListener) {
        TuttiSplash.getInstance().SetTuttiSplashListener(new TuttiSplashListener() {

            @Override
            public void onLoadStart() {

            }

            //获取
            @Override
            public void onLoadingSuccess() {
                TuttiLogger.d("Eidos1", "GetSuccess");

            }

            @Override
            public void onLoadingFailed(String error) {
                TuttiLogger.d("Eidos1", "GetFailed:" + error);
                ButtonFlag = true;

            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onClickLoading() {
                setAds("eidos1", "click", 1);
                // The position id is computed at click time, so it follows the continuous rotation
                // or the cached id from the latest splash load.
                onTuInitListener.onClick(getSplashPosId());
                TuttiLogger.d("Eidos1", "ClickLoading");
            }

            //操作广告显示 经统计回调统计
            @Override
            public void onShowSuccess() {
                setAds("eidos1", "display", 1);
                NowType = "tutti_eidos1";
                TuttiLogger.d("Eidos1", "SetSuccess");
                onTuInitListener.onSucceed(getSplashPosId());
                ButtonFlag = true;

            }

            @Override
            public void onShowFailed(String error) {
                TuttiLogger.d("Eidos1", "SetFailed:" + error);
                onTuInitListener.onFailed("" + error);
                ButtonFlag = true;
            }

            @Override
            public void onShowFinish() {
                setAds("eidos1", "complete", 1);
                TuttiLogger.d("Eidos1", "SetFinish");
            }

            @Override
            public void onClose(Boolean isFinish) {
                if (!isFinish) {
                    setAds("eidos1", "skip", 1);
                }
                TuttiLogger.d("Eidos1", "onClose,isClose is " + isFinish);
                if (TuttiInfo.Continuous_flag) {
                    TuttiInfo.Continuous_num = !TuttiInfo.Continuous_num;//改变状态
                    if (!TuttiInfo.Continuous_num) {
                        //一次总广告显示完后再关闭
                        goToMainActivity();
                    }
                } else {
                    goToMainActivity();//非轮询关闭直接跳转
                }
            }
        });
    }

    public void Init(Context context, Activity activity, boolean enableDebug
            , boolean enableLoadingPage, OnAdsInitListener onAdsInitListener) {
        // Alias of init that keeps the same argument order.
        this.init(context, activity, enableDebug,
                enableLoadingPage, onAdsInitListener);
    }

    public void Eidos1(OnTuInitListener onTuInitListener) {
        // When the gate is closed the call is dropped without any callback to the listener.
        if (ButtonFlag) {
            ButtonFlag = false;
            this.eidos1(onTuInitListener);
        }

    }

    /**
     * 伪缓存
     **/
    public void LEidos1(OnTuInitListener onTuInitListener) {
        if (ButtonFlag) {
            ButtonFlag = false;
            this.Leidos1(onTuInitListener);
        }
    }


    public void SEidos1(OnAdsSplashListener onTuInitListener) {
        // Not gated; the show callbacks are installed before showSplash so the show result reaches
        // the caller. It expects an earlier LEidos1 load.
        this.ShowListener(onTuInitListener);
        TuttiInfo.getInstance().showSplash();
    }

    public void Eidos2(OnTuInitListener onTuInitListener) {
        if (ButtonFlag) {
            ButtonFlag = false;
            this.eidos2(onTuInitListener);
        }

    }


    public void LEidos2(OnTuInitListener onTuInitListener) {
        if (ButtonFlag) {
            ButtonFlag = false;
            this.Leidos2(onTuInitListener);
        }
    }

    //展示插页广告
    public void SEidos2(OnTuInitListener onTuInitListener) {
        // ShowListener installs callbacks on all three objects, so it also replaces the splash and
        // video callbacks set by earlier calls.
        this.ShowListener(onTuInitListener);
        TuttiInfo.getInstance().showInsert();
    }


    public void Eidos3(OnTuInitListener onTuInitListener, IAdsListener iAdsListener) {
        if (ButtonFlag) {
            ButtonFlag = false;
            this.eidos3(onTuInitListener, iAdsListener);
        }

    }


    public void LEidos3(OnTuInitListener onTuInitListener) {
        if (ButtonFlag) {
            ButtonFlag = false;
            this.Leidos3(onTuInitListener);
        }
    }

    //展示激励广告
    public void SEidos3(IAdsListener iAdsListener) {
        // No load listener is passed, so failures are only logged here; showReward expects a video
        // already loaded by LEidos3.
        this.listener(null, iAdsListener);
        TuttiInfo.getInstance().showReward();
    }


    /**
     * Starts the activity whose class name is read from the string resource "MainActivity" in the
     * app package, then finishes the current one so back navigation does not return to it. If the
     * resource is missing, getIdentifier gives 0 and getString throws Resources.NotFoundException,
     * which is caught and logged like any other failure.
     */
    private void goToMainActivity() {
        try {
            Intent intent = new Intent();
            intent.setClassName(activity, activity.getString(activity.getResources().getIdentifier("MainActivity", "string", activity.getPackageName())));
            activity.startActivity(intent);
            activity.finish();
        } catch (Throwable e) {
            Log.e("tutti_a", "" + e.toString());
        }
    }

    /**
     * Starts the next preload after an ad closes: "Eidos2" runs Leidos2 and "Eidos4" runs Leidos3,
     * and any other value does nothing. Results are only logged. These calls bypass ButtonFlag but
     * still meet the busy checks inside Leidos2 and Leidos3.
     */
    private void ShowTocache(String value) {

        if (value.equals("Eidos2")) {
            Leidos2(new OnTuInitListener() {
                @Override
                public void onSucceed() {
                    TuttiLogger.d("LEidos2 ok!");
                }

                @Override
                public void onFailed(String error) {
                    TuttiLogger.d("LEidos2 fail!");
                }
            });

        } else if (value.equals("Eidos4")) {
            Leidos3(new OnTuInitListener() {
                @Override
                public void onSucceed() {
                    TuttiLogger.d("LEidos3 ok!");
                }

                @Override
                public void onFailed(String error) {
                    TuttiLogger.d("LEidos3 fail!");
                }
            });

        }

    }

    /**
     * Same position-id choice as setAds, fixed to eidos1, returned to the splash listener instead
     * of being reported.
     */
    private String getSplashPosId() {
        String adPosId;
        if (TuttiInfo.Continuous_flag) {
            if (TuttiInfo.Continuous_second) {
                adPosId = TuttiInfo.getInstance().getAvailableInfoList().get(1).getAdPosId();
            } else {
                adPosId = TuttiInfo.getInstance().getAvailableInfoList().get(0).getAdPosId();
            }
        } else {
            // The cached id under "tutti_eidos1" is written by Leidos1 and eidos1, so it matches
            // the most recently loaded splash.
            if (!GetDownloadCache.getInstance().IsCacheNull(context, "tutti_eidos1")) {
                adPosId = FileUtil.getPreferences(this.context, "Tutti_id", "tutti_eidos1");
            } else {
                adPosId = availableInfo.getAdPosId();
            }
        }
        return adPosId;
    }


    /**
     * Initialized on the first getInstance call. The constructor writes its argument back to the
     * same static activity field, so creating the instance leaves that field unchanged.
     */
    private static final class TuttiHolder {
        private static TuttiManager instance = new TuttiManager(activity);

    }
}

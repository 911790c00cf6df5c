/*
 * Runs the start-up handshake of an ad layer. A match request picks switch or continuous mode, and
 * a lookup request fills a shared static list with the ad resources on offer. Both requests run on
 * new background threads and report through listener callbacks on those threads. Along the way
 * they set static flags (AdsInitFlag, SwitchMode_flag, Continuous_flag) that later calls and other
 * classes read. The first init overload must succeed before GetInfo or the second init overload
 * will go on. Ad loading and showing, toasts, dialogs and app launches are passed to the main
 * thread through a Handler bound to the main looper.
 */
package com.welretia.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.Toast;

import com.welretia.game.sdk.constants.AvailableInfo;
import com.welretia.game.sdk.constants.Constant;
import com.welretia.game.sdk.constants.LookupInfo;
import com.welretia.game.sdk.constants.LookupJsonToBean;
import com.welretia.game.sdk.constants.MatchInfo;
import com.welretia.game.sdk.interstitial.TuttiInsert;
import com.welretia.game.sdk.model.DataRequest;
import com.welretia.game.sdk.net.HttpClient;
import com.welretia.game.sdk.plugin.TuttiDataPlugin;
import com.welretia.game.sdk.rewardvideo.TuttiVideo;
import com.welretia.game.sdk.splash.TuttiSplash;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.JumpToURL;
import com.welretia.game.sdk.util.MathUtil;
import com.welretia.game.sdk.util.StringUtil;
import com.welretia.game.sdk.util.TuttiLogger;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.OnAdsInitListener;
import com.welretia.sdk.OnTuInitListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Singleton that keeps the last context, activity, appId and adType given to any entry point. Each
 * entry point overwrites them once its own checks pass, so the getters reflect the most recent
 * accepted call.
 */
public class TuttiInfo {

    private static final String TAG = "TuttiManager";
    private Context context;
    private String appId;
    /**
     * Built once with the instance and bound to the main looper. Work posted here runs on the UI
     * thread in the order it was posted, whatever thread posts it.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared static state written from the request threads and read elsewhere without
     * synchronization; LookupInfo swaps in a new, fully filled list on each successful lookup.
     */
    public static volatile List<AvailableInfo> availableInfoList = new LinkedList<>();
    /**
     * Set only by a lookup. It becomes false when the server reports continuous as false, and
     * otherwise takes the current SwitchMode_flag. So it is true only when the lookup says
     * continuous and the last match answered hasAds "1".
     */
    public static Boolean Continuous_flag = false;
    public static Boolean Continuous_second = false;
    public static Boolean Continuous_num = false;
    /**
     * Set true by a match answer of hasAds "1" and false by "2". Any other answer leaves it as it
     * was.
     */
    public static Boolean SwitchMode_flag = false;
    /**
     * Gate for GetInfo and the second init overload; both fail at once while it is false. Only the
     * first init overload sets it, true on a mode answer and false on any failure.
     */
    public static Boolean AdsInitFlag = false;
    /**
     * This class only ever sets this flag to true, inside loadInsert on the main thread.
     */
    public static Boolean Type_IsInterstitial = false;
    /**
     * This class only ever sets this flag to true, inside loadReward on the main thread.
     */
    public static Boolean Type_IsReward = false;

    private Activity activity;
    private String adType;

    /**
     * The first call loads TuttiHolder, which creates the instance exactly once. JVM class
     * initialisation makes that creation thread-safe without locking.
     */
    public static TuttiInfo getInstance() {
        return TuttiInfo.TuttiHolder.instance;
    }

    private TuttiInfo() {
        System.out.println("Version: 3.3.20211011");
    }

    /**
     * 只做Match匹配请求，判断是否是连续发补
     *
     * @param context 上下文
     * @param appId   appId
     */
    public void init(Context context, Activity activity, final String appId, final String userId, boolean isDebug, final boolean isLoading, final OnAdsInitListener listener) {
        // First init overload: it validates, stores its arguments and starts the match request.
        // Failures found here are reported synchronously on the caller's thread. Later outcomes
        // arrive from the match worker thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TuttiLogger.d("system version not support !");
            listener.onFailed("system version not support !");
            return;
        }

        // Both checks run before any field is stored, so a rejected call leaves the previous
        // context, activity and appId in place.
        if (context == null || StringUtil.isEmpty(appId)) {
            TuttiLogger.d("context and appid should never be null while init");
            listener.onFailed("context and appid should never be null while init");
            return;
        }

        this.context = context;
        this.activity = activity;
        this.appId = appId;
        // This is a global logger switch, so it affects logging from every class that uses
        // TuttiLogger, not just this instance.
        TuttiLogger.isDebug = isDebug;

        // These callbacks run on the match worker thread. InitLoadingAds and the caller's listener
        // are therefore invoked off the main thread.
        MatchInfo(appId, userId, new OnAdsInitListener() {
            @Override
            public void onChange() {
                // The gate opens before InitLoadingAds and the caller's callback. A GetInfo or
                // second init made from inside that callback then gets past the AdsInitFlag check.
                AdsInitFlag = true;
                if (isLoading) {
                    TuttiManager.getInstance().InitLoadingAds();
                }
                listener.onChange();
            }

            @Override
            public void onContinuity() {
                AdsInitFlag = true;
                if (isLoading) {
                    TuttiManager.getInstance().InitLoadingAds();
                }
                listener.onContinuity();
            }

            @Override
            public void onFailed(String s) {
                // Closing the gate on failure makes later GetInfo calls fail fast until an init
                // succeeds again. ButtonFlag is set true here as on every failure path in this
                // class.
                AdsInitFlag = false;
                TuttiManager.ButtonFlag = true;
                listener.onFailed(s);
            }
        });
    }

    /**
     * Runs only the lookup step and relies on an earlier successful first init. Every failure path
     * sets TuttiManager.ButtonFlag to true before it notifies the caller.
     */
    public void GetInfo(Context context, Activity activity, final String appId, final String userId, String adType, final OnTuInitListener listener) {
        // When the gate is closed, the caller gets onFailed with an empty message and no lookup is
        // sent.
        if (!AdsInitFlag) {
            TuttiManager.ButtonFlag = true;
            listener.onFailed("");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TuttiLogger.d("system version not support !");
            TuttiManager.ButtonFlag = true;
            listener.onFailed("system version not support !");
            return;
        }

        if (context == null || StringUtil.isEmpty(appId)) {
            TuttiLogger.d("context and appid should never be null while init");
            TuttiManager.ButtonFlag = true;
            listener.onFailed("context and appid should never be null while init");
            return;
        }

        // Unlike the first init, this also records adType, which getAdType then returns.
        this.context = context;
        this.activity = activity;
        this.appId = appId;
        this.adType = adType;

        // The inner callbacks run on the lookup worker thread. The caller's onSucceed fires only
        // after the new ad list has been swapped in.
        LookupInfo(appId, userId, context, adType, new OnTuInitListener() {

            @Override
            public void onSucceed() {
                listener.onSucceed();
            }

            @Override
            public void onFailed(String s) {
                TuttiManager.ButtonFlag = true;
                listener.onFailed(s);
            }
        });
    }

    /**
     * 重载，增加adType，匹配成功后再进行Lookup查询
     */
    public void init(final Context context, final Activity activity, final String appId, final String userId, final String adType, final OnAdsInitListener listener) {
        // This overload repeats the match request itself but still needs AdsInitFlag from an
        // earlier success of the first overload. Unlike GetInfo, its early failures leave
        // ButtonFlag untouched.
        if (!AdsInitFlag) {
            listener.onFailed("");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TuttiLogger.d("system version not support !");
            listener.onFailed("system version not support !");
            return;
        }

        if (context == null || StringUtil.isEmpty(appId)) {
            TuttiLogger.d("context and appid should never be null while init");
            listener.onFailed("context and appid should never be null while init");
            return;
        }

        this.context = context;
        this.activity = activity;
        this.appId = appId;
        this.adType = adType;

        // Starts before the match request and gets the caller's listener directly, not a wrapper.
        DataRequest.initConfig(appId, listener);

        // Chains match and then lookup. The caller hears onChange or onContinuity only after the
        // lookup has succeeded and the ad list is in place. This path does not change AdsInitFlag.
        MatchInfo(appId, userId, new OnAdsInitListener() {


            @Override
            public void onChange() {
                // SwitchMode_flag was set true just before this callback. A lookup reporting
                // continuous true therefore leaves Continuous_flag true.
                LookupInfo(appId, userId, context, adType, new OnTuInitListener() {
                    @Override
                    public void onSucceed() {
                        listener.onChange();
                    }

                    @Override
                    public void onFailed(String s) {
                        TuttiManager.ButtonFlag = true;
                        listener.onFailed(s);
                    }
                });
            }

            @Override
            public void onContinuity() {
                // SwitchMode_flag is false on this path, so the lookup leaves Continuous_flag
                // false whatever continuous value it reports.
                LookupInfo(appId, userId, context, adType, new OnTuInitListener() {
                    @Override
                    public void onSucceed() {
                        listener.onContinuity();
                    }

                    @Override
                    public void onFailed(String s) {
                        TuttiManager.ButtonFlag = true;
                        listener.onFailed(s);
                    }
                });
            }

            @Override
            public void onFailed(String s) {
                TuttiManager.ButtonFlag = true;
                listener.onFailed(s);
            }
        });
    }

    /**
     * Match匹配请求
     *
     * @param appId     appId
     * @param userId    userId
     * @param onAdsInitListener callback
     */
    private void MatchInfo(String appId, String userId, OnAdsInitListener onAdsInitListener) {
        // The appId and userId checks run on the caller's thread, so these failures reach the
        // listener before any thread starts.
        if (StringUtil.isEmpty(appId)) {
            Log.e("AdSdk_a", "错误码：401");
            TuttiLogger.d(TAG, "appId为空，请填写正确appId");
            onAdsInitListener.onFailed("appId为空，请填写正确appId");
            return;
        } else if (StringUtil.isEmpty(userId)) {
            Log.e("AdSdk_a", "错误码：401");
            TuttiLogger.d(TAG, "userId为空，请填写正确userId");
            onAdsInitListener.onFailed("userId为空，请填写正确userId");
            return;
        } else {
            // Whole seconds since the epoch, as text. For example, 12345678 ms gives "12345".
            // Because the signature hashes this value together with appId and userId behind a
            // fixed prefix, it changes every second.
            String time = String.valueOf(System.currentTimeMillis() / 1000L);
            String sign = MathUtil.md5("YOUR_SIGN_SALT" + appId + userId + time);
            MatchInfo matchInfo = new MatchInfo();
            // The channel starts as the SDK's current channel. "999" and "21" are replaced by
            // ChannelStrToInt applied to the channel name read from the APK. If that gives -1, or
            // the SDK channel was -1 to begin with, the raw name from the APK is sent instead.
            String finalChannel = String.valueOf(WelretiaSDK.getInstance().getCurrChannel());
            if (finalChannel.equals("999") || finalChannel.equals("21")) {
                finalChannel = String.valueOf(Constant.ChannelConstant.ChannelStrToInt(getChannelFromMeta(context)));
            }
            if (finalChannel.equals("-1")) {
                finalChannel = getChannelFromMeta(context);
            }
            // The request object is written into a Parcel and rebuilt through CREATOR. The query
            // string is built from the rebuilt instance.
            Parcel in = matchInfo.getControlParcel(appId, userId, time, sign, finalChannel);
            matchInfo = MatchInfo.CREATOR.createFromParcel(in);
            MatchInfo finalMatchInfo = matchInfo;
            // The network call runs on a fresh thread because Android forbids network access on
            // the main thread. Every listener callback below therefore runs on this worker thread.
            new Thread(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void run() {
                    try {
                        String url = "https://ad.adservice.example/API/v1/match";
                        String result = HttpClient.httpGet(url, finalMatchInfo.toURL());
                        if (result != null && !StringUtil.isEmpty(result)) {
                            // The status is compared as text, so the parsed value must print
                            // exactly as the expected code.
                            Map<String, Object> resultMap = StringUtil.jsonToMap(result);
                            if (resultMap.containsKey("status")) {
                                if (Objects.requireNonNull(resultMap.get("status")).toString().equals("200")) {
                                    TuttiLogger.d(TAG, "正常请求成功,获取匹配请求结果");
                                    if (resultMap.containsKey("content")) {
                                        Map<String, Object> contentMap = StringUtil.jsonToMap(Objects.requireNonNull(resultMap.get("content")).toString());
                                        // A hasAds of "1" selects switch mode (onChange) and "2"
                                        // selects continuity (onContinuity). "0" and any other
                                        // value end in onFailed. Only "1" and "2" touch
                                        // SwitchMode_flag.
                                        if (contentMap.containsKey("hasAds")) {
                                            if (Objects.requireNonNull(contentMap.get("hasAds")).toString().equals("1")) {
                                                TuttiLogger.d(TAG, "匹配请求成功：1");
                                                TuttiLogger.d("MatchInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                                SwitchMode_flag = true;
                                                onAdsInitListener.onChange();
                                            } else if (Objects.requireNonNull(contentMap.get("hasAds")).toString().equals("2")) {
                                                TuttiLogger.d(TAG, "匹配请求成功：2");
                                                TuttiLogger.d("MatchInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                                SwitchMode_flag = false;
                                                onAdsInitListener.onContinuity();
                                            } else if (Objects.requireNonNull(contentMap.get("hasAds")).toString().equals("0")) {
                                                TuttiLogger.d(TAG, "匹配请求失败：0");
                                                TuttiLogger.d("MatchInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                                onAdsInitListener.onFailed("匹配请求失败");
                                            } else {
                                                TuttiLogger.d(TAG, "内容不为boolean，匹配请求失败");
                                                TuttiLogger.d("MatchInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                                onAdsInitListener.onFailed("内容不为boolean，匹配请求失败");
                                            }
                                        } else {
                                            Log.e("AdSdk_a", "错误码：403");
                                            TuttiLogger.d(TAG, "json格式有问题，请确认格式为hasAds");
                                            TuttiLogger.d("MatchInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                            onAdsInitListener.onFailed("json格式有问题，请确认格式为hasAds");
                                        }
                                    } else {
                                        Log.e("AdSdk_a", "错误码：403");
                                        TuttiLogger.d(TAG, "json格式有问题，请确认格式为content");
                                        TuttiLogger.d("MatchInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                        onAdsInitListener.onFailed("json格式有问题，请确认格式为content");
                                    }
                                } else if (Objects.requireNonNull(resultMap.get("status")).toString().equals("4000")) {
                                    Log.e("AdSdk_a", "错误码：404");
                                    TuttiLogger.d(TAG, "客户端错误，参数错误或者签名错误，请确认格式正确");
                                    TuttiLogger.d("MatchInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                    onAdsInitListener.onFailed("客户端错误，参数错误或者签名错误，请确认格式正确");
                                } else if (Objects.requireNonNull(resultMap.get("status")).toString().equals("5000")) {
                                    Log.e("AdSdk_a", "错误码：405");
                                    TuttiLogger.d(TAG, "服务端错误或者服务端异常，请确认服务端正确");
                                    TuttiLogger.d("MatchInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                    onAdsInitListener.onFailed("服务端错误或者服务端异常，请确认服务端正确");
                                } else {
                                    Log.e("AdSdk_a", "错误码：406");
                                    TuttiLogger.d(TAG, "未知异常或错误，请确认错误原因");
                                    TuttiLogger.d("MatchInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                    onAdsInitListener.onFailed("未知异常或错误，请确认错误原因");
                                }
                            } else {
                                Log.e("AdSdk_a", "错误码：403");
                                TuttiLogger.d(TAG, "json格式有问题，请确认格式为status");
                                TuttiLogger.d("MatchInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                onAdsInitListener.onFailed("json格式有问题，请确认格式为status");
                            }
                        } else {
                            Log.e("AdSdk_a", "错误码：402");
                            TuttiLogger.d(TAG, "访问服务器失败，请确认服务器能正常访问或访问链接没问题");
                            onAdsInitListener.onFailed("访问服务器失败，请确认服务器能正常访问或访问链接没问题");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("AdSdk_a", "错误码：4000");
                        TuttiLogger.d(TAG, "网络有问题，请确认网络正常");
                        onAdsInitListener.onFailed("网络有问题，请确认网络正常");
                    }
                }
            }).start();
        }
    }

    /**
     * Lookup查询请求接口
     *
     * @param appId    appId
     * @param userId   userId
     * @param context  context
     * @param adType   adType
     * @param listener callback
     */
    public void LookupInfo(String appId, String userId, Context context, String adType, OnTuInitListener listener) {
        // Portrait maps to "vertical". Landscape and an undefined orientation both map to
        // "horizontal". The value is read on the calling thread at call time.
        Configuration mConfiguration = context.getResources().getConfiguration();
        String ori_str;
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            ori_str = "vertical";
        } else {
            ori_str = "horizontal";
        }

        // The checks run in order: appId, userId, orientation, adType. Only the first failure is
        // reported, synchronously on the caller's thread.
        if (StringUtil.isEmpty(appId)) {
            Log.e("AdSdk_a", "错误码：401");
            TuttiLogger.d(TAG, "appId为空，请填写正确appId");
            listener.onFailed("appId为空，请填写正确appId");
            return;
        } else if (StringUtil.isEmpty(userId)) {
            Log.e("AdSdk_a", "错误码：401");
            TuttiLogger.d(TAG, "userId为空，请填写正确userId");
            listener.onFailed("userId为空，请填写正确userId");
            return;
        } else if (StringUtil.isEmpty(ori_str)) {
            Log.e("AdSdk_a", "错误码：401");
            TuttiLogger.d(TAG, "orientation为空，请填写正确orientation");
            listener.onFailed("orientation为空，请填写正确orientation");
            return;
        } else if (StringUtil.isEmpty(adType)) {
            Log.e("AdSdk_a", "错误码：401");
            TuttiLogger.d(TAG, "adType为空，请填写正确adType");
            listener.onFailed("adType为空，请填写正确adType");
            return;
        } else {
            // The signature uses the same scheme as the match request. It covers appId, userId and
            // time but not orientation or adType.
            String time = String.valueOf(System.currentTimeMillis() / 1000L);
            String sign = MathUtil.md5("YOUR_SIGN_SALT" + appId + userId + time);
            LookupInfo lookupInfo = new LookupInfo();
            Parcel in = lookupInfo.getControlParcel(appId, userId, ori_str, adType, time, sign);
            lookupInfo = LookupInfo.CREATOR.createFromParcel(in);
            LookupInfo finalLookupInfo = lookupInfo;
            // Network access runs off the main thread. The listener's onSucceed and onFailed are
            // called from this worker thread.
            new Thread(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void run() {
                    try {
                        String url = "https://ad.adservice.example/API/v3/lookup";
                        String result = HttpClient.httpGet(url, finalLookupInfo.toURL());
                        if (result != null && !StringUtil.isEmpty(result)) {
                            Gson gson = new Gson();
                            // A body that Gson cannot map to LookupJsonToBean throws here. The
                            // catch below reports it as a network problem.
                            LookupJsonToBean lookupResponse = gson.fromJson(result, LookupJsonToBean.class);
                            TuttiLogger.d(TAG, "lookupResponse=" + lookupResponse.toString());
                            /**通过getStatus()方法获取code是否为200*/
                            if (lookupResponse.getStatus().equals(200)) {
                                TuttiLogger.d(TAG, "正常请求成功,获取查询请求结果");
                                if (lookupResponse.getContent() != null) {
                                    // A missing or null continuous matches neither value and
                                    // reaches the else branch.
                                    if (Boolean.FALSE.equals(lookupResponse.getContent().getContinuous())) {
                                        Continuous_flag = false;
                                        TuttiLogger.d(TAG, "获取continuous结果成功，为false");
                                    } else if (Boolean.TRUE.equals(lookupResponse.getContent().getContinuous())) {
                                        // Continuous mode needs both this lookup and the last
                                        // match to agree. A match of hasAds "2" followed by
                                        // continuous true still gives false.
                                        Continuous_flag = SwitchMode_flag;
                                        TuttiLogger.d(TAG, "获取continuous结果成功，为true");
                                    } else {
                                        Log.e("AdSdk_a", "错误码：401");
                                        TuttiLogger.d(TAG, "获取continuous结果失败，请确认continuous的值为boolean值");
                                        // This return comes before the ad list is touched, so
                                        // earlier entries stay available.
                                        listener.onFailed("获取continuous结果失败，请确认continuous的值为boolean值");
                                        return;
                                    }

                                    // Continuous_flag has already been updated at this point. A
                                    // lookup that then fails on an empty or missing ad list still
                                    // changes it.
                                    if (lookupResponse.getContent().getAvailableAds() != null && !lookupResponse.getContent().getAvailableAds().isEmpty()) {
                                        int list_length = lookupResponse.getContent().getAvailableAds().size();
                                        // The shared list is replaced only once a non-empty ad list
                                        // has arrived, so a failed or empty lookup leaves the
                                        // previous entries in place for SpecifyType and
                                        // getAvailableInfoList. The new list is filled first and
                                        // then swapped in whole, so readers on other threads never
                                        // see it cleared or half filled.
                                        List<AvailableInfo> newList = new LinkedList<>();
                                        // Entries keep the server's order. The positions returned
                                        // by SpecifyType index into this order.
                                        for (int i = 0; i < list_length; i++) {
                                            TuttiLogger.d("list" + i, String.valueOf(lookupResponse.getContent().getAvailableAds().get(i)));
                                            AvailableInfo availableInfo = new AvailableInfo();
                                            availableInfo.setControlAvailableAdsBean(lookupResponse.getContent().getAvailableAds().get(i));
                                            newList.add(availableInfo);
                                        }
                                        availableInfoList = newList;
                                        TuttiLogger.d(TAG, "Lookup查询成功");
                                        TuttiLogger.d("LookupInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                        // The callback follows the swap, so the listener reads the
                                        // new list through getAvailableInfoList.
                                        listener.onSucceed();
                                    } else {
                                        Log.e("AdSdk_a", "错误码：401");
                                        TuttiLogger.d(TAG, "获取的available列表为空，请确认服务端有正确资源");
                                        TuttiLogger.d("LookupInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                        listener.onFailed("获取的available列表为空，请确认服务端有正确资源");
                                        return;
                                    }
                                } else {
                                    Log.e("AdSdk_a", "错误码：401");
                                    TuttiLogger.d(TAG, "content获取到的参数为空");
                                    TuttiLogger.d("LookupInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                    listener.onFailed("content获取到的参数为空");
                                    return;
                                }
                            } else if (lookupResponse.getStatus().equals(4000)) {
                                Log.e("AdSdk_a", "错误码：404");
                                TuttiLogger.d(TAG, "客户端错误，参数错误或者签名错误，请确认格式正确");
                                TuttiLogger.d("LookupInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                listener.onFailed("客户端错误，参数错误或者签名错误，请确认格式正确");
                                return;
                            } else if (lookupResponse.getStatus().equals(5000)) {
                                Log.e("AdSdk_a", "错误码：405");
                                TuttiLogger.d(TAG, "服务端错误或者服务端异常，请确认服务端正确");
                                TuttiLogger.d("LookupInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                listener.onFailed("服务端错误或者服务端异常，请确认服务端正确");
                                return;
                            } else {
                                Log.e("AdSdk_a", "错误码：406");
                                TuttiLogger.d(TAG, "未知异常或错误，请确认错误原因");
                                TuttiLogger.d("LookupInfo result", Objects.requireNonNull(StringUtil.decode(result)));
                                listener.onFailed("未知异常或错误，请确认错误原因");
                                return;
                            }
                        } else {
                            Log.e("AdSdk_a", "错误码：402");
                            TuttiLogger.d(TAG, "lookup访问服务器失败，请确认服务器能正常访问或访问链接没问题");
                            listener.onFailed("lookup访问服务器失败，请确认服务器能正常访问或访问链接没问题");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("AdSdk_a", "错误码：4000");
                        TuttiLogger.d(TAG, "网络有问题，请确认网络正常");
                        listener.onFailed("网络有问题，请确认网络正常");
                    }
                }
            }).start();
        }
    }

    /**
     * Loading and showing are both posted to the same main-thread queue. A show posted after its
     * load from the same thread runs after it, and both may be called from the init worker
     * threads.
     */
    void loadSplash(final String adPosId, final Activity activity) {
        this.activity = activity;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TuttiSplash.getInstance().loadSplash(adPosId, activity);
            }
        });
    }

    /**
     * Posted rather than run inline, so it waits behind any loadSplash still queued.
     */
    void showSplash() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TuttiSplash.getInstance().showSplash();
            }
        });
    }

    /**
     * The activity field is updated at once, but the interstitial flag and the load take effect
     * only when the main thread runs the posted task.
     */
    void loadInsert(final String adPosId, final Activity activity) {
        this.activity = activity;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TuttiInfo.Type_IsInterstitial = true;
                TuttiInsert.getInstance().loadInsertAds(adPosId, activity);
            }
        });
    }

    /**
     * Posted so it runs after any interstitial load queued earlier.
     */
    void showInsert() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TuttiInsert.getInstance().ShowInsertAds();
            }
        });
    }

    /**
     * Marks the reward type on the main thread just before the reward load starts.
     */
    void loadReward(final String adPosId, final Activity activity) {
        this.activity = activity;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TuttiInfo.Type_IsReward = true;
                TuttiVideo.getInstance().loadRewardAds(adPosId, activity);
            }
        });
    }

    /**
     * Posted so it runs after any reward load queued earlier.
     */
    void showReward() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TuttiVideo.getInstance().ShowRewardAds();
            }
        });
    }

    /**
     * The user id is read on the main thread. A null or empty id goes to onFailed with that same
     * value, and any other id goes to onSucceed.
     */
    private void setUserId(final OnListener listener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String userId = TuttiDataPlugin.getInstance().getUserId();
                if (StringUtil.isEmpty(userId)) listener.onFailed(userId);
                else listener.onSucceed(userId);
            }
        });
    }

    /**
     * Passes the event to TuttiDataPlugin.getAds on the main thread. The arguments are final so
     * the posted task can capture them.
     */
    public void setAds(final String adType, final String adPosId, final String adEventType, final int number) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TuttiDataPlugin.getInstance().getAds(adType, adPosId, adEventType, number);
            }
        });
    }

    /**
     * Returns the list current at the call. A later successful lookup assigns a new list to the
     * field and leaves the returned one as it was.
     */
    public List<AvailableInfo> getAvailableInfoList() {
        return availableInfoList;
    }

    /**
     * The context field is null until an init or GetInfo call has passed its checks.
     */
    public Context getAppContext() {
        return context.getApplicationContext();
    }

    public String getAppId() {
        return appId;
    }

    public String getAdType() {
        return adType;
    }

    public static Boolean getContinuous_flag() {
        return Continuous_flag;
    }

    public static Boolean getContinuous_second() {
        return Continuous_second;
    }

    /**
     * Lets other classes post to the same main-thread queue, keeping their work ordered with the
     * tasks posted here.
     */
    public Handler getHandler() {
        return mainThreadHandler;
    }

    /**
     * Posting defers the runnable even when the caller is already on the main thread.
     * Activity.runOnUiThread would run it at once in that case.
     */
    private void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            System.out.println("runOnMainThread 出错，mainThreadHandler和context均为null!");
        }
    }

    /**
     * The first call finds no stored value, writes "true" and returns true. Later calls read
     * "true" and return false. Any other stored value returns true without being rewritten.
     */
    public Boolean IsFirstInit(Context context) {
        Boolean IsFirstInit = true;
        String GetIsFirst = FileUtil.getPreferences(context, "Tutti_IsFirstInit", "Tutti_FirstInit");
        if (GetIsFirst == null || GetIsFirst.equals("")) {
            FileUtil.putPreferences(context, "Tutti_IsFirstInit", "Tutti_FirstInit", "true");
            IsFirstInit = true;
        } else if (GetIsFirst.equals("true")) {
            IsFirstInit = false;
        }
        return IsFirstInit;
    }

    /**
     * Posted so it can be called from the request worker threads. Toast.makeText needs a thread
     * with a looper.
     */
    void Toast(final Context context, final String str) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so back presses and outside touches do not dismiss it. The
     * button labelled "Yes" reports onSucceed("1") and the one labelled "No" reports
     * onFailed("0").
     */
    public void Dialog(final Activity activity, final String content, final OnListener onListener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(activity).setCancelable(false).setTitle(content).
                        setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onListener.onSucceed("1");
                            }
                        }).setPositiveButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onListener.onFailed("0");
                            }
                        }).create();

                alertDialog.show();
            }
        });
    }

    /**
     * availableInfoList匹配文件后缀
     *
     * @param TypeStr 想要匹配的类型，例如".png"
     * @return 返回一个list，里面的值为availableInfoList匹配的后缀在总的list中的序号
     */
    static List SpecifyType(String TypeStr) {
        // One read of the shared field, so a lookup swapping in a new list mid-loop is not seen.
        List<AvailableInfo> availableInfoList = TuttiInfo.availableInfoList;
        // Returns null when the list is empty; otherwise returns a list of Integer positions,
        // which may be empty. For example, suffixes [".png", ".mp4", ".png"] with ".png" give [0,
        // 2]. An entry with a null suffix simply does not match.
        List indexes = null;
        if (!availableInfoList.isEmpty()) {
            int list_length = availableInfoList.size();
            indexes = new LinkedList();
            for (int i = 0; i < list_length; i++) {
                String FileSuffix = availableInfoList.get(i).getFileSuffix();
                Log.e("adsdk", "type = " + FileSuffix);
                if (TypeStr.equals(FileSuffix)) {
                    indexes.add(i);
                }
            }
        }
        return indexes;
    }

    /**
     * 从META-INF里面的channel文件读取渠道号
     *
     * @return 文件名中第一个"_"之后的部分，找不到时返回默认值
     */
    private static String getChannelFromMeta(Context context) {
        // Opens the app's own APK as a zip and takes the first entry whose name starts with
        // META-INF/channel_. An IOException leaves ret empty, so the default is returned.
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipfile = null;
        String[] m;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/channel_")) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the zip on both the success and failure paths.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is everything after the first underscore. For example,
        // "META-INF/channel_abc_01" splits into a first part of 16 characters, and substring(17)
        // gives "abc_01". With no match, or with "META-INF/channel_" alone, split yields one
        // element and the fixed default is returned.
        m = ret.split("_");
        if (m != null && m.length >= 2) {
            return ret.substring(m[0].length() + 1);
        } else {
            return "WelreTia";
        }
    }

    /**
     * @param opAppPackage 要跳转的包名
     * @return 跳转是否成功
     */
    public Boolean JumpToApp(final Activity activity, String opAppPackage) {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // entry. The method returns true as soon as the start is posted, before startActivity
        // actually runs. allowClick is set just before the start.
        Boolean res = false;
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(opAppPackage);
        if (intent == null) {
            TuttiLogger.d(TAG, "未安装包名为\"" + opAppPackage + "\"的app");
            res = false;
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JumpToURL.allowClick = true;
                    activity.startActivity(intent);
                }
            });
            res = true;
        }
        return res;
    }

    /**
     * 单例模式
     */
    private static final class TuttiHolder {
        /**
         * A nested holder delays creating the instance until getInstance first touches it.
         */
        static private TuttiInfo instance = new TuttiInfo();
    }
}

/*
 * Shows a splash ad inside a caller-supplied FrameLayout, using one of two ad libraries, and
 * passes each library callback on to a caller listener. c_sj initialises the com.bytedance
 * openadsdk with the given app id, stores a TTAdNative in mTTAdNative, and only then calls loadAd,
 * which reads that field. g_dt builds a com.qq.e SplashAD and fetches and shows it in the
 * container in one step. The only state the class keeps is mTTAdNative, and every callback just
 * relays its arguments.
 */
package com.welretia.sdk.Ed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class MainActivity {
    /**
     * Load timeout in milliseconds, handed to loadSplashAd; the g_dt path passes its own 2000
     * straight to the SplashAD constructor.
     */
    private static final int AD_TIME_OUT = 5000;

    /**
     * Set by c_sj and read by loadAd, so loadAd must not run before c_sj has created it.
     */
    private TTAdNative mTTAdNative;

    /**
     * Init has to come before getAdManager().createAdNative, and loadAd has to come after both;
     * each call runs init again and replaces mTTAdNative.
     */
    public void c_sj(Context context,String APPID,String EdID, final FrameLayout mEdContainer, final Ed_CIO edIO){
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(APPID)
                .useTextureView(false) //不使用TextureView控件播放视频
                .appName("Demo_Game")
                .titleBarTheme(1) //落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build());
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        loadAd(EdID,mEdContainer,edIO);
    }

    /**
     * Asks for one splash ad for code id EdID at an image size of 1080x1920. Results arrive later
     * on the listener: load errors go to onError, a timeout goes to onTimeout, and a null ad goes
     * to onEdLoadfail.
     */
    private void loadAd(String EdID, final FrameLayout mEdContainer, final Ed_CIO edIO) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(EdID) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String message) {
               edIO.onError(code,message);
            }

            @Override
            public void onTimeout() {
                edIO.onTimeout();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A load callback can still carry no ad; in that case it is reported as a load
                // failure and nothing is added to the container.
                if (ad == null) {
                    edIO.onEdLoadfail("ad is null");
                    return;
                }
                View view = ad.getSplashView();
                // addView appends the view, and the container is not cleared here first.
                mEdContainer.addView(view);
                // Interaction events for the shown ad go to edIO unchanged, with the same view and
                // type.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        edIO.onAdClicked(view,type);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        edIO.onAdShow(view,type);
                    }

                    @Override
                    public void onAdSkip() {
                        edIO.onAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        edIO.onAdTimeOver();
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    /**
     * The SplashAD is built from APPID, EdID and the relaying listener, then fetchAndShowIn loads
     * it and shows it in mEdContainer; the SplashAD object is not kept after the call.
     */
    public void g_dt(Activity context, String APPID, String EdID, final FrameLayout mEdContainer, final Ed_GIO ed_gio){
        SplashAD EdAD = new SplashAD(context, APPID, EdID, new SplashADListener() {
            @Override
            public void onNoAD(AdError error) {
                // String.valueOf passes on the AdError's toString text, or "null" when error is
                // null.
                ed_gio.onNoAD(String.valueOf(error));
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                ed_gio.onADTick(millisUntilFinished);
            }

            @Override
            public void onADPresent() {
                ed_gio.onADPresent();
            }

            @Override
            public void onADExposure() {
                ed_gio.onADExposure();
            }

            @Override
            public void onADDismissed() {
                ed_gio.onADDismissed();
            }

            @Override
            public void onADClicked() {
                ed_gio.onADClicked();
            }
        }, 2000);
        EdAD.fetchAndShowIn(mEdContainer);
    }
}

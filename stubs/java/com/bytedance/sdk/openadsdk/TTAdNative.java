// Stand-in for the Pangle (bytedance openadsdk) SDK's TTAdNative splash loader. No ad network:
// 100 ms after loadSplashAd, on the main looper, a blank code id ends in onError, any other in
// onSplashAdLoad with a placeholder TTSplashAd. The load is local, so it never reaches the
// timeout and onTimeout is not called.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    static final int LOAD_DELAY = 100;

    private final Context context;
    private final String appName;

    TTAdNative(Context context, String appName) {
        this.context = context;
        this.appName = appName;
    }

    /**
     * timeOut is ignored here. Pangle calls onTimeout once loading runs past it.
     */
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeOut) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String codeId = adSlot.getCodeId();
                if (codeId == null || codeId.trim().isEmpty()) {
                    listener.onError(40006, "code id is blank");
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context, appName));
                }
            }
        }, LOAD_DELAY);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}

package com.welretia.sdk.Ed;

import android.view.View;

/**
 * Receives the TTAdSdk splash callbacks that MainActivity.c_sj forwards unchanged, plus
 * onEdLoadfail when a load succeeds without an ad.
 */
public interface Ed_CIO {
    void onError(int code, String message);

    void onTimeout();

    /**
     * Called when a load succeeds without an ad, unlike onError, which carries the load's error
     * code.
     */
    void onEdLoadfail(String message);

    void onAdClicked(View view, int type);

    void onAdShow(View view, int type);

    void onAdSkip();

    void onAdTimeOver();
}

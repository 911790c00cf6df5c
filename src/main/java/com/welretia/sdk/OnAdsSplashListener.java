/*
 * Success and click report the position id; failure reports text.
 */
package com.welretia.sdk;

/**
 * 开屏广告展示回调
 */
public interface OnAdsSplashListener {

    void onSucceed(String posId);

    void onClick(String posId);

    void onFailed(String error);
}

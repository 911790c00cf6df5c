/*
 * RequestModel.initConfig calls onFailed when the appId is empty.
 */
package com.welretia.sdk;

/**
 * 广告初始化（Match匹配）回调
 */
public interface OnAdsInitListener {

    void onChange();

    void onContinuity();

    void onFailed(String error);
}

/*
 * Both callbacks take no arguments and carry no result data.
 */
package com.welretia.sdk;

/**
 * 激励视频回调
 */
public interface IAdsListener {

    void onAdsLoaded();

    void onAdsComplete();
}

/*
 * Static entry point that forwards the app id and init listener to RequestModel.initConfig.
 */
package com.welretia.game.sdk.model;

import com.welretia.sdk.OnAdsInitListener;

public class DataRequest {
    public static void initConfig(String appId, OnAdsInitListener initListener){
        RequestModel.initConfig(appId,initListener);
    }
}

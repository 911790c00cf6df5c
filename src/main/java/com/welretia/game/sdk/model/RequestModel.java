package com.welretia.game.sdk.model;

import com.welretia.game.sdk.util.StringUtil;
import com.welretia.game.sdk.util.TuttiLogger;
import com.welretia.sdk.OnAdsInitListener;

public class RequestModel {
    private static final String TAG = "RequestModel";

    /**
     * Checks the appId the ads config starts with. Only a missing appId reaches the listener, as
     * onFailed; the match request that follows in TuttiInfo reports everything else.
     */
    public static void initConfig(String appId, OnAdsInitListener initListener) {
        // isEmpty treats "" the same as null.
        if (StringUtil.isEmpty(appId)) {
            TuttiLogger.d(TAG, "appId为空，请填写正确appId");
            // initListener must not be null when appId is missing.
            initListener.onFailed("appId为空，请填写正确appId");
        } else {
            TuttiLogger.d(TAG, "initConfig appId = " + appId);
        }
    }
}

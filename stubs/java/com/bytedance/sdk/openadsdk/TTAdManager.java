// Stand-in for the Pangle (bytedance openadsdk) SDK's TTAdManager: makes TTAdNative loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    private final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context, config.getAppName());
    }
}

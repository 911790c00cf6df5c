// Stand-in for the Pangle (bytedance openadsdk) SDK entry point TTAdSdk: keeps the config that
// init receives for the ad managers made after it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Needs init first: the manager passes the config on to its ad loaders. */
    public static TTAdManager getAdManager() {
        return new TTAdManager(config);
    }
}

package com.welretia.game.sdk.util;

import android.util.Log;

/**
 * Debug log of the ads module; nothing is written unless isDebug is on (TuttiInfo.init sets it).
 */
public class TuttiLogger {
    private static final String TAG = "TuttiLogger";

    /**
     * d(msg) logs under TAG, while d(tag, msg) logs under the caller's tag.
     */
    public static boolean isDebug = false;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}

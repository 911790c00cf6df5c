package com.welretia.account;

import android.util.Log;

/**
 * Log output of the account SDK, switched on or off by openLog (on until initALSDK passes the
 * OpenLog setting).
 */
public class ATLog {
    private static final String TAG = "ATSDK";
    private static Boolean mOpenLog = true;

    /**
     * openLog must not be given null: d and e unbox mOpenLog, so a null would throw at the next
     * log call.
     */
    public static void openLog(Boolean openLog) {
        mOpenLog = openLog;
    }

    public static void d(String msg) {
        if (mOpenLog) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (mOpenLog) {
            Log.e(TAG, msg);
        }
    }
}

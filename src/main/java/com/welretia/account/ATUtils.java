package com.welretia.account;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

/**
 * Device values sent in the headers of the login requests.
 */
public class ATUtils {

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getAppVersion(Activity activity) {
        try {
            // This reads the versionName of this app's own package. On failure the error is logged
            // and "" is sent.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ATLog.e("获取版本号失败" + e);
            return "";
        }
    }

    /**
     * The app-uuid of this install: made once and kept in the app's preferences, so the backend
     * finds the same one-click account on every login.
     */
    public static String getDeviceId(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("at_device", Activity.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // Only the first call on an install writes. apply() saves in the background, but a second
        // call in the same process already reads the new uuid from the in-memory preferences.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}

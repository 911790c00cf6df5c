// Stand-in for the analytics SDK's DeviceIdGenerator: a random id made on first use and kept
// in SharedPreferences, so it stays the same for the install.
package com.welretia.tuttidata.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdGenerator {
    private static final String PREFS = "tuttidata";
    private static final String KEY = "device_id";

    public static synchronized String getDeviceID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}

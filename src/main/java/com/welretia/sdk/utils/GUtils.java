/*
 * Forwards the device ID lookup to DeviceIdGenerator, without caching or changing the result.
 */
package com.welretia.sdk.utils;

import android.content.Context;

import com.welretia.tuttidata.util.DeviceIdGenerator;

public class GUtils {

    /**
     * 设备ID，与统计SDK使用同一个
     */
    public static String getDeviceID(Context context) {
        return DeviceIdGenerator.getDeviceID(context);
    }
}

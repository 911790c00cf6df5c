/*
 * Reads application meta-data values as text: any stored type becomes its string form, a missing
 * key becomes an empty string, and booleans are parsed from that text.
 */
package com.welretia.sdk;

import android.os.Bundle;

/**
 * SDK参数，读取自应用的 meta-data
 */
public class SDKParams {

    private final Bundle bundle;

    public SDKParams(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * 以文本返回参数值，没有时返回 ""
     */
    public String getString(String key) {
        Object value = bundle.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 没有时返回 false
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}

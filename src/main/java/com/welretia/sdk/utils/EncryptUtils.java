/*
 * Forwards MD5 hashing to MathUtil.md5, adding no behaviour of its own.
 */
package com.welretia.sdk.utils;

import com.welretia.game.sdk.util.MathUtil;

public class EncryptUtils {

    /**
     * MD5，小写十六进制
     */
    public static String md5(String str) {
        return MathUtil.md5(str);
    }
}

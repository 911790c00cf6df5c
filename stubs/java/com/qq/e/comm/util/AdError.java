// Stand-in for the GDT (Tencent ads) SDK's AdError: an error code and message, as text through
// toString.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AdError(" + errorCode + ", " + errorMsg + ")";
    }
}

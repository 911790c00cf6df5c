/*
 * onSucceed carries no data; onFailed carries an error message.
 */
package com.welretia.sdk;

/**
 * 广告获取（Lookup查询）回调
 */
public interface OnTuInitListener {

    void onSucceed();

    void onFailed(String error);
}

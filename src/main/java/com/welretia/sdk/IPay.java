/*
 * pay takes PayParams; isSupportMethod answers for a method name.
 */
package com.welretia.sdk;

/**
 * 渠道支付插件
 */
public interface IPay {

    void pay(PayParams payParams);

    boolean isSupportMethod(String methodName);
}

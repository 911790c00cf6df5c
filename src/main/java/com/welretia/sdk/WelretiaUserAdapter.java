/*
 * Abstract login plugin; WelretiaSDK forwards its login and exit calls to it.
 */
package com.welretia.sdk;

/**
 * 渠道登录插件
 */
public abstract class WelretiaUserAdapter {

    public abstract boolean isSupportMethod(String methodName);

    public abstract void login();

    public abstract void exit();
}

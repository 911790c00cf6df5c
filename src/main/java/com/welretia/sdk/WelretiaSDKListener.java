package com.welretia.sdk;

/**
 * 游戏接收SDK结果的回调
 */
public interface WelretiaSDKListener {

    /**
     * 渠道初始化完成
     */
    void onInitialized();

    /**
     * 渠道初始化失败，登录失败也走这里
     */
    void onInitializeFailed(String msg);

    /**
     * 登录成功
     */
    void onLogin(UserInfo userInfo);

    /**
     * 支付成功，money 为金额（元）
     */
    void onPaid(PayResult payResult, double money);

    /**
     * 支付失败
     */
    void onPayFailed(String msg);
}

package com.welretia.accountHttp;

/**
 * Callbacks come in three pairs: phone already bound or not, bind success or failure, and password
 * change success or failure, each carrying a String message.
 */
public interface ForgetPwListener {
    void haveBindPhone(String message);  //该手机账号已经绑定
    void notBindPhone(String message);   //该账下面没有绑定手机

    void bindSuccess(String message);     //绑定手机号成功
    void bindFailed(String message);

    void updatePwSuccess(String message);   //修改密码成功
    void updatePwFailed(String message);

}

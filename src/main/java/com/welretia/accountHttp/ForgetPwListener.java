package com.welretia.accountHttp;

public interface ForgetPwListener {
    /**
     * Every callback takes a message string, the success ones included.
     */
    void haveBindPhone(String error_msg);  //该手机账号已经绑定
    void notBindPhone(String error_msg);   //该账下面没有绑定手机

    void bindSuccess(String error_msg);     //绑定手机号成功
    void bindFailed(String error_msg);

    void updatePwSuccess(String error_msg);   //修改密码成功
    void updatePwFailed(String error_msg);

}

/*
 * Event object carrying an int event code plus an optional Integer or String detail; SendSMS posts
 * one on EventBus. Each constructor sets the code and at most one detail, so the other detail
 * getter returns null.
 */
package com.welretia.account;

public class EventMsg {

    Integer desc;

    public String getDescMsg() {
        return descMsg;
    }

    String descMsg;

    public Integer getDesc() {
        return desc;
    }

    public Integer getEventMsg() {
        return eventMsg;
    }

    Integer eventMsg;

    /**
     * Codes 0 to 3 have the same names and values as the mode constants in MTag.
     */
    public final static int Fast_Mode = 0;
    public final static int Common_Mode = 1;
    public final static int Sign_Mode = 2;
    public final static int Phone_Mode = 3;
    public final static int Login_Success = 4;
    public final static int Auto_LoginFail=5;
    public final static int  YP_Login_Success=6;

    public final static int Stoplogin = 7;
    public final static int Timeout = 8;
    public final static int Paymentcheck = 9;
    public final static int closeRNScreen = 10;
    public final static int BindPhoneScreen = 11;//跳转绑定手机界面
    public final static int closeBindSuccessScreen = 12;
    public final static int BindFailed = 13;
    public final static int BindNextStep= 14;
    public final static int ResetPwSuccess=15;


    /**
     * Posted by SendSMS only after an SMS request succeeds.
     */
    public final static int LockButton = 99;

    public EventMsg(int eventMsg) {
        this.eventMsg = eventMsg;
    }

    /**
     * A call such as new EventMsg(1, null) does not compile, because it matches both this overload
     * and the String one.
     */
    public EventMsg(int eventMsg, Integer desc) {
        this.eventMsg = eventMsg;
        this.desc = desc;
    }

    public EventMsg(int eventMsg, String desc) {
        this.eventMsg = eventMsg;
        this.descMsg = desc;
    }

}

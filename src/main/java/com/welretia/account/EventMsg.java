package com.welretia.account;

/**
 * Event posted on the bus; eventMsg picks the action, and desc or descMsg carries an optional
 * detail depending on which constructor was used.
 */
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
     * Leading zeros make these octal literals; they are still 0 to 6 only because each digit stays
     * below 8.
     */
    public final static int Fast_Mode = 00;
    public final static int Common_Mode = 01;
    public final static int Sign_Mode = 02;
    public final static int Phone_Mode = 03;
    public final static int Login_Success = 04;
    public final static int Auto_LoginFail=05;
    public final static int  YP_Login_Success=06;

    /**
     * Codes must stay unique across this class, since receivers tell events apart by this number
     * alone.
     */
    public final static int Stoplogin = 7;
    public final static int Timeout = 8;
    public final static int Paymentcheck = 9;
    public final static int closeRNScreen = 10;
    public final static int BindPhoneScreen = 11;//跳转绑定手机界面
    public final static int closeBingSuccessScreen = 12;
    public final static int BindFailed = 13;
    public final static int BindNextStep= 14;
    public final static int ResetPwSuceess=15;


    /**
     * Posted after an SMS request succeeds.
     */
    public final static int LockButton = 99;

    public EventMsg(int eventMsg) {
        this.eventMsg = eventMsg;
    }

    public EventMsg(int eventMsg, Integer desc) {
        this.eventMsg = eventMsg;
        this.desc = desc;
    }

    public EventMsg(int eventMsg, String desc) {
        this.eventMsg = eventMsg;
        this.descMsg = desc;
    }

}

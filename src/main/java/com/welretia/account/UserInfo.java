/*
 * Holds one user's session and anti-addiction data, mostly as plain fields with getters and
 * setters. Beyond plain storage it keeps a running payment total per user id in setLastAmount and
 * chooses between the normal and guest time limits in getlimitTime. The uid is kept in a static
 * field, so every instance and the static getter see the last value set.
 */
package com.welretia.account;

public class UserInfo {
    private String dev;//获取设备ID号
    private String pi;//目前游戏用户识别码
    private String phone;//手机号
    private String idCard;//身份证号码
    private String Name;//真实姓名
    private String birthday_year;
    private String birthday_month;
    /**
     * StartHttpLink sets 17 to 20 from the age, or 21 when the user has no real name; the level is
     * 0 until then.
     */
    private int yp_Level;//防沉迷等级
    /**
     * Price text from the latest payment check; subAmount passes it to setLastAmount, which parses
     * it as a whole number.
     */
    private String amount;//上传金额
    /**
     * Running total of recorded amounts for the user in m_user_id; it starts at 0 and is not saved
     * anywhere by this class.
     */
    private int LastAmount=0;//前次金额
    private String m_user_id="";//前次玩家ID
    private Boolean autoLogin;//是否自动登录
    private Boolean limitMode;//是否免防沉迷计时
    private String channelName;//直接赋值渠道名称
    private String appId;//直接赋值套餐APPID
    /**
     * Both limits start at 61; getlimitTime returns limitTime for the normal timer and
     * Guest_limitTime when timerFlag is true.
     */
    private int limitTime=61;//防沉迷计时
    private int Guest_limitTime=61;//防沉迷计时
    private String token;
    /**
     * Static, so setUid on any instance changes the value that every instance and getUid return.
     */
    private static String Uid;
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAutoLogin(Boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setBirthday_month(String birthday_month) {
        this.birthday_month = birthday_month;
    }

    public void setBirthday_year(String birthday_year) {
        this.birthday_year = birthday_year;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setGuest_limitTime(int guest_limitTime) {
        Guest_limitTime = guest_limitTime;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setLastAmount(int lastAmount) {
        LastAmount = lastAmount;
    }

    public void setLimitMode(Boolean limitMode) {
        this.limitMode = limitMode;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public void setM_user_id(String m_user_id) {
        this.m_user_id = m_user_id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setYp_Level(int yp_Level) {
        this.yp_Level = yp_Level;
    }




    public String getDev() {
        return dev;
    }

    public String getPi() {
        return pi;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return Name;
    }

    public String getBirthday_year() {
        return birthday_year;
    }

    public String getBirthday_month() {
        return birthday_month;
    }

    public int getYp_Level() {
        return yp_Level;
    }

    public String getAmount() {
        return amount;
    }

    public Boolean getAutoLogin() {
        return autoLogin;
    }

    public Boolean getLimitMode() {
        return limitMode;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public void setUid(String uid) {
        Uid = uid;
    }

    public static String getUid() {
        return Uid;
    }

    public String getM_user_id() {
        return m_user_id;
    }

    public void setLastAmount(String m_amount,String user_id) {
        // Example: with 30 recorded for user A, ("20", "A") gives 50 and ("20", "B") restarts at 0
        // and gives 20; a null user_id always restarts the total.
        if(user_id == null || !user_id.equals(m_user_id)){
            //代表用户切换账号，累计金额清零
            LastAmount=0;
        }
        m_user_id = user_id;
        // m_amount must be integer text such as "30"; the id is updated before parsing.
        LastAmount = LastAmount+Integer.parseInt(m_amount);
    }

    public int getLastAmount() {
        return LastAmount;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public int getGuest_limitTime() {
        return Guest_limitTime;
    }

    public int getlimitTime(int mode,Boolean timerFlag){
        // With timerFlag false, mode 1 first resets limitTime to 61 and any other mode returns it
        // unchanged; with timerFlag true the guest limit is returned and mode is ignored.
        if(!timerFlag){
            if (mode == 1) {
                limitTime = 61;
            }
            return limitTime;
        }
        return this.Guest_limitTime;
    }

    public int getTime(){
        return limitTime;
    }


}

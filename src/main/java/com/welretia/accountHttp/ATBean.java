/*
 * Groups plain mutable holders as static nested classes under one outer class that has no members
 * of its own. Each holder keeps private fields with one setter and one getter per field and does
 * no validation, so a field that is never set stays null, or 0 for an int. ATUserMes is the only
 * holder with two levels: its data field holds a separate UserDataMes object.
 */
package com.welretia.accountHttp;

/**
 * Every nested class is static, so each can be created with new ATBean.ATMsgBean() and similar,
 * without an ATBean instance.
 */
public class ATBean {

    //获取验证码
    public static class ATMsgBean {
        /**
         * No format or length check is made; whatever string is set is returned unchanged by
         * getNumber.
         */
        private String number;
        public void setNumber(String number) {
            this.number = number;
        }
        public String getNumber() {
            return number;
        }
    }

    //手机号登陆
    public static class ATLoginBean {
        /**
         * All four fields are independent, and any that is not set before the object is read stays
         * null.
         */
        private String number;
        private String auth_code;
        private String channel;
        private String app_udid;

        public String getApp_udid() {
            return app_udid;
        }

        public String getChannel() {
            return channel;
        }

        public String getNumber() {
            return number;
        }

        public String getAuth_code() {
            return auth_code;
        }

        public void setApp_udid(String app_udid) {
            this.app_udid = app_udid;
        }

        public void setAuth_code(String auth_code) {
            this.auth_code = auth_code;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    //游客登陆
    public static class ATAccountBean {
        /**
         * Unlike ATLoginBean, this holder keeps an account and password pair instead of a number
         * and auth_code.
         */
        private String app_udid;
        private String channel;
        private String account;
        private String password;
        public void setAccount(String account) {
            this.account = account;
        }
        public void setApp_udid(String app_udid) {
            this.app_udid = app_udid;
        }
        public void setChannel(String channel) {
            this.channel = channel;
        }
        public void setPassword(String password) {
            this.password = password;
        }
        public String getApp_udid() {
            return app_udid;
        }
        public String getChannel() {
            return channel;
        }
        public String getAccount() {
            return account;
        }
        public String getPassword() {
            return password;
        }
    }

    //实名认证
    public static class ATRealName {
        /**
         * user_uuid is a String here, while ATLoginRespon.ATUserInfo holds user_uuid as an int, so
         * moving the value between them needs a conversion.
         */
        private String user_uuid;
        private String id_name;
        private String id_number;
        public void setId_name(String id_name) {
            this.id_name = id_name;
        }
        public void setId_number(String id_number) {
            this.id_number = id_number;
        }
        public void setUser_uuid(String user_uuid) {
            this.user_uuid = user_uuid;
        }
        public String getUser_uuid() {
            return user_uuid;
        }
        public String getId_name() {
            return id_name;
        }
        public String getId_number() {
            return id_number;
        }
    }

    //上报用户行为
    public static class ATBehavior {
        private String app_udid;
        /**
         * This field is the only primitive in ATBehavior, so it reads as 0, not null, when it has
         * never been set.
         */
        private int bt;
        private String si;
        private String di;
        private String pi;
        public void setApp_udid(String app_udid) {
            this.app_udid = app_udid;
        }
        public void setBt(int bt) {
            this.bt = bt;
        }
        public void setDi(String di) {
            this.di = di;
        }
        public void setPi(String pi) {
            this.pi = pi;
        }
        public void setSi(String si) {
            this.si = si;
        }
        public String getApp_udid() {
            return app_udid;
        }
        public int getBt() {
            return bt;
        }
        public String getSi() {
            return si;
        }
        public String getDi() {
            return di;
        }
        public String getPi() {
            return pi;
        }
    }

    //推送用户金额
    public static class ATAmount {
        private String app_udid;
        /**
         * The amount is kept as a String, so this class does no parsing, rounding or range check,
         * and ATLoginRespon.ATUserInfo keeps monthly_amount as an int.
         */
        private String amount;
        public void setAmount(String amount) {
            this.amount = amount;
        }
        public void setApp_udid(String app_udid) {
            this.app_udid = app_udid;
        }
        public String getApp_udid() {
            return app_udid;
        }
        public String getAmount() {
            return amount;
        }
    }

    /**
     * Holds the same id_name and id_number pair as ATRealName, but nested one level down inside
     * data next to app_udid, rather than as flat fields.
     */
    public static class ATUserMes {
        private String app_udid;
        /**
         * Stays null until setData is called, and getData returns the stored reference, so a
         * change made to the returned object is seen through this holder.
         */
        private UserDataMes data;

        public void setApp_udid(String app_udid) {
            this.app_udid = app_udid;
        }

        public void setData(UserDataMes data) {
            this.data = data;
        }

        public String getApp_udid() {
            return app_udid;
        }

        public UserDataMes getData() {
            return data;
        }

        /**
         * Static, so a UserDataMes can be built and filled before it is passed to setData.
         */
        public static class UserDataMes {
            private String id_name;
            private String id_number;

            public void setId_name(String id_name) {
                this.id_name = id_name;
            }

            public void setId_number(String id_number) {
                this.id_number = id_number;
            }

            public String getId_name() {
                return id_name;
            }

            public String getId_number() {
                return id_number;
            }
        }
    }

}

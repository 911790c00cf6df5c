/*
 * Immutable settings object built through the nested builder. The builder's constructor takes the
 * app ID, and each setter-style method stores one value and returns the same builder so the calls
 * can be chained. build() then copies every value into a new ATConfig, whose final fields are read
 * only through getters. Options that are never set keep the builder defaults: all four flags are
 * false, the level is 1 and cadpa_Url is an empty string, while channelName, privacy_Url and
 * agreement_Url stay null.
 */
package com.welretia.account;

public class ATConfig {
    private final Boolean testMode; // 是否测试环境

    private final String appID; // 应用id

    private final Boolean openLog; // 是否打印日志

    private final int cadpa_Level;  // 防沉迷的分级
    private final String cadpa_Url; // 防沉迷的url

    private final String channelName; // 渠道名称
    private final Boolean userAgreement; // 是否显示协议弹窗
    private final String privacy_Url; // 协议弹窗的隐私政策url
    private final String agreement_Url; // 协议弹窗的用户协议url

    private final Boolean noLimitMode; // 无限制模式

    /**
     * Private, so instances can come only from ATConfigBuilder.build(). Fields are copied one by
     * one, so changing the builder later does not alter a config already built.
     */
    private ATConfig(ATConfigBuilder builder) {
        this.testMode = builder.testMode;
        this.openLog = builder.openLog;
        this.userAgreement = builder.userAgreement;
        this.cadpa_Level = builder.cadpa_Level;
        this.cadpa_Url = builder.cadpa_Url;
        this.noLimitMode = builder.noLimitMode;
        this.appID = builder.appID;
        this.channelName = builder.channelName;
        this.privacy_Url = builder.privacy_Url;
        this.agreement_Url = builder.agreement_Url;
    }

    public Boolean getTestMode() {
        return testMode;
    }

    public Boolean getOpenLog() {
        return openLog;
    }

    public Boolean getUserAgreement() {
        return userAgreement;
    }

    public Boolean getNoLimitMode() {
        return noLimitMode;
    }

    public int getCadpa_Level() {
        return cadpa_Level;
    }

    public String getCadpa_Url() {
        return cadpa_Url;
    }

    public String getAppID() {
        return appID;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getPrivacy_Url() {
        return privacy_Url;
    }

    public String getAgreement_Url() {
        return agreement_Url;
    }

    public static class ATConfigBuilder {

        /**
         * Defaults used when the matching setter is never called.
         */
        private Boolean testMode = false;
        private String appID;

        private Boolean openLog = false;

        private Boolean userAgreement = false;

        /**
         * Level 1 is used unless cadpa_Level() overrides it.
         */
        private int cadpa_Level = 1;

        /**
         * Starts as an empty string rather than null, unlike privacy_Url and agreement_Url below.
         */
        private String cadpa_Url = "";

        private Boolean noLimitMode = false;

        private String channelName;

        private String privacy_Url;
        private String agreement_Url;

        public ATConfigBuilder(String appID) {
            this.appID = appID;
        }

        /**
         * A null argument replaces the false default, so getOpenLog() can then return null;
         * unboxing that value would throw NullPointerException. The other Boolean setters behave
         * the same way.
         */
        public ATConfigBuilder openLog(Boolean openLog) {
            this.openLog = openLog;
            return this;
        }

        public ATConfigBuilder userAgreement(Boolean userAgreement) {
            this.userAgreement = userAgreement;
            return this;
        }

        public ATConfigBuilder testMode(Boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public ATConfigBuilder cadpa_Level(int cadpa_Level) {
            this.cadpa_Level = cadpa_Level;
            return this;
        }

        public ATConfigBuilder cadpa_Url(String cadpa_Url) {
            this.cadpa_Url = cadpa_Url;
            return this;
        }

        public ATConfigBuilder noLimitMode(Boolean noLimitMode) {
            this.noLimitMode = noLimitMode;
            return this;
        }

        public ATConfigBuilder channelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public ATConfigBuilder privacy_Url(String privacy_Url) {
            this.privacy_Url = privacy_Url;
            return this;
        }

        public ATConfigBuilder agreement_Url(String agreement_Url) {
            this.agreement_Url = agreement_Url;
            return this;
        }

        /**
         * Can be called more than once; each call returns a separate ATConfig holding the
         * builder's current values.
         */
        public ATConfig build() {
            return new ATConfig(this);
        }

    }

}

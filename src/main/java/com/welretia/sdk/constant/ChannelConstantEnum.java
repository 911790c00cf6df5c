/*
 * Fixed table of distribution channels, where each constant holds one ChannelData with a numeric
 * id and a display name. Ids run from 0 to 36 in declaration order and then jump to 233 and 999.
 * Nothing here looks a constant up by id, so finding one means scanning values() and comparing
 * getChannelId.
 */
package com.welretia.sdk.constant;

/**
 * 渠道：渠道ID与渠道名称，与 com.welretia.game.sdk.constants.Constant.ChannelConstant 一致
 */
public enum ChannelConstantEnum {
    WELRETIA(0, "WelreTia"),
    M4399_GAME(1, "m4399 Game"),
    VIVO(2, "Vivo"),
    OPPO(3, "Oppo"),
    XIAOMI(4, "XiaoMi"),
    TENCENT_MYAPP(5, "Tencent MyApp"),
    MEIZU(6, "Meizu"),
    QIHOO360(7, "Qihoo 360"),
    UC(8, "UC"),
    TAPTAP(9, "TapTap"),
    M4399(10, "m4399"),
    BAIDU_MOBILE_ASSISTANT(11, "Baidu Mobile Assistant"),
    HUAWEI(12, "Huawei"),
    XIAOMI_NT(13, "XiaoMi NT"),
    BAIDU_DUOKU(14, "Baidu Duoku"),
    CHINA_MOBILE_MIGU(15, "China Mobile - Migu"),
    LENOVO(16, "Lenovo"),
    APP_STORE(17, "App Store"),
    HULUXIA(18, "Huluxia"),
    WANDOUJIA(19, "Wandoujia"),
    TIKTOK(20, "TikTok"),
    RSPP(21, "RSPP"),
    GIONEE(22, "Gionee"),
    BIBI(23, "Bibi"),
    LIQU(24, "Liqu"),
    TUTTI_CLUB(25, "TUTTi Club"),
    CAIJI_GAME(26, "CaiJi Game"),
    OHAYOO(27, "Ohayoo"),
    DONGYOU(28, "Dongyou"),
    TUTTI(29, "TUTTi"),
    CHINA_TELECOM(30, "China Telecom"),
    MOMOYU(31, "Momoyu"),
    CC_PLAY(32, "CC Play"),
    TUTTI_GAME(33, "Tutti Game"),
    OK_GAME(34, "OK Game"),
    GAME7723(35, "7723"),
    MGC(36, "MGC"),
    /**
     * Its ordinal is 37 but its id is 233, and TOPON after it has ordinal 38 with id 999, so ids
     * match ordinals only up to MGC.
     */
    GAME233(233, "233 Game"),
    TOPON(999, "TopOn");

    private final ChannelData data;

    ChannelConstantEnum(int channelId, String analyticKey) {
        // Each constant builds its ChannelData once, so getData returns the same object on every
        // call.
        this.data = new ChannelData(channelId, analyticKey);
    }

    public ChannelData getData() {
        return data;
    }

    public static class ChannelData {

        private final int channelId;

        /**
         * 渠道名称
         */
        private final String analyticKey;

        ChannelData(int channelId, String analyticKey) {
            this.channelId = channelId;
            this.analyticKey = analyticKey;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getAnalyticKey() {
            return analyticKey;
        }
    }
}

/*
 * Holds the SDK's shared constants: server bases and API paths, a log tag, ad-type keys, ad event
 * strings and file extensions. It also holds a nested lookup that turns a channel display name
 * into a numeric id. Nothing here holds state. TuttiInsert checks url extensions against the
 * extension strings and passes the Insert and insert keys to its helpers.
 */
package com.welretia.game.sdk.constants;

public class Constant {
    public static final String Version = "3.3.20211011";
    /**
     * testServer and RealServer hold the same base, so choosing either reaches the same host; only
     * MockServer differs.
     */
    public static final String testServer = "https://ad.adsdk.example";
    public static final String RealServer = "https://ad.adsdk.example";
    public static final String MockServer = "https://mock.adsdk.example";
    public static final String Log_TAG = "adsdk_a";
    public static final String MD5_HEADER = "MD5_HEADER_PLACEHOLDER";
    /**
     * Lookup and Match start with a slash and none of the server bases ends with one, so base +
     * path gives exactly one separator.
     */
    public static final String Lookup = "/API/v3/lookup";
    public static final String Match = "/API/v1/match";
    /**
     * Every channel name is private, so the names can be used only through ChannelStrToInt.
     */
    public static final class ChannelConstant {
        /**
         * The names must be static final string literals because each one is a case label, and a
         * String switch accepts only constant expressions.
         */
        private static final String welreTia = "WelreTia";
        private static final String m4399Game = "m4399 Game";
        private static final String vivo = "Vivo";
        private static final String oppo = "Oppo";
        private static final String xiaoMi = "XiaoMi";
        private static final String tencentMyApp = "Tencent MyApp";
        private static final String meizu = "Meizu";
        private static final String qihoo360 = "Qihoo 360";
        private static final String uc = "UC";
        private static final String tapTap = "TapTap";
        private static final String m4399 = "m4399";
        private static final String baiduMobileAssistant = "Baidu Mobile Assistant";
        private static final String huawei = "Huawei";
        private static final String xiaoMiNt = "XiaoMi NT";
        private static final String baiduDuoku = "Baidu Duoku";
        private static final String chinaMobileMigu = "China Mobile - Migu";
        private static final String lenovo = "Lenovo";
        private static final String appStore = "App Store";
        private static final String huluxia = "Huluxia";
        private static final String wandoujia = "Wandoujia";
        private static final String tikTok = "TikTok";
        private static final String rspp = "RSPP";
        private static final String gionee = "Gionee";
        private static final String bibi = "Bibi";
        private static final String liqu = "Liqu";
        private static final String tuttiClub = "TUTTi Club";
        private static final String caiJiGame = "CaiJi Game";
        private static final String game7723 = "7723";
        private static final String mgc = "MGC";
        private static final String ohayoo = "Ohayoo";
        private static final String dongyou = "Dongyou";
        private static final String tutti = "TUTTi";
        private static final String chinaTelecom = "China Telecom";
        private static final String momoyu = "Momoyu";
        private static final String ccPlay = "CC Play";
        private static final String tuttiGame = "Tutti Game";
        private static final String okGame = "OK Game";
        private static final String game233 = "233 Game";
        private static final String topOn = "TopOn";

        /**
         * Maps a channel display name to its numeric id by exact, case-sensitive match;
         * "WelreTia", "TUTTi", "TUTTi Club" and "Tutti Game" are four different channels. Unknown
         * names give -1, and a null name throws NullPointerException from the String switch.
         */
        public static int ChannelStrToInt(String str) {
            int channel;
            switch (str) {
                case welreTia:
                    channel = 0;
                    break;
                case m4399Game:
                    channel = 1;
                    break;
                case vivo:
                    channel = 2;
                    break;
                case oppo:
                    channel = 3;
                    break;
                case xiaoMi:
                    channel = 4;
                    break;
                case tencentMyApp:
                    channel = 5;
                    break;
                case meizu:
                    channel = 6;
                    break;
                case qihoo360:
                    channel = 7;
                    break;
                case uc:
                    channel = 8;
                    break;
                case tapTap:
                    channel = 9;
                    break;
                case m4399:
                    channel = 10;
                    break;
                case baiduMobileAssistant:
                    channel = 11;
                    break;
                case huawei:
                    channel = 12;
                    break;
                case xiaoMiNt:
                    channel = 13;
                    break;
                case baiduDuoku:
                    channel = 14;
                    break;
                case chinaMobileMigu:
                    channel = 15;
                    break;
                case lenovo:
                    channel = 16;
                    break;
                case appStore:
                    channel = 17;
                    break;
                case huluxia:
                    channel = 18;
                    break;
                case wandoujia:
                    channel = 19;
                    break;
                case tikTok:
                    channel = 20;
                    break;
                case rspp:
                    channel = 21;
                    break;
                case gionee:
                    channel = 22;
                    break;
                case bibi:
                    channel = 23;
                    break;
                case liqu:
                    channel = 24;
                    break;
                case tuttiClub:
                    channel = 25;
                    break;
                case caiJiGame:
                    channel = 26;
                    break;
                case ohayoo:
                    channel = 27;
                    break;
                case dongyou:
                    channel = 28;
                    break;
                case tutti:
                    channel = 29;
                    break;
                case chinaTelecom:
                    channel = 30;
                    break;
                case momoyu:
                    channel = 31;
                    break;
                case ccPlay:
                    channel = 32;
                    break;
                case tuttiGame:
                    channel = 33;
                    break;
                case okGame:
                    channel = 34;
                    break;
                // These two names are declared earlier among the fields but get ids 35 and 36, so
                // declaration order does not match id order.
                case game7723:
                    channel = 35;
                    break;
                case mgc:
                    channel = 36;
                    break;
                // After the unbroken run 0 to 36, the last two cases jump to 233 and 999, so the
                // ids are not contiguous and the largest id can't size an array.
                case game233:
                    channel = 233;
                    break;
                case topOn:
                    channel = 999;
                    break;
                default:
                    // -1 is below every valid id, so a check of id >= 0 separates known names from
                    // unknown ones.
                    channel = -1;
                    break;
            }
            return channel;
        }
    }

    public static final String AD_EVENT_DOWNLOADED = "download";

    /**
     * These capitalised keys and the lower-case ones below differ in the case of their values too,
     * so Splash ("Eidos1") and splash ("eidos1") are distinct strings. TuttiInsert hands Insert
     * ("Eidos2") to Video and insert ("eidosAll2") to StillGif's show calls.
     */
    public static final String Splash = "Eidos1";
    public static final String Insert = "Eidos2";
    public static final String Reward = "Eidos3";
    public static final String Video = "Eidos4";
    public static final String PopUpWindow = "Eidos5";
    public static final String Still_Gif = "Eidos6";

    public static final String splash = "eidos1";
    public static final String tutti_splash = "tutti_eidos1";
    public static final String interstitial = "eidos2";
    public static final String tutti_interstitial = "tutti_eidos2";
    public static final String reward = "eidos3";
    public static final String tutti_reward = "tutti_eidos3";
    public static final String video = "eidos4";
    /**
     * TuttiInsert.suffix returns image for png, jpg and jpe, and video for mp4. For gif it returns
     * gif from the extension group below, not a key from this group.
     */
    public static final String image = "eidosI";
    public static final String insert = "eidosAll2";

    /**
     * Only the two failure strings end in a colon, so any text appended to them follows the colon
     * directly.
     */
    public static final String onLoadStart = "GetStart";
    public static final String onLoadingSuccess = "GetSuccess";
    public static final String onLoadingFailed = "GetFailed:";
    public static final String onLoading = "Getting";
    public static final String onClickLoading = "ClickLoading";
    public static final String onShowSuccess = "SetSuccess";
    public static final String onShowFailed = "SetFailed:";
    public static final String onShowFinish = "SetFinish";
    public static final String onClose = "Close";

    /**
     * TuttiInsert.suffix compares these against the lower-cased three characters after the url's
     * last dot. gif is also that method's result for gif files.
     */
    public static final String mp4 = "mp4";
    public static final String jpg = "jpg";
    public static final String png = "png";
    public static final String gif = "gif";
}

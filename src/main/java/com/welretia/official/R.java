package com.welretia.official;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cradle_ball_color = 2130771968;
        public static final int loading_color = 2130771969;
        public static final int loading_speed = 2130771970;
        public static final int loading_width = 2130771971;
        public static final int shadow_position = 2130771972;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int button_shape = 2130837504;
        public static final int check_state = 2130837505;
        public static final int screen_shape = 2130837507;
        public static final int style_button = 2130837508;
        public static final int switch_custom_thumb_off = 2130837509;
        public static final int switch_custom_thumb_on = 2130837510;
        public static final int switch_custom_thumb_selector = 2130837511;
        public static final int switch_custom_track_off = 2130837512;
        public static final int switch_custom_track_on = 2130837513;
        public static final int switch_custom_track_selector = 2130837514;

        private drawable() {
        }
    }

    public static final class id {
        public static final int PaymentText = 2130903040;
        public static final int cadpa1 = 2130903041;
        public static final int cadpa2 = 2130903042;
        public static final int cadpa3 = 2130903043;
        public static final int checkBox = 2130903044;
        public static final int forget_exitbt = 2130903045;
        public static final int forget_id = 2130903046;
        public static final int forget_nextbt = 2130903047;
        public static final int login_account = 2130903048;
        public static final int login_btn = 2130903049;
        public static final int login_exitbutton = 2130903050;
        public static final int login_password = 2130903051;
        public static final int login_phone = 2130903052;
        public static final int login_username = 2130903053;
        public static final int m_TextView = 2130903054;
        public static final int m_TextView2 = 2130903055;
        public static final int notplay_out = 2130903056;
        public static final int payfor_weixin = 2130903057;
        public static final int payfor_zhifu = 2130903058;
        public static final int payfor_zhifubao = 2130903059;
        public static final int payforsuccess = 2130903060;
        public static final int payment_exit = 2130903061;
        public static final int payment_text_exit = 2130903062;
        public static final int phone_titile = 2130903063;
        public static final int register_bt = 2130903064;
        public static final int register_exitbutton = 2130903065;
        public static final int register_phone = 2130903066;
        public static final int register_sendsms = 2130903067;
        public static final int register_smscode = 2130903068;
        public static final int reset_bt = 2130903069;
        public static final int reset_exitbt = 2130903070;
        public static final int reset_pw = 2130903071;
        public static final int reset_pw2 = 2130903072;
        public static final int rotateloading = 2130903073;
        public static final int setAccount_btn = 2130903074;
        public static final int setAccount_exitbutton = 2130903075;
        public static final int setAccount_password = 2130903076;
        public static final int setAccount_username = 2130903077;
        public static final int smrz_idcard = 2130903078;
        public static final int smrz_name = 2130903079;
        public static final int smrz_update = 2130903080;
        public static final int swaccount = 2130903081;
        public static final int timeout_check = 2130903082;
        public static final int tips_bt = 2130903083;
        public static final int userAgreement = 2130903084;
        public static final int yp_paycheck = 2130903085;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_rotate = 2130968576;
        public static final int dialog_checkpayfor = 2130968577;
        public static final int dialog_forgetpw = 2130968578;
        public static final int dialog_login = 2130968579;
        public static final int dialog_notplay = 2130968580;
        public static final int dialog_openlogin = 2130968581;
        public static final int dialog_payment = 2130968582;
        public static final int dialog_realnameauthentication = 2130968583;
        public static final int dialog_register = 2130968584;
        public static final int dialog_resetpw = 2130968585;
        public static final int dialog_setaccount = 2130968586;
        public static final int dialog_test_payment = 2130968587;
        public static final int dialog_timeoutcheck = 2130968588;
        public static final int dialog_tips = 2130968589;
        public static final int dialog_ypeoplepay = 2130968590;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int cadpa1 = 2131034112;
        public static final int cadpa2 = 2131034113;
        public static final int cadpa3 = 2131034114;
        public static final int login_close_bg_nor = 2131034115;
        public static final int login_select = 2131034116;
        public static final int login_unselect = 2131034117;
        public static final int shouji = 2131034118;
        public static final int weixin = 2131034119;
        public static final int youke = 2131034120;
        public static final int zhanghao = 2131034121;
        public static final int zhifu = 2131034122;
        public static final int zhifubao = 2131034123;

        private mipmap() {
        }
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131099648;
        public static final int MyTheme = 2131099649;
        public static final int UnityThemeSelector = 2131099650;
        public static final int UnityThemeSelector_Translucent = 2131099651;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CradleBall_cradle_ball_color = 0;
        public static final int[] CradleBall = new int[]{2130771968};
        public static final int RotateLoading_loading_color = 0;
        public static final int RotateLoading_loading_speed = 1;
        public static final int RotateLoading_loading_width = 2;
        public static final int RotateLoading_shadow_position = 3;
        public static final int[] RotateLoading = new int[]{2130771969, 2130771970, 2130771971, 2130771972};

        private styleable() {
        }
    }
}

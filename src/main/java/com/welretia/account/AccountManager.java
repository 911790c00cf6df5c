/*
 * Runs a login, account and age-compliance dialog flow on Android through one shared instance that
 * getInstance builds lazily. initALSDK copies config into static fields, creates the HTTP helpers
 * and registers with EventBus. login then either starts auto-login behind a spinner or opens the
 * login-method dialog. Each dialog is inflated by openDialog into the shared m_View, and an init
 * method must run right after it to find that dialog's views and tag them with integers that
 * onClick dispatches on. Network results come back as EventMsg posts to eventHandler on the main
 * thread, which stops the spinner and opens the next dialog. Dialog references live in static
 * fields, so openScreen can show a dismissed dialog again.
 */
package com.welretia.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.MTimer;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Built by AccountHolder rather than through the usual Activity launch, and used as a click
 * listener and EventBus subscriber. Most of its state is static, so every reference sees the same
 * dialogs, config and user info.
 */
public class AccountManager extends Activity implements View.OnClickListener {
    /**
     * Replaced with a new countdown on each lockButton call.
     */
    private TimeCount smsCountdown;
    private static Boolean mAutoLogin;
    /**
     * Case 4 of onClick clears this before sending a code, so later taps on the send button do
     * nothing until something sets it true again.
     */
    static Boolean canSendCode = true;
    /**
     * When true, login first shows the tips dialog and only picks auto-login or the selection
     * dialog after that dialog's button is pressed.
     */
    static Boolean Test_Mode = false;
    /**
     * When true, the agreement checkbox must be ticked before cases 9, 10 and 11 proceed, and
     * initView0 leaves the checkbox and agreement text visible.
     */
    static Boolean OpenuserAgreement = false;
    /**
     * Read by initView10: 1, 2 or 3 shows the matching icon, and any other value shows none.
     */
    static int Cadpa_Level;
    /**
     * Holds the desc of the last BindPhoneScreen event and is handed to titleScreen when the bind
     * dialog is closed or binding succeeds.
     */
    static int m_bindAllowMode;
    static int m_phoneDialogType;
    static String agreement_Url;
    static String privacy_Url;
    /**
     * The account typed in the forgot-password dialog. Case 20 sends it to checkHaveBind, and case
     * 22 uses it again to name the account whose password is reset.
     */
    static String forget_Id;
    /**
     * Filled from the message text of a BindNextStep event.
     */
    static String forget_Ph;
    private static String m_APPID;
    /**
     * Characters accepted by the DigitsKeyListener on the phone and code fields, so those fields
     * take only digits.
     */
    private static String digits = "0123456789";

    /**
     * Shared user record, created on first use by getUserinfo and filled from config, phone entry
     * and real-name entry.
     */
    static UserInfo mInfo;
    static StartHttpLink M_Http;
    static StartSmrzHttp m_SmrzHttp;
    /**
     * Lets auto-login run only once per process. Once login has consumed it, every later login
     * opens the selection dialog.
     */
    protected static Boolean firstAutoLogin = true;

    /**
     * Holder idiom: AccountHolder is loaded on the first call, and JVM class initialization
     * creates sInstance exactly once.
     */
    public static AccountManager getInstance() {
        return AccountHolder.sInstance;
    }

    private static class AccountHolder {
        private static final AccountManager sInstance = new AccountManager();
    }

    /**
     * The work is posted to the UI thread. Called from the UI thread, it runs at once. Called from
     * another thread, it is queued, so m_Activity and M_Http stay unset until it runs.
     */
    public void initALSDK(Activity activity, ATConfig atConfig) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_Activity = activity;
                mInfo = getUserinfo();
                // Starts as true, so logging stays on if reading the config throws before
                // getOpenLog is reached.
                Boolean mOpenLog = true;
                try {
                    Test_Mode = atConfig.getTestMode();
                    mOpenLog = atConfig.getOpenLog();
                    OpenuserAgreement = atConfig.getUserAgreement();
                    Cadpa_Level = atConfig.getCadpa_Level();
                    Cadpa_Url = atConfig.getCadpa_Url();
                    privacy_Url = atConfig.getPrivacy_Url();
                    agreement_Url = atConfig.getAgreement_Url();
                    // These calls go through mInfo, which getUserinfo has just made sure is not
                    // null.
                    mInfo.setLimitMode(atConfig.getNoLimitMode());
                    mInfo.setChannelName(atConfig.getChannelName());
                    mInfo.setAppId(atConfig.getAppID());

                } catch (Exception e) {
                    ATLog.d("没有获取到测试参数");
                }
                // Runs even when the try block failed partway. Fields after the failing getter
                // keep their earlier values.
                initLoginSDK(atConfig.getAppID());
                openATLog(mOpenLog);
                ATLog.d("初始化ATLoginSDK,获取生命周期");
            }
        });
    }

    /**
     * Creates the record on the first call, and later calls return the same object.
     */
    public UserInfo getUserinfo() {
        if (mInfo == null) {
            mInfo = new UserInfo();
        }
        return mInfo;
    }

    /**
     * In no-limit mode every amount is accepted without a request. Otherwise the answer comes from
     * M_Http.mCheckRealName.
     */
    public Boolean checkPayMentAmount(int money) {
        if (mInfo.getLimitMode()) {
            return true;
        }
        Boolean result = M_Http.mCheckRealName(money);
        ATLog.d("充值返回" + result);
        return result;
    }

    public void subAmount() {
        M_Http.subAmount(m_Activity);
    }

    public void openATLog(Boolean openLog) {
        ATLog.openLog(openLog);
    }

    /**
     * Order matters: M_Http must exist before initDataManager is called on it. Registering with
     * EventBus is what routes events to eventHandler. EventBus throws if the same subscriber
     * registers twice, so this should run only once.
     */
    private void initLoginSDK(String APPID) {
        m_APPID = APPID;
        M_Http = getHttpLink();
        m_SmrzHttp = new StartSmrzHttp();
        M_Http.initDataManager(m_Activity, m_APPID);
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the helper on the first call only, so later calls share one instance.
     */
    protected StartHttpLink getHttpLink() {
        if (M_Http == null)
            M_Http = new StartHttpLink();
        return M_Http;
    }

    /**
     * Needs initALSDK to have run, since M_Http and m_Activity come from it. Auto-login starts
     * only when checkLoginMessage reports a usable stored login and firstAutoLogin is still set.
     * Otherwise the selection dialog opens.
     */
    public void login(ATLoginListener listener) {
        // Closes a selection dialog left from an earlier call so two are not stacked.
        if (selection_Screen != null) {
            selection_Screen.dismiss();
        }
        ATLog.d("登陆");
        M_Http.setListener(listener);
        mAutoLogin = M_Http.checkLoginMessage();
        if (!Test_Mode) {
            if (mAutoLogin && firstAutoLogin) {
                firstAutoLogin = false;
                mInfo.setAutoLogin(true);
                circularLoop(true);
                M_Http.autoLogin();
            } else {
                // initView0 must follow openDialog, because it reads the m_View this call just
                // inflated.
                selection_Screen = openDialog("dialog_openlogin");
                mInfo.setAutoLogin(false);
                initView0();
            }
        } else {
            reminder_Screen = openDialog("dialog_tips");
            // Looked up in the tips dialog's view, which openDialog has just placed in m_View.
            Button tips_Close = m_View.findViewById(getViewId("tips_bt"));
            tips_Close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (reminder_Screen != null) {
                        reminder_Screen.dismiss();
                    }
                    // Makes the same choice as the non-test branch, but only after the tips dialog
                    // is closed.
                    if (mAutoLogin && firstAutoLogin) {
                        firstAutoLogin = false;
                        mInfo.setAutoLogin(true);
                        circularLoop(true);
                        M_Http.autoLogin();
                    } else {
                        selection_Screen = openDialog("dialog_openlogin");
                        mInfo.setAutoLogin(false);
                        initView0();
                    }
                }
            });
        }
    }

    /**
     * Each tag comes from the init method that wired the view. For example, initView1 gives the
     * login button 8, so a tap on it runs case 8.
     */
    @Override
    public void onClick(View view) {
        // isClickAllowed returns true when the click is allowed. Rejected clicks still move
        // lastClickTime, so steady tapping keeps being ignored. With taps at 0, 300 and 600 ms,
        // the first passes, and the other two fail because each is only 300 ms after the one
        // before.
        if (!isClickAllowed()) {
            return;
        }
        switch ((int) view.getTag()) {
            case 1://登录窗口的退出
                accountLogin_Screen.dismiss();
                // Returns to the selection dialog, which was only dismissed and can be shown
                // again.
                openScreen(selection_Screen);
                break;
            case 2://设置账号窗口
                accountLogin_Screen.dismiss();
                setAccount_Screen = openDialog("dialog_setaccount");
                initView2();
                break;
            case 3://验证码输入窗口退出
                // In bind mode, closing goes back through titleScreen with the stored bind mode
                // instead of reopening the selection dialog.
                if (phoneLogin_Screen != null) {
                    phoneLogin_Screen.dismiss();
                }
                if (m_phoneDialogType == 1) {
                    M_Http.titleScreen(m_bindAllowMode);
                } else {
                    openScreen(selection_Screen);
                }
                break;
            case 4://发送验证码
                if (canSendCode) {
                    canSendCode = false;
                    String str_phone = m_phonenum.getText().toString();
                    // The phone number is saved before sending, so cases 5 and 23 can check that
                    // the submitted number is the one the code went to.
                    mInfo.setPhone(str_phone);
                    ATLog.d("电话号码是" + str_phone);
                    SendSMS.getInstance().send(m_Activity, str_phone);
                }
                break;
            case 5://手机验证码登录或绑定
                if (isNullOrEmpty(m_smscode.getText().toString()) || isNullOrEmpty(m_phonenum.getText().toString())) {
                    Toast.makeText(m_Activity, "验证码或手机号为空，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isNumeric(m_smscode.getText().toString())) {
                        Toast.makeText(m_Activity, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // m_phoneDialogType is the mode initView3 stored when this dialog was opened: 0
                    // for login, 1 for binding.
                    switch (m_phoneDialogType) {
                        case 0://登录
                            phoneLogin_Screen.dismiss();
                            circularLoop(true);
                            M_Http.phLoginHttp(m_smscode.getText().toString());
                            // Clears the flag that case 12 sets, so a new login attempt is not
                            // treated as cancelled.
                            MTag.Interrupt = false;
                            break;
                        case 1://绑定
                            if (!m_phonenum.getText().toString().equals(mInfo.getPhone())) {
                                Toast.makeText(m_Activity, "输入的手机号和发送验证码的手机不一致，请重新输入", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            M_Http.bindPhoneHttp(m_Activity, m_APPID, m_phonenum.getText().toString());
                            // Disabled until closeBindSuccessScreen or BindFailed turns it back
                            // on, so the bind request cannot be repeated while it is pending.
                            m_register.setClickable(false);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 6://注册窗口下一步
                if (isNullOrEmpty(m_setusername.getText().toString()) || isNullOrEmpty(m_setpassword.getText().toString())) {
                    Toast.makeText(m_Activity, "账号或密码为空，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    String accountName = m_setusername.getText().toString();
                    String password = m_setpassword.getText().toString();
                    // A length of 7 or less is refused, so names need 8 to 16 characters, with 16
                    // set by the filter in initView2. "abc12345" (8 characters) passes, and
                    // "abc1234" does not.
                    if (m_setusername.getText().length() <= 7) {
                        Toast.makeText(m_Activity, "账号至少8位，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        if (m_setpassword.getText().length() <= 7) {
                            Toast.makeText(m_Activity, "密码至少8位，请重新输入", Toast.LENGTH_SHORT).show();
                        } else {
                            setAccount_Screen.dismiss();
                            circularLoop(true);
                            M_Http.registerAndLoginHttp(m_Activity, m_APPID, accountName, password);
                            MTag.Interrupt = false;
                        }
                    }
                }
                break;
            case 7://点击注册窗口的退出
                setAccount_Screen.dismiss();
                openScreen(accountLogin_Screen);
                break;
            case 8://登录输入账号密码登录
                if (isNullOrEmpty(m_username.getText().toString()) || isNullOrEmpty(m_password.getText().toString())) {
                    Toast.makeText(m_Activity, "账号或密码为空，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    String loginUsername = m_username.getText().toString();
                    String loginPassword = m_password.getText().toString();
                    // Same 8-character minimum as registration. Both fields were capped at 16 in
                    // initView1.
                    if (m_username.getText().length() <= 7) {
                        Toast.makeText(m_Activity, "账号至少8位，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        if (m_password.getText().length() <= 7) {
                            Toast.makeText(m_Activity, "密码至少8位，请重新输入", Toast.LENGTH_SHORT).show();
                        } else {
                            accountLogin_Screen.dismiss();
                            circularLoop(true);
                            M_Http.commonLoginHttp(loginUsername, loginPassword);
                            MTag.Interrupt = false;
                        }
                    }
                }
                break;
            case 9://点击快速登录
                ATLog.d("点击了快速登录");
                // With the agreement option off, the checkbox is hidden and this check is skipped.
                if (OpenuserAgreement && !mCheckBox.isChecked()) {
                    Toast.makeText(m_Activity, "请先同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }
                MTag.Interrupt = false;
                selection_Screen.dismiss();
                circularLoop(true);
                M_Http.fastLoginHttp(m_Activity, m_APPID);
                break;
            case 10://点击账号登录
                ATLog.d("点击了账号登录");
                if (OpenuserAgreement && !mCheckBox.isChecked()) {
                    Toast.makeText(m_Activity, "请先同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The new dialog is opened before the selection dialog is dismissed, and initView1
                // then reads the newly inflated account-login view.
                accountLogin_Screen = openDialog("dialog_login");
                selection_Screen.dismiss();
                initView1();
                break;
            case 11://点击手机登陆
                ATLog.d("点击了手机登陆");
                if (OpenuserAgreement && !mCheckBox.isChecked()) {
                    Toast.makeText(m_Activity, "请先同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }
                phoneLogin_Screen = openDialog("dialog_register");
                if (selection_Screen != null) {
                    selection_Screen.dismiss();
                }
                initView3(0);
                break;
            case 12://切换账号
                // This button sits in the spinner dialog. It marks the running login as
                // interrupted, closes the spinner and builds a fresh selection dialog.
                MTag.Interrupt = true;
                mInfo.setAutoLogin(false);
                circularLoop(false);
                if (selection_Screen != null) {
                    selection_Screen.dismiss();
                }
                selection_Screen = openDialog("dialog_openlogin");
                initView0();
                break;
            case 13:
                ATLog.d("点击实名认证关闭窗口");
                if (smrz_Screen != null) {
                    smrz_Screen.dismiss();
                }
                // Closing real-name entry does not return to login. It shows the minor-hours tip
                // instead.
                tips_Screen = openDialog("dialog_ypeoplepay");
                initView7(0);
                break;
            case 14:
                if (isNullOrEmpty(m_name.getText().toString()) || isNullOrEmpty(m_idcard.getText().toString())) {
                    Toast.makeText(m_Activity, "姓名或身份证号为空，请重新输入", Toast.LENGTH_SHORT).show();
                    ATLog.d("姓名或身份证号为空");
                } else {
                    // The ID number must be exactly 18 characters. Name and ID are stored in mInfo
                    // before the request is sent.
                    if (m_idcard.getText().length() != 18) {
                        Toast.makeText(m_Activity, "身份证位数不正确，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        mInfo.setIdCard(m_idcard.getText().toString());
                        mInfo.setName(m_name.getText().toString());
                        m_SmrzHttp.checkmessageHttp(m_Activity, m_APPID, m_name.getText().toString(), m_idcard.getText().toString());
                    }
                    ATLog.d("点击实名认证提交窗口");
                }
                break;
            case 15:
                ATLog.d("禁用时间段内不能使用或已达累计时长");
                if (stoplogin_Screen != null) {
                    stoplogin_Screen.dismiss();
                    // Reached only while the stop dialog exists, and it ends the process.
                    exitGame(m_Activity);
                }
                break;
            case 16:
                ATLog.d("充值限制");
                if (tips_Screen != null) {
                    tips_Screen.dismiss();
                }
                break;
            case 17:
                ATLog.d("未成年登录提示");
                if (tips_Screen != null) {
                    tips_Screen.dismiss();
                }
                break;
            case 18:
                if (accountLogin_Screen != null) {
                    accountLogin_Screen.dismiss();
                }
                forget_Screen = openDialog("dialog_forgetpw");
                initView8();
                break;
            case 19:
                if (forget_Screen != null) {
                    forget_Screen.dismiss();
                }
                openScreen(accountLogin_Screen);
                break;
            case 20:
                // The result of checkHaveBind comes back as a BindNextStep event, which opens
                // phone verification.
                if (isNullOrEmpty(m_forgetaccount.getText().toString())) {
                    Toast.makeText(m_Activity, "账号为空，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    forget_Id = m_forgetaccount.getText().toString();
                    M_Http.checkHaveBind(m_Activity, m_APPID, forget_Id);
                }
                break;
            case 21:
                if (resetpw_Screen != null) {
                    resetpw_Screen.dismiss();
                }
                openScreen(accountLogin_Screen);
                break;
            case 22:
                if (isNullOrEmpty(resetPw.getText().toString()) || isNullOrEmpty(resetPw2.getText().toString())) {
                    Toast.makeText(m_Activity, "密码不可为空，请输入", Toast.LENGTH_SHORT).show();
                } else {
                    if (!resetPw.getText().toString().equals(resetPw2.getText().toString())) {
                        Toast.makeText(m_Activity, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        // Both entries must match and be at least 8 characters. The new password
                        // is applied to the account saved in forget_Id.
                        if (resetPw2.getText().length() <= 7) {
                            Toast.makeText(m_Activity, "密码至少8位，请重新输入", Toast.LENGTH_SHORT).show();
                        } else {
                            M_Http.updatePw(m_Activity, m_APPID, forget_Id, resetPw2.getText().toString());
                        }
                    }
                }
                break;
            case 23://忘记密码时验证手机号
                if (isNullOrEmpty(m_smscode.getText().toString()) || isNullOrEmpty(m_phonenum.getText().toString())) {
                    Toast.makeText(m_Activity, "验证码或手机号为空，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isNumeric(m_smscode.getText().toString())) {
                        Toast.makeText(m_Activity, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Same rule as binding in case 5: the number must be the one the code was sent
                    // to in case 4.
                    if (!m_phonenum.getText().toString().equals(mInfo.getPhone())) {
                        Toast.makeText(m_Activity, "输入的手机号和发送验证码的手机不一致，请重新输入", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    phoneLogin_Screen.dismiss();
                    resetpw_Screen = openDialog("dialog_resetpw");
                    initView9();
                }
                break;
            case 24:
                // A null address is logged and the click does nothing.
                if (Cadpa_Url == null) {
                    ATLog.e("适龄提示url为空");
                    return;
                }
                Intent intent = new Intent();
                // ACTION_VIEW with the parsed address hands the link to whatever app handles it,
                // usually a browser.
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Cadpa_Url));
                m_Activity.startActivity(intent);
                ATLog.d("点击适龄提示");
                break;
            default:
                break;
        }
    }

    /**
     * The one per-instance reference the dialogs use. It is set in initALSDK and used for
     * resources, inflation, toasts and intents.
     */
    Activity m_Activity;

    //透明的dialog-循环中
    static AlertDialog loading_Screen;
    /**
     * Shared with initView10, where an empty string hides every age icon whatever Cadpa_Level is.
     */
    static String Cadpa_Url;
    /**
     * The spinner in the most recent loading dialog. circularLoop(false) and the isStart checks in
     * eventHandler read it.
     */
    static RotateLoading rotateLoading;

    //1.登录界面
    static AlertDialog selection_Screen;
    //账号登录
    static AlertDialog accountLogin_Screen;
    //注册界面
    static AlertDialog setAccount_Screen;
    //验证码
    static AlertDialog phoneLogin_Screen;


    //实名认证
    static AlertDialog smrz_Screen;
    //未成年提示
    static AlertDialog tips_Screen;
    //禁用时间段内不可玩或已达累计时长
    static AlertDialog stoplogin_Screen;
    //防沉迷提示
    static AlertDialog reminder_Screen;
    //忘记密码
    static AlertDialog forget_Screen;
    //重置密码
    static AlertDialog resetpw_Screen;
    /**
     * Root view of the most recently inflated dialog. Each findViewById in the init methods reads
     * it, so a dialog must be wired before the next openDialog replaces it.
     */
    static View m_View;

    /**
     * Wires the spinner dialog: the age icon plus the switch-account button, tag 12.
     */
    private void initView() {
        initView10();
        m_switchaccount = m_View.findViewById(getViewId("swaccount"));
        m_switchaccount.setTag(12);
        m_switchaccount.setOnClickListener(this);
    }

    //1.登录弹窗
    ImageView m_loginExitButton;
    Button m_switchaccount;//切换账号
    TextView m_userAgreement;
    CheckBox mCheckBox;

    //适龄图标
    ImageView m_cadpa1;
    ImageView m_cadpa2;
    ImageView m_cadpa3;

    /**
     * Wires the login-method dialog with tags 10, 11 and 9 and builds the agreement text with two
     * tappable links.
     */
    private void initView0() {
        initView10();
        account_login = m_View.findViewById(getViewId("login_account"));
        account_login.setTag(10);
        account_login.setOnClickListener(this);

        phone_login = m_View.findViewById(getViewId("login_phone"));
        phone_login.setTag(11);
        phone_login.setOnClickListener(this);

        fast_login = m_View.findViewById(getViewId("login_fast"));
        fast_login.setTag(9);
        fast_login.setOnClickListener(this);

        m_userAgreement = m_View.findViewById(getViewId("userAgreement"));
        mCheckBox = m_View.findViewById(getViewId("checkBox"));

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("进入游戏即同意");

        // Span end 6 is the full length of the six-character bracketed title, so the whole title
        // is tappable.
        SpannableString agreementLink = new SpannableString("《用户协议》");
        agreementLink.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(agreement_Url));
                m_Activity.startActivity(intent);
                ATLog.d("你点击了用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                /**去除超链接的下划线*/
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.append(agreementLink);
        spannableString.append("和");

        SpannableString privacyLink = new SpannableString("《隐私政策》");
        privacyLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(privacy_Url));
                m_Activity.startActivity(intent);
                ATLog.d("你点击了隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                /**去除超链接的下划线*/
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.append(privacyLink);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        m_userAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        m_userAgreement.setText(spannableString);

        // With the agreement option off, the checkbox and links are hidden, and cases 9 to 11 skip
        // their checkbox check.
        if (!OpenuserAgreement) {
            mCheckBox.setVisibility(View.GONE);
            m_userAgreement.setVisibility(View.GONE);
        }
    }

    //2.账号登录弹窗
    EditText m_username;//账号
    EditText m_password;//密码
    Button m_loginbtn;//登录按钮
    TextView m_registerLink;

    /**
     * Length filters cap both fields at 16, and case 8 enforces the 8-character minimum.
     */
    private void initView1() {
        m_loginExitButton = m_View.findViewById(getViewId("login_exitbutton"));
        m_loginExitButton.setTag(1);
        m_loginExitButton.setOnClickListener(this);
        m_username = m_View.findViewById(getViewId("login_username"));
        m_username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});//账号限制16位
        m_password = m_View.findViewById(getViewId("login_password"));
        m_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});//限制16位
        m_loginbtn = m_View.findViewById(getViewId("login_btn"));
        m_loginbtn.setTag(8);
        m_loginbtn.setOnClickListener(this);
        m_registerLink = m_View.findViewById(getViewId("login_register"));
        m_registerLink.setTag(2);
        m_registerLink.setOnClickListener(this);
        TextView m_forgetpw = m_View.findViewById(getViewId("login_forgetpw"));
        m_forgetpw.setTag(18);
        m_forgetpw.setOnClickListener(this);
    }

    //3.注册界面
    EditText m_setusername;//输入账号
    EditText m_setpassword;//输入密码
    Button m_nextstep;//注册按钮
    ImageView setAccount_exitbutton;

    /**
     * Wires the registration dialog. The Next button (tag 6) registers and logs in, and the close
     * button (tag 7) returns to account login.
     */
    private void initView2() {
        m_setusername = m_View.findViewById(getViewId("setAccount_username"));
        m_setusername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});//账号限制16位
        m_setpassword = m_View.findViewById(getViewId("setAccount_password"));
        m_setpassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});//限制16位
        m_nextstep = m_View.findViewById(getViewId("setAccount_btn"));
        m_nextstep.setTag(6);
        m_nextstep.setOnClickListener(this);
        setAccount_exitbutton = m_View.findViewById(getViewId("setAccount_exitbutton"));
        setAccount_exitbutton.setTag(7);
        setAccount_exitbutton.setOnClickListener(this);
    }

    //4.手机验证码登录与绑定
    ImageView m_exitbutton;//手机登录/绑定页面右上角关闭
    Button m_sendsms;//手机登录/绑定页面点击发送
    EditText m_phonenum;//手机号
    EditText m_smscode;//验证码
    Button m_register;//登录/绑定按钮

    /**
     * type is stored in m_phoneDialogType so that cases 3 and 5 of onClick know whether this dialog
     * logs in or binds. It must be called right after openDialog("dialog_register"), because all
     * lookups read the m_View just inflated.
     */
    private void initView3(int type) {
        m_phoneDialogType = type;
        TextView m_title = m_View.findViewById(getViewId("phone_titile"));

        m_exitbutton = m_View.findViewById(getViewId("register_exitbutton"));
        m_exitbutton.setTag(3);
        m_exitbutton.setOnClickListener(this);

        m_sendsms = m_View.findViewById(getViewId("register_sendsms"));
        m_sendsms.setTag(4);
        m_sendsms.setOnClickListener(this);

        m_phonenum = m_View.findViewById(getViewId("register_phone"));
        m_phonenum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        m_phonenum.setKeyListener(DigitsKeyListener.getInstance(digits));

        m_smscode = m_View.findViewById(getViewId("register_smscode"));
        m_smscode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        m_smscode.setKeyListener(DigitsKeyListener.getInstance(digits));

        m_register = m_View.findViewById(getViewId("register_bt"));

        // Type 2 gets tag 23 instead of 5, so its submit button leads to password reset rather
        // than login or bind.
        switch (type) {// 0登录 1绑定 2忘记密码时验证手机号
            case 0:
                m_title.setText("用户登录");
                m_register.setText("登录");
                m_register.setTag(5);
                m_register.setOnClickListener(this);
                break;
            case 1:
                m_title.setText("绑定手机");
                m_register.setText("提交");
                m_register.setTag(5);
                m_register.setOnClickListener(this);
                break;
            case 2:
                m_title.setText("验证手机号");
                m_register.setText("下一步");
                m_register.setTag(23);
                m_register.setOnClickListener(this);
            default:
                break;
        }
    }

    //实名认证
    EditText m_name;
    EditText m_idcard;
    Button m_update;

    /**
     * Wires real-name entry. Submit is tag 14 and close is tag 13.
     */
    private void initView4() {
        m_name = m_View.findViewById(getViewId("smrz_name"));
        m_idcard = m_View.findViewById(getViewId("smrz_idcard"));
        m_update = m_View.findViewById(getViewId("smrz_update"));
        m_update.setTag(14);
        m_update.setOnClickListener(this);
        ImageView m_smrzexit = m_View.findViewById(getViewId("smrz_exitbutton"));
        m_smrzexit.setTag(13);
        m_smrzexit.setOnClickListener(this);

    }

    //未成年禁用时间
    Button m_stoploginbutton;//确定按钮
    TextView m_notPlayText;

    /**
     * i picks the stop message: 0 for a banned time slot, 1 for a minor's daily limit, 2 and 3 for
     * guest limits. Other values keep the layout's own text. The OK button (tag 15) exits the
     * process.
     */
    private void initView5(int i) {
        m_notPlayText = m_View.findViewById(getViewId("m_TextView"));
        switch (i) {
            case 0://未成年禁用时间段
                m_notPlayText.setText("您处于禁用时间段登录，系统将强制下线休息，请合理安排游戏时间，注意休息。");
                break;
            case 1://已达累计时长
                m_notPlayText.setText("当日累计游戏时长已达1小时，将强制下线休息，请合理安排游戏时间，做适当身体活动。");
                break;
            case 2://游客体验累计时长
                m_notPlayText.setText("您处于游客体验模式下，体验时长已超过1小时，将强制下线休息，15日内无法重复体验。");
                break;
            case 3://游客禁用时间段
                m_notPlayText.setText("您处于游客体验模式下，每日22时至次日8时处于禁用时间段，系统将强制下线休息，请合理安排游戏时间，注意休息。");
                break;
            default:
                break;
        }
        m_stoploginbutton = m_View.findViewById(getViewId("notplay_out"));
        m_stoploginbutton.setTag(15);
        m_stoploginbutton.setOnClickListener(this);

    }

    //未成年提示充值金额限制
    Button m_paymentcheckbutton;
    Button m_tipbutton;
    TextView m_tipText;

    /**
     * type comes from a Paymentcheck event's desc. Values 0 to 6 pick the recharge limit text, and
     * others keep the layout text. The button gets tag 16.
     */
    private void initView6(int type) {
        m_tipText = m_View.findViewById(getViewId("m_TextView2"));
        switch (type) {
            case 0://未满8岁
                m_tipText.setText("未满8岁的用户不能充值。");
                break;
            case 1://8岁以上未满16岁充值金额限制
                m_tipText.setText("8岁以上未满16岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。");
                break;
            case 2://16岁以上未满18岁充值金额限制
                m_tipText.setText("16岁以上未满18岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。");
                break;
            case 3://未实名
                m_tipText.setText("未实名用户不能充值，请先进行实名认证。");
                break;
            case 4://游客模式
                m_tipText.setText("您处于游客体验模式下，不能充值和付费消费。");
                break;
            case 5://月累计超额
                m_tipText.setText("8岁以上未满16岁的用户，每月充值金额累计不得超过200元人民币，您已超额，请合理消费。");
                break;
            case 6://月累计超额
                m_tipText.setText("16岁以上未满18岁的用户，每月充值金额累计不得超过400元人民币，您已超额，请合理消费。");
                break;
            default:
                break;
        }
        m_paymentcheckbutton = m_View.findViewById(getViewId("yp_paycheck"));
        m_paymentcheckbutton.setTag(16);
        m_paymentcheckbutton.setOnClickListener(this);
    }

    /**
     * Uses the same layout ids as initView6 but gives the button tag 17. Type 0 is the minor
     * play-hours notice and type 1 the guest time notice.
     */
    private void initView7(int type) {
        m_tipText = m_View.findViewById(getViewId("m_TextView2"));
        switch (type) {
            case 0://未成年非法时间登录
                m_tipText.setText("未成年人用户仅可周五、周六、周日和法定节假日每日20时至21时体验游戏，且体验时长不得超过1小时，其他时间段禁用，请合理安排游戏时间，做适当身体活动。");
                break;
            case 1://游客体验累计时长
                m_tipText.setText("您处于游客体验模式下。游戏累计时间超过1小时将强制下线休息，15日内无法重复体验。");
                break;
            default:
                break;
        }
        m_tipbutton = m_View.findViewById(getViewId("yp_paycheck"));
        m_tipbutton.setTag(17);
        m_tipbutton.setOnClickListener(this);
    }

    //忘记密码
    ImageView m_forgetexitbt;
    EditText m_forgetaccount;
    Button m_forgetnextbt;

    /**
     * Wires the forgot-password dialog. Close (tag 19) returns to account login, and Next (tag 20)
     * checks the account.
     */
    private void initView8() {
        m_forgetexitbt = m_View.findViewById(getViewId("forget_exitbt"));
        m_forgetexitbt.setTag(19);
        m_forgetexitbt.setOnClickListener(this);
        m_forgetaccount = m_View.findViewById(getViewId("forget_id"));
        m_forgetnextbt = m_View.findViewById(getViewId("forget_nextbt"));
        m_forgetnextbt.setTag(20);
        m_forgetnextbt.setOnClickListener(this);
    }

    //重置密码
    ImageView m_resetexitbt;
    TextView resetPw;
    TextView resetPw2;
    Button m_resetbt;

    /**
     * Wires the reset dialog. Close is tag 21 and submit is tag 22.
     */
    private void initView9() {
        m_resetexitbt = m_View.findViewById(getViewId("reset_exitbt"));
        m_resetexitbt.setTag(21);
        m_resetexitbt.setOnClickListener(this);
        resetPw = m_View.findViewById(getViewId("reset_pw"));
        resetPw2 = m_View.findViewById(getViewId("reset_pw2"));
        m_resetbt = m_View.findViewById(getViewId("reset_bt"));
        m_resetbt.setTag(22);
        m_resetbt.setOnClickListener(this);
    }

    /**
     * Hides all three icons, then shows at most one. For example, with a non-empty Cadpa_Url and
     * Cadpa_Level 2, only cadpa2 is visible, and tapping it runs case 24. Called for both the
     * selection and spinner layouts, so both must contain these ids.
     */
    private void initView10() {
        m_cadpa1 = m_View.findViewById(getViewId("cadpa1"));
        m_cadpa1.setVisibility(View.GONE);
        m_cadpa2 = m_View.findViewById(getViewId("cadpa2"));
        m_cadpa2.setVisibility(View.GONE);
        m_cadpa3 = m_View.findViewById(getViewId("cadpa3"));
        m_cadpa3.setVisibility(View.GONE);

        if (!Cadpa_Url.equals("")) {
            switch (Cadpa_Level) {
                case 1:
                    m_cadpa1.setVisibility(View.VISIBLE);
                    m_cadpa1.setTag(24);
                    m_cadpa1.setOnClickListener(this);
                    break;
                case 2:
                    m_cadpa2.setVisibility(View.VISIBLE);
                    m_cadpa2.setTag(24);
                    m_cadpa2.setOnClickListener(this);
                    break;
                case 3:
                    m_cadpa3.setVisibility(View.VISIBLE);
                    m_cadpa3.setTag(24);
                    m_cadpa3.setOnClickListener(this);
                    break;
                default:
                    break;
            }
        }
    }

    TextView account_login;
    TextView phone_login;
    TextView fast_login;

    /**
     * Looks ids up by name at run time. Resources.getIdentifier returns 0 when no id has that
     * name.
     */
    private int getViewId(String name) {
        return m_Activity.getResources().getIdentifier(name, "id", m_Activity.getPackageName());
    }

    private int getStyleId(String name) {
        return m_Activity.getResources().getIdentifier(name, "style", m_Activity.getPackageName());
    }

    /**
     * Uses the MyTheme style and a layout found by name. The new root view replaces m_View.
     */
    private AlertDialog openDialog(String layout) {
        //获取主题
        int themeId = getStyleId("MyTheme");
        AlertDialog.Builder builder;
        AlertDialog alertDialog;
        builder = new AlertDialog.Builder(m_Activity, themeId);
        m_View = LayoutInflater.from(m_Activity).inflate(m_Activity.getResources().getIdentifier(layout, "layout", m_Activity.getPackageName()), null);
        // Since the dialog cannot be cancelled, it closes only through the buttons wired in
        // onClick or through code here.
        builder.setCancelable(false); // 禁止点击窗口外关闭窗口
        builder.setView(m_View);
        // builder.show() creates and shows the dialog, so getWindow() is ready to use on the next
        // line.
        alertDialog = builder.show();//最后显示窗口
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);//居中
        return alertDialog;
    }

    /**
     * Posted to the UI thread so HTTP callbacks can call it. Starting opens a new spinner dialog,
     * which also contains the switch-account button. Stopping stops the animation and dismisses
     * loading_Screen; rotateLoading must already exist.
     */
    protected void circularLoop(final Boolean start) {
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    loading_Screen = openDialog("activity_rotate");
                    initView();
                    rotateLoading = m_View.findViewById(getViewId("rotateloading"));
                    // 开始动画
                    rotateLoading.start();
                } else {
                    rotateLoading.stop();
                    loading_Screen.dismiss();
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread, so the dialogs can be changed directly. desc is an
     * extra code whose meaning depends on the event. For example, it is the message choice for
     * Timeout and the bind mode for BindPhoneScreen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventHandler(EventMsg msg) {
        Integer event = msg.getEventMsg();
        Integer desc = msg.getDesc();
        String message = msg.getDescMsg();
        ATLog.d("事件接收:" + event + " " + desc + " " + message);
        switch (event) {
            // Fast and Sign only show an existing dialog again. Common, Phone and Auto_LoginFail
            // build a new selection dialog.
            case EventMsg.Fast_Mode:
                circularLoop(false);
                openScreen(selection_Screen);
                break;
            case EventMsg.Common_Mode:
                circularLoop(false);
                selection_Screen = openDialog("dialog_openlogin");
                initView0();
                break;
            case EventMsg.Sign_Mode:
                circularLoop(false);
                openScreen(setAccount_Screen);
                break;
            case EventMsg.Phone_Mode:
                circularLoop(false);
                selection_Screen = openDialog("dialog_openlogin");
                initView0();
                break;
            case EventMsg.Login_Success:
                // Only stops the spinner if it is running, because stopping dismisses
                // loading_Screen.
                if (rotateLoading.isStart())//判断是否正在显示
                {
                    circularLoop(false);
                }
                // desc 1 shows the minor play-hours notice, desc 2 shows the guest notice, and any
                // other value shows nothing more.
                if (desc == 1) {
                    tips_Screen = openDialog("dialog_ypeoplepay");
                    initView7(0);
                } else if (desc == 2) {
                    tips_Screen = openDialog("dialog_ypeoplepay");
                    initView7(1);
                }
                break;
            case EventMsg.Auto_LoginFail://清除账号数据后重新登录
                // Deletes the stored account data before the user logs in manually.
                AccountDataManager dbManager = new AccountDataManager();
                dbManager.deleteData(m_Activity);
                circularLoop(false);
                selection_Screen = openDialog("dialog_openlogin");
                initView0();
                break;
            // Matched by its literal value; the following steps show the real-name entry dialog.
            case 6://未实名
                circularLoop(false);
                smrz_Screen = openDialog("dialog_realnameauthentication");
                initView4();
                break;
            case EventMsg.Stoplogin://禁用时间段
                circularLoop(false);
                stoplogin_Screen = openDialog("dialog_notplay");
                initView5(0);
                break;
            case EventMsg.Timeout://未成年
                if (rotateLoading.isStart())//判断是否正在显示
                {
                    circularLoop(false);
                }
                stoplogin_Screen = openDialog("dialog_notplay");
                // desc goes straight to initView5, so it must be 0 to 3 for a message to be set.
                initView5(desc);
                break;
            case EventMsg.Paymentcheck://充值限制
                tips_Screen = openDialog("dialog_ypeoplepay");
                ATLog.d("msg参数是" + desc);
                initView6(desc);
                break;
            case EventMsg.closeRNScreen://要关闭实名认证窗口
                if (smrz_Screen != null) {
                    smrz_Screen.dismiss();
                }
                break;
            case EventMsg.BindPhoneScreen://绑定手机
                phoneLogin_Screen = openDialog("dialog_register");
                initView3(1);
                // Stored after initView3(1) so that closing or finishing the bind can pass it to
                // titleScreen.
                m_bindAllowMode = desc;
                break;
            case EventMsg.closeBindSuccessScreen://绑定成功
                // Turns the submit button back on after case 5 disabled it for the request.
                m_register.setClickable(true);
                if (phoneLogin_Screen != null) {
                    phoneLogin_Screen.dismiss();
                }
                M_Http.titleScreen(m_bindAllowMode);
                Toast.makeText(m_Activity, "绑定成功！", Toast.LENGTH_SHORT).show();
                break;
            case EventMsg.BindFailed://绑定失败
                m_register.setClickable(true);
                Toast.makeText(m_Activity, "绑定失败,此手机号已被使用过", Toast.LENGTH_SHORT).show();
                break;
            case EventMsg.BindNextStep://忘记密码
                forget_Ph = message;
                if (forget_Screen != null)
                    forget_Screen.dismiss();
                phoneLogin_Screen = openDialog("dialog_register");
                // Type 2 opens phone verification for the forgot-password path. Its submit goes to
                // case 23.
                initView3(2);
                break;
            case EventMsg.ResetPwSuccess://重置密码成功
                if (resetpw_Screen != null)
                    resetpw_Screen.dismiss();
                openScreen(selection_Screen);
                Toast.makeText(m_Activity, "重置成功，请重新登录", Toast.LENGTH_SHORT).show();
                break;
            case EventMsg.LockButton://获得验证码
                // Starts the 60-second lock on the send button once the code has been sent.
                lockButton();
                Toast.makeText(m_Activity, "验证码已发送", Toast.LENGTH_SHORT).show();
                break;
            default:
                ATLog.e("事件分发错误");
                break;
        }
    }

    /**
     * Ends the whole app by killing this process. System.exit follows the kill call.
     */
    private void exitGame(final Activity activity) {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * The host should call these from its own onResume and onPause. They only forward to MTimer.
     */
    public void onResume(Activity activity) {
        MTimer.onResume();
        ATLog.d("onResume");
    }

    public void onPause(Activity activity) {
        MTimer.onPause();
        ATLog.d("onPause");
    }

    /**
     * Shared by every dialog, so a tap on one dialog can block a tap on the next within 500 ms.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * Accepts null and does nothing when the dialog is already showing.
     */
    private void openScreen(AlertDialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * lastClickTime starts at 0, so the first click always passes. A gap of exactly 500 ms passes,
     * because the test is >=.
     */
    private boolean isClickAllowed() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Only null and "" count as empty. A string of spaces passes.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.equals("");
    }

    /**
     * "[0-9]*" also matches "", which is why callers test for emptiness first. "1234" is numeric,
     * and "12a4" is not.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Drives the send-code button: greyed and counting down while ticking, and blue and clickable
     * again at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            m_sendsms.setText("获取验证码");
            m_sendsms.setClickable(true);
            m_sendsms.setBackgroundColor(Color.parseColor("#2196F3"));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            m_sendsms.setBackgroundColor(Color.parseColor("#B6B6D8"));
            m_sendsms.setClickable(false);
            // Integer division rounds down, so 59,999 ms left is shown as 59 seconds.
            m_sendsms.setText("(" + millisUntilFinished / 1000 + ")秒");
        }
    }

    /**
     * 60,000 ms in 1,000 ms steps gives about sixty ticks. A new timer is created each call, and
     * one started earlier is not cancelled here.
     */
    public void lockButton() {
        smsCountdown = new TimeCount(60000, 1000);
        smsCountdown.start();
    }
}

/*
 * Drives the SDK's account login. Each login entry point records a login mode and sends a network
 * request with this object as the callback, and response or failure then decides what happens
 * next. A successful response saves the user id, token, account, mode and phone through the data
 * manager, so checkLoginMessage can restore them for autoLogin later. After a delay it routes the
 * user by real-name status, adult flag and allow flag to loginSuccess, the real-name screen or
 * limitTime. Screens are never opened here directly but requested by posting EventMsg events on
 * the default EventBus. initDataManager must run first, because it sets the static data manager
 * and user info that every other path dereferences, and setListener must be called before any
 * login result arrives.
 */
package com.welretia.account;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.welretia.accountHttp.ATLoginRespon;
import com.welretia.accountHttp.ATWindowListener;
import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.AccountListener;
import com.welretia.accountHttp.ForgetPwListener;
import com.welretia.accountHttp.LoginHttp;
import com.welretia.accountHttp.MTimer;
import com.welretia.accountHttp.MTimerListener;
import com.welretia.accountHttp.NetWorkRequest;
import com.welretia.sdk.plugin.WelretiaFloatBall;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class StartHttpLink implements AccountListener, MTimerListener, ForgetPwListener, ATWindowListener {

    Activity m_Activity;
    String mAPPID;
    ATLoginListener mListener;
    int Login_Mode;
    /**
     * Static, so the storage helper set by the latest initDataManager is shared by all instances;
     * checkLoginMessage reads through it and response writes through it.
     */
    static AccountDataManager DataManager;
    /**
     * Shared user record from AccountManager; login results, the anti-addiction level and the
     * payment amount are written to it and read back by mCheckRealName, subAmount and
     * loginSuccess.
     */
    static UserInfo m_userinfo;
    /**
     * True unless checkLoginMessage found no usable saved record; failure combines it with
     * AccountManager.firstAutoLogin to tell an automatic login failure from a manual one.
     */
    static Boolean AutoLogin = true;
    /**
     * Account name saved with the login record and shown in the welcome toast; the account-based
     * logins set it, and the phone and one-click logins clear it to empty.
     */
    String AutoLogin_account = "";
    /**
     * Token restored from storage; response falls back to it when the server reply carries no
     * token.
     */
    String AutoLogin_token;
    String AutoLogin_uid;
    String user_id;
    String token;
    String nickName, pi, id_name;
    String icon_url;
    /**
     * Filled from the login reply's monthly amount; mCheckRealName adds it to the stored running
     * total and the new price before comparing with the monthly cap.
     */
    int Cumulative_Amount;//充值总金额
    /**
     * JSON text of the saved login record, handed to the SDK listener by titleScreen; it is set
     * only in the delayed step of response.
     */
    String CallBackMessage;
    /**
     * Flags from the login reply; response treats adult == 1 as an adult and, for a minor, allow
     * == 1 as permission to play.
     */
    private int adult, allow;
    /**
     * When true, loginSuccess does not start the play timer.
     */
    static Boolean NoLimitMode;//直接赋值免登录权限

    //初始化SDK需上下文传递 和web获取的APPID传递
    protected void initDataManager(Activity activity, String appId) {
        mAPPID = appId;
        m_Activity = activity;
        DataManager = new AccountDataManager();
        m_userinfo = AccountManager.getInstance().getUserinfo();
        // Copied once; a later change to the user info's limit mode does not reach this field
        // until initDataManager runs again.
        NoLimitMode = m_userinfo.getLimitMode();
    }

    //检测是否已经登录
    protected Boolean checkLoginMessage() {
        String msg = DataManager.load(m_Activity);
        try
        {
            // A missing key or text that is not a JSON object throws JSONException, which turns
            // auto login off; fields assigned before the failing key keep their new values.
            JSONObject jsonObject = new JSONObject(msg);
            // response saves the mode as a number; getString hands it back as text, e.g. "4",
            // which is parsed back to 4.
            Login_Mode = Integer.parseInt(jsonObject.getString("login_Mode"));
            AutoLogin_uid = jsonObject.getString("user_id");
            AutoLogin_account = jsonObject.getString("account");
            AutoLogin_token = jsonObject.getString("token");
            m_userinfo.setPhone(jsonObject.getString("phone"));
            AutoLogin = true;
        }
        catch (JSONException e)
        {
            AutoLogin = false;
            ATLog.e("没有本地数据" + e.toString());
        }
        return AutoLogin;
    }

    //自动登录
    protected void autoLogin() {
        // Sends the token restored by checkLoginMessage, so that method must have returned true
        // first; Login_Mode still holds the restored mode when response or failure runs.
        NetWorkRequest.getInstance().quickLogin(m_Activity, AutoLogin_token, this);
    }

    //SDK 登录回调
    protected void setListener(ATLoginListener mListener) {
        this.mListener = mListener;
    }


    //一键注册登录
    protected void fastLoginHttp(Activity activity, String appId) {
        Login_Mode = 4;//1账号登录 2是账号注册登录  3是手机号登录 4是一键登录
        AutoLogin_account = ""; // no account name: drop the one an earlier login of this process left
        m_userinfo.setPhone(null); // the bind check judges this login's phone, not a saved or earlier one
        // No saved token is sent, so the backend answers with this device's account (app-uuid).
        NetWorkRequest.getInstance().quickLogin(activity, null, this);
    }

    //手机号＋验证码注册登录
    protected void registerAndLoginHttp(Activity activity, String appId, String account, String password) {
        Login_Mode = 2;//1账号登录 2是账号注册登录  3是手机号登录 4是一键登录
        NetWorkRequest.getInstance().accountLogin(activity, account, password, this);
        // Kept for the saved record and the welcome toast; mode 2 also makes a failure toast say
        // the account already exists.
        AutoLogin_account = account;
    }

    //手机号＋验证码登录
    protected void phLoginHttp(String smsCode) {
        Login_Mode = 3;//1账号登录 2是账号注册登录  3是手机号登录 4是一键登录
        AutoLogin_account = ""; // no account name: drop the one an earlier login of this process left
        // Only the SMS code is sent; for mode 3 the welcome toast shows the phone stored in user
        // info instead of an account name.
        NetWorkRequest.getInstance().phoneLogin(m_Activity, smsCode, this);
    }

    //账号密码登录
    protected void commonLoginHttp(String account, String password) {
        Login_Mode = 1;//1账号登录 2是账号注册登录  3是手机号登录 4是一键登录
        NetWorkRequest.getInstance().accountLogin(m_Activity, account, password, this);
        // Same request as registration but with mode 1, so a failure shows the generic retry
        // message.
        AutoLogin_account = account;
    }

    //绑定手机号码
    protected void bindPhoneHttp(Activity activity, String appId, String phone) {
        // user_id is filled only by a successful login response and is null before one;
        // bindSuccess and bindFailed post the result as events.
        LoginHttp.getInstance().bindPhoneNumber(activity, appId, user_id, phone, this);
    }

    //check是否已经绑定其他手机号码
    protected void checkHaveBind(Activity activity, String appId, String account) {
        // On a positive check haveBindPhone moves the forgot-password flow on; notBindPhone only
        // shows a toast.
        LoginHttp.getInstance().checkHaveBind(activity, appId, account, this);
    }

    //忘记密码重置密码
    protected void updatePw(Activity activity, String appId, String account, String password) {
        LoginHttp.getInstance().updatePw(activity, appId, account, password, this);
    }


    //登录失败
    @Override
    public void failure(String errorCode) {
        // While the interrupt flag is set, a failure does nothing at all: no event, no listener
        // call, no toast.
        if (!MTag.Interrupt) {
            // Counts as an auto-login failure only when AutoLogin and
            // AccountManager.firstAutoLogin are both true; every other failure posts an event
            // carrying the current mode, e.g. 3 after a phone login.
            if (AutoLogin && AccountManager.firstAutoLogin) {
                ATLog.d("自动登陆失败");
                EventBus.getDefault().post(new EventMsg(EventMsg.Auto_LoginFail));
            } else {
                EventBus.getDefault().post(new EventMsg(Login_Mode));
            }
            //防沉迷查询方式，登录错误回调
            mListener.login_Failure("Login fail");
            // For mode 2 a failure is reported as the account already existing; every other mode
            // gets the generic message.
            String message = Login_Mode==2?"此账号已存在，请重试":"登陆失败 请重试";
            Toast.makeText(m_Activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    //登录成功
    @Override
    public void response(Response<ATLoginRespon> response) {
        ATLog.d("收到的参数是:" + response.body().toString());
        ATLog.d("登陆成功 模式:" + Login_Mode);
        token = response.body().getData().getToken();
        // When the reply has no token, the token restored by checkLoginMessage is kept, and that
        // value goes into both user info and the saved record.
        if(token==null){
            token = AutoLogin_token;
        }
        m_userinfo.setToken(token);
        allow = response.body().getData().getAllow();
        adult = response.body().getData().getAdult();
        Cumulative_Amount = response.body().getData().getUser().getMonthly_amount();
        nickName = response.body().getData().getUser().getUser_nickname();
        // Concatenating with an empty string turns the uuid into text whatever its type.
        user_id = "" + response.body().getData().getUser().getUser_uuid();
        m_userinfo.setUid(user_id);
        final int age = response.body().getData().getAge();
        icon_url = response.body().getData().getUser().getUser_avatar_url();
        pi = response.body().getData().getUser().getPi();
        m_userinfo.setPi(pi);
        id_name = response.body().getData().getUser().getId_name();
        ATLog.d("目前累计充值金额=" + Cumulative_Amount);
        //保存登录信息
        Map<String, Object> userInfoMap = new HashMap<>();
        // These five keys are exactly what checkLoginMessage reads back; renaming or dropping one
        // makes the next restore fail and turns auto login off.
        userInfoMap.put("user_id", user_id);
        userInfoMap.put("token", token);
        userInfoMap.put("account", AutoLogin_account);
        userInfoMap.put("login_Mode", Login_Mode);
        userInfoMap.put("phone", m_userinfo.getPhone());
        AccountManager.getInstance();
        final int delay;
        // In test mode the routing below waits 3500 ms instead of 1500 ms.
        if(AccountManager.Test_Mode){
            delay = 3500;
        }else{
            delay = 1500;
        }
        final JSONObject mdata = new JSONObject(userInfoMap);//包裹好的数据
        // Saved before the delay, so the record persists even if the interrupt flag later cancels
        // the routing.
        DataManager.save(m_Activity, mdata.toString());
        //登录成功后延迟处理相关方法
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The interrupt flag is checked again after the wait, so an interrupt raised
                // during the delay cancels the routing.
                if (!MTag.Interrupt) {
                    CallBackMessage = mdata.toString();
                    //需要判断是否实名认证
                    if (id_name.equals("")) {
                        //未实名跳转界面流程
                        m_userinfo.setYp_Level(21);
                        ATLog.d("设置为未实名用户");
                        rnScreen();
                    } else {
                        //已经实名认证
                        setLevel(age);
                        //判断用户是否为成年用户 如果不是则判断allow
                        if (adult == 1) {
                            //adult==1代表是成年人 不做限制
                            loginSuccess(false, 0);
                        } else {
                            // Example: a 15-year-old with adult 0 and allow 1 gets level 18 and
                            // loginSuccess(true, 1); with allow 0 the login ends in limitTime
                            // instead.
                            if (allow == 1) {
                                //是未成年则判断allow==1 则登录成功 获取具体剩余时间
                                loginSuccess(true, 1);
                            } else {
                                //allow !=1则执行游客逻辑
                                limitTime();
                            }
                        }
                    }
                }
            }
        }, delay);
    }

    //按年龄设置认证级别
    protected void setLevel(int age) {
        // Ages map to levels 20 for 18 and over, 19 for 16 to 17, 18 for 8 to 15 and 17 below 8;
        // every int age matches exactly one branch, so the previous level is always replaced.
        if (age >= 18) {
            m_userinfo.setYp_Level(20);
            ATLog.d("设置为成年人");
        }
        if (age < 18 && age >= 16) {
            m_userinfo.setYp_Level(19);
            ATLog.d("设置为16-18岁");
        }

        if (age < 16 && age >= 8) {
            m_userinfo.setYp_Level(18);
            ATLog.d("设置为8-16岁");
        }

        if (age < 8) {
            m_userinfo.setYp_Level(17);
            ATLog.d("设置为8岁以下");
        }
    }

    //检查实名认证等级
    protected Boolean mCheckRealName(int price) {
        // The price is recorded before any check, so subAmount uploads the amount of the most
        // recent check.
        m_userinfo.setAmount("" + price);
        int Level = m_userinfo.getYp_Level();
        ATLog.d("当前认证等级" + Level);
        // Ends true only for level 18 or 19 within both limits and for level 20; each refusal
        // posts a payment-check event whose mode tells which rule was hit.
        Boolean checkSuceess = false;
        if (Level == 17) {//小孩
            ypPayScreen(0);
            return checkSuceess;
        }
        if (Level == 18) {//8-16岁
            int Last = m_userinfo.getLastAmount();
            // Example at level 18: a monthly 120, 30 already paid this session and a price of 40
            // give 190, within 200, and 40 is within 50, so it passes; a price of 60 gives 210 and
            // posts mode 5 before the single-payment check.
            if ((Cumulative_Amount + Last + price) <= 200) { //如果目前单月充值金额小于200& lastamount 则进入判断是否单笔为50
                if (price <= 50) {//如果单笔小于50
                    checkSuceess = true;
                } else {
                    ypPayScreen(1);
                    return checkSuceess;
                }
            } else {
                ypPayScreen(5);
                return checkSuceess;
            }
        }
        if (Level == 19) {//16-18岁
            int Last = m_userinfo.getLastAmount();
            // Same two checks as level 18, with 400 a month and 100 a payment, posting mode 6 or
            // mode 2.
            if ((Cumulative_Amount + Last + price) <= 400) { //如果目前单月充值金额小于400& lastamount 则进入判断是否单笔为100
                if (price <= 100) { //如果单笔小于100
                    checkSuceess = true;
                } else {
                    ypPayScreen(2);
                    return checkSuceess;
                }
            } else {
                ypPayScreen(6);
                return checkSuceess;
            }
        }
        if (Level == 20) {
            //不限制充值等级
            checkSuceess = true;
        }
        // Levels 21 and 22 are always refused, posting modes 3 and 4.
        if (Level == 21) {//未实名
            ypPayScreen(3);
            return checkSuceess;
        }
        if (Level == 22) {//未passport登录，直接支付
            ypPayScreen(4);
            return checkSuceess;
        }
        // Any other level, such as the 0 a fresh user info holds before a login sets one, returns
        // false without posting an event.
        return checkSuceess;
    }

    //充值成功提交金额到台帐系统
    protected void subAmount(Activity activity) {
        // Amount is set only by mCheckRealName, so without an earlier check nothing is recorded or
        // uploaded.
        String Amount = m_userinfo.getAmount();
        if (Amount != null) {
            // Adds the amount to the running total for this user before the upload; the total
            // restarts when user_id differs from the last recorded id.
            m_userinfo.setLastAmount(Amount, user_id);
            new StartSmrzHttp().subAmount(activity, mAPPID, token, Amount);
        } else {
            ATLog.d("上传金额为空 检查有无调用CheckPayMentAmount方法");
        }
    }

    //登录成功后展现界面
    protected void loginSuccess(Boolean showTimer, int allowMode) {
        //影子账号标识为空
        m_userinfo.setDev("");
        //登录游戏后，可向"行为信息"接口发起请求
        if (m_userinfo.getPi() != null) {
            // pi comes from the login reply or from the real-name check in StartSmrzHttp.
            NetWorkRequest.getInstance().subBehavior(1, user_id, m_userinfo.getPi());
        }
        // A one-click account with no phone is asked to bind one first; the bind dialog then calls
        // titleScreen.
        if (Login_Mode == 4 && AccountManager.isNullOrEmpty(m_userinfo.getPhone())) {
            bindPhoneScreen(allowMode);
        } else {
            titleScreen(allowMode);
        }
        // Outside no-limit mode the timer is started with this object as its listener; showTimer
        // is true only for allowed minors.
        if (!NoLimitMode) {
            MTimer.startTimer(m_Activity, mAPPID, token, showTimer, this);
        }
        String account;
        // Both branches for a null account show AutoLogin_account, so the phone is shown only for
        // mode 3 with a non-null account; after a phone login the account is "", so the phone
        // appears.
        if (AutoLogin_account != null)
        {
            if (Login_Mode == 3) {
                account = m_userinfo.getPhone();
            } else {
                account = AutoLogin_account;
            }
        }
        else{
            account = AutoLogin_account;
        }
        Toast.makeText(m_Activity, "欢迎你 用户:" + account, Toast.LENGTH_SHORT).show();
    }

    //调用登录成功界面
    protected void titleScreen(int allowMode) {
        //防沉迷查询方式，登录成功回
        mListener.login_Success(CallBackMessage);
        // allowMode travels with the success event: 0 for adults and 1 for allowed minors, as
        // response and StartSmrzHttp pass it.
        EventBus.getDefault().post(new EventMsg(EventMsg.Login_Success, allowMode));
        // The answer arrives in response(Boolean), which may show the floating ball.
        NetWorkRequest.getInstance().getWindowStatus(this);
    }

    //获取浮窗信息
    @Override
    public void response(Boolean showFloatBall) {//showFloatBall 代表是否显示浮窗
        ATLog.d("悬浮窗展示？:" + showFloatBall);
        // The ball is filled with token, nickName, user_id and icon_url from the last successful
        // login reply.
        if (showFloatBall) {
            //显示浮窗
            WelretiaFloatBall.getInstance().initFloatBall(m_Activity);
            WelretiaFloatBall.getInstance().showFloatBall(token, nickName, user_id, icon_url);
        }
    }

    //游客登录模式
    protected void limitTime() {
        // Reached when a verified minor is not allowed to play; only a stop-login event is posted,
        // so the listener's login_Success is never called on this path.
        EventBus.getDefault().post(new EventMsg(EventMsg.Stoplogin));
    }

    //计时结束调用 超时调用
    private void timeOut(int mode) {
        EventBus.getDefault().post(new EventMsg(EventMsg.Timeout, mode));
    }

    //跳转实名认证界面
    private void rnScreen() {
        EventBus.getDefault().post(new EventMsg(6));
    }

    //跳转充值等级界面
    private void ypPayScreen(int mode) {
        EventBus.getDefault().post(new EventMsg(EventMsg.Paymentcheck, mode));
    }

    //跳转绑定手机界面
    private void bindPhoneScreen(int mode) {
        EventBus.getDefault().post(new EventMsg(EventMsg.BindPhoneScreen, mode));
    }

    //玩家游玩累计时长为0
    @Override
    public void playTimeOut(JSONObject time_result) {
        // Level 22 gets mode 2, level 20 gets no event, and every other level gets mode 1.
        if (m_userinfo.getYp_Level() == 22) {
            timeOut(2);
        } else {
            if (m_userinfo.getYp_Level() != 20) {
                timeOut(1);
            }
        }
    }

    @Override
    public void playLimitTime(String message) {
        // Every limit message posts mode 0; the message text is not used.
        timeOut(0);
    }

    @Override
    public void subTimeFailed(String message) {
    }

    //绑定手机号码
    @Override
    public void bindSuccess(String message) {
        ATLog.d(message);
        EventBus.getDefault().post(new EventMsg(EventMsg.closeBindSuccessScreen));
    }

    @Override
    public void bindFailed(String message) {
        ATLog.d(message);
        EventBus.getDefault().post(new EventMsg(EventMsg.BindFailed));
    }

    //Check手机号码是否已经绑定过其他账号 忘记密码功能
    @Override
    public void haveBindPhone(String message) {
        // The check's message is passed on with the event to the next step of the forgot-password
        // flow.
        EventBus.getDefault().post(new EventMsg(EventMsg.BindNextStep, message));
    }

    @Override
    public void notBindPhone(String message) {
        ATLog.d(message);
        Toast.makeText(m_Activity, "此账号没有绑定手机号，无法重置密码", Toast.LENGTH_SHORT).show();
    }

    //重置密码成功
    @Override
    public void updatePwSuccess(String message) {
        ATLog.d(message);
        //跳转登录界面
        EventBus.getDefault().post(new EventMsg(EventMsg.ResetPwSuccess));
    }

    @Override
    public void updatePwFailed(String message) {
        ATLog.d(message);
        Toast.makeText(m_Activity, "重置密码失败，请检查网络状况", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void checkFailed(String message) {
    }
}

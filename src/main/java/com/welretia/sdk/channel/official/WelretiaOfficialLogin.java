/*
 * Connects the host SDK to the account platform. The constructor reports activation, then on the
 * main thread builds an account config from SDK parameters and the current channel, initializes
 * the account manager, and signals that the channel is ready. It forwards the activity's pause and
 * resume to the account manager. Login runs through a listener that turns the returned JSON into a
 * UserInfo for the SDK, and exit asks for a second press before ending the process. The activity
 * passed to the constructor is kept and used by every later call.
 */
package com.welretia.sdk.channel.official;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.welretia.account.ATConfig;
import com.welretia.account.ATLoginListener;
import com.welretia.account.AccountManager;
import com.welretia.accountHttp.NetWorkRequest;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.WelretiaUserAdapter;
import com.welretia.sdk.IActivityCallback;
import com.welretia.sdk.UserInfo;
import com.welretia.sdk.constant.ChannelConstantEnum;
import com.welretia.sdk.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WelretiaOfficialLogin extends WelretiaUserAdapter {

    private static final LogUtil logUtil = LogUtil.of("WelretiaSDM", "登录");

    /**
     * Names that isSupportMethod answers true for; the comparison is exact and case-sensitive.
     */
    private static final String[] supportMethods = {
            "login","exit"
    };

    @Override
    public boolean isSupportMethod(String methodName) {
        // Linear scan over the supported names; a null methodName gives false, because
        // String.equals(null) is false.
        for (String item : supportMethods) {
            if (item.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Window in milliseconds for the second press in exit. touchTime holds the time of the last
     * press that showed the prompt; it starts at 0, so the first press always shows the prompt.
     */
    long waitTime = 2000;
    long touchTime = 0;

    private Activity activity;

    public WelretiaOfficialLogin(Activity activity) {
        logUtil.progress("new WelretiaOfficialLogin");

        // Activation is reported with these keys before the main-thread setup below is posted, so
        // it does not wait for account initialization.
        String TuttiData_AppId = WelretiaSDK.getInstance().getSDKParams().getString("TUTTIDATA_APPID");
        String TuttiData_AppSecret = WelretiaSDK.getInstance().getSDKParams().getString("TUTTIDATA_APPSECRET");
        NetWorkRequest.getInstance().subActivation(activity,TuttiData_AppId,TuttiData_AppSecret);

        this.activity = activity;

        // Account setup runs on the main thread, and onChannelInitialized is called only after
        // initALSDK returns there, so the SDK hears of readiness after the config is applied.
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //初始化账号sdk平台
                String appId = WelretiaSDK.getInstance().getSDKParams().getString("AT_APPID");
                //测试模式
                Boolean TestMode = WelretiaSDK.getInstance().getSDKParams().getBoolean("TestMode");
                //打开日志
                Boolean OpenLog = WelretiaSDK.getInstance().getSDKParams().getBoolean("OpenLog");
                //用户协议
                Boolean UserAgreement = WelretiaSDK.getInstance().getSDKParams().getBoolean("UserAgreement");
                //防沉迷等级
                String Cadpa_Level = WelretiaSDK.getInstance().getSDKParams().getString("Cadpa_Level");
                //为空时默认为1
                int Cadpa_LevelInt = 1;
                // A non-empty level must be integer text, so "3" gives 3. A non-numeric value
                // makes parseInt throw NumberFormatException inside this runnable, and then
                // onChannelInitialized is never reached.
                if (Cadpa_Level.equals("")) {
                    Cadpa_LevelInt = 1;
                }else {
                    Cadpa_LevelInt = Integer.parseInt(Cadpa_Level);
                }
                //防沉迷网址
                String Cadpa_Url = WelretiaSDK.getInstance().getSDKParams().getString("Cadpa_Url");
                //不限流水模式（读取后未使用，初始化时固定传 false）
                Boolean NoLimitMode = WelretiaSDK.getInstance().getSDKParams().getBoolean("NoLimitMode");
                //隐私协议网址
                String Privacy_Url = WelretiaSDK.getInstance().getSDKParams().getString("Privacy_Url");
                //用户协议网址
                String Agreement_Url = WelretiaSDK.getInstance().getSDKParams().getString("Agreement_Url");
                //获取当前渠道
                int currChannel = WelretiaSDK.getInstance().getCurrChannel();
                // The channel name is the analytic key of the first enum entry whose channel id
                // equals the current channel. With no match it stays empty and is passed to the
                // config as empty.
                String channelName = "";
                for (ChannelConstantEnum cce : ChannelConstantEnum.values()) {
                    if (cce.getData().getChannelId() == currChannel){
                        channelName = cce.getData().getAnalyticKey();
                        break;
                    }
                }
                //初始化
                AccountManager.getInstance().initALSDK(activity, new ATConfig.ATConfigBuilder(appId).
                        noLimitMode(false)
                        .openLog(OpenLog)
                        .cadpa_Level(Cadpa_LevelInt)
                        .cadpa_Url(Cadpa_Url)
                        .testMode(TestMode)
                        .userAgreement(UserAgreement)
                        .channelName(channelName)
                        .privacy_Url(Privacy_Url)
                        .agreement_Url(Agreement_Url)
                        .build());
                WelretiaSDK.getInstance().onChannelInitialized();
            }
        });

        // Of these lifecycle hooks, only pause and resume do work, both forwarding the activity
        // stored by this constructor; the rest are empty.
        WelretiaSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onPause() {
                AccountManager.getInstance().onPause(activity);
            }

            @Override
            public void onResume() {
                AccountManager.getInstance().onResume(activity);
            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void attachBaseContext(Context context) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        });
    }

    @Override
    public void exit() {
        // Two presses within waitTime exit. With touchTime at 10000, a press at 11500 is 1500 ms
        // later, below 2000, so the game exits. A press at 12500 instead shows the prompt again
        // and starts a new window.
        long currentTime = System.currentTimeMillis();

        if ((currentTime - touchTime) >= waitTime) {
            Toast.makeText(activity, "再按一次退出", (int) waitTime).show();
            // Only a press that shows the prompt moves touchTime, so the window is measured from
            // the prompting press.
            touchTime = currentTime;
        } else {
            //退出游戏
            exitGame(activity);
        }
    }

    private void exitGame(Activity activity) {
        // Ends the app by killing its own process by pid, then calls System.exit(0); no activity
        // finish or other cleanup runs first.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 登录
     * 登录成功时必须调用 {@link WelretiaSDK#onChannelLogin(UserInfo)}
     * 登录失败时必须调用 {@link WelretiaSDK#onChannelInitializeFailed(String)}
     */
    @Override
    public void login() {
        // Both outcomes come back asynchronously through the listener below, and nothing is
        // returned here.
        logUtil.progress("invoke login");
        AccountManager.getInstance().login(
                new ATLoginListener() {
                    @Override
                    public void login_Failure(String msg) {
                        logUtil.error("login_failure, msg: " + msg);
                        WelretiaSDK.getInstance().onChannelInitializeFailed("用户登录失败");
                    }

                    @Override
                    public void login_Success(String result) {
                        try {
                            // The result must be a JSON object holding user_id, account and token.
                            // If any key is missing, getString throws JSONException, and the catch
                            // reports a parse failure instead of logging in.
                            JSONObject ATJSON = new JSONObject(result);
                            String UserID = ATJSON.getString("user_id"); //用户ID
                            String UserAccount = ATJSON.getString("account"); //用户账户
                            String UserToken = ATJSON.getString("token"); //用户Token

                            // UserInfo takes id, account and token in that order and is handed to
                            // onChannelLogin.
                            UserInfo userInfo = new UserInfo(UserID, UserAccount, UserToken);
                            WelretiaSDK.getInstance().onChannelLogin(userInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            logUtil.exception("fromJson IOException", e);
                            WelretiaSDK.getInstance().onChannelInitializeFailed("用户数据解析错误");
                        }
                    }
                }
        );
    }
}

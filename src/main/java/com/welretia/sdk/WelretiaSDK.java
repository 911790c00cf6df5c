/*
 * Central singleton that links the game to the channel plugins. init reads the app's meta-data
 * into SDKParams, starts the statistics plugin with the configured ids and channel, and then
 * builds the official login and pay plugins, so init has to run before login, pay or exit, which
 * only forward to those plugins. Plugins report back through the onChannel, onPaid and onPayFailed
 * methods, which log and hand the results to the listener given to init. newOrder sends an order
 * request on its own thread and reports the answer to its listener on the main thread.
 */
package com.welretia.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welretia.game.sdk.plugin.TuttiDataPlugin;
import com.welretia.sdk.channel.official.WelretiaOfficialLogin;
import com.welretia.sdk.channel.official.WelretiaOfficialPay;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.server.json.NewOrderData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * SDK核心：读取配置，创建渠道登录和支付插件，并把结果交给游戏
 */
public class WelretiaSDK {

    private static final LogUtil logUtil = LogUtil.of("WelretiaSDK", "核心");

    /**
     * 下单接口
     */
    private static final String NEW_ORDER_URL = "https://api.sdk-backend.example/app/v1/sdkorder/create";

    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static WelretiaSDK instance;

    /**
     * Bound to the main looper when it is built, so anything posted to it runs on the main thread,
     * whichever thread posted it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Activity activity;
    private WelretiaSDKListener listener;
    private Bundle metaData;
    private SDKParams sdkParams;
    /**
     * Null until setActivityCallback is called; while it is null, onPause and onResume forward
     * nothing.
     */
    private IActivityCallback activityCallback;
    private WelretiaUserAdapter userPlugin;
    private IPay payPlugin;

    private WelretiaSDK() {
    }

    public static WelretiaSDK getInstance() {
        if (instance == null) {
            instance = new WelretiaSDK();
        }
        return instance;
    }

    /**
     * 初始化，在主线程调用
     * 结果回调 {@link WelretiaSDKListener#onInitialized()} 或 {@link WelretiaSDKListener#onInitializeFailed(String)}
     */
    public void init(Activity activity, WelretiaSDKListener listener) {
        logUtil.progress("init");
        this.activity = activity;
        this.listener = listener;
        try {
            // The GET_META_DATA flag is what makes ApplicationInfo.metaData get filled in.
            metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            logUtil.exception("读取meta-data失败", e);
            // Reports the failure straight away and returns before any plugin is created.
            onChannelInitializeFailed("读取配置失败");
            return;
        }
        // Has to be set before the statistics init below, because getCurrChannel reads sdkParams.
        sdkParams = new SDKParams(metaData);

        //统计
        TuttiDataPlugin.getInstance().init(activity.getApplication(),
                sdkParams.getString("TUTTIDATA_APPID"),
                sdkParams.getString("TUTTIDATA_APPSECRET"),
                String.valueOf(getCurrChannel()));

        //渠道插件
        userPlugin = new WelretiaOfficialLogin(activity);
        payPlugin = new WelretiaOfficialPay(activity);
    }

    public void login() {
        userPlugin.login();
    }

    public void pay(PayParams payParams) {
        payPlugin.pay(payParams);
    }

    public void exit() {
        userPlugin.exit();
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * 当前渠道ID，没有配置时为 -1
     */
    public int getCurrChannel() {
        // Every meta-data type is read as text, so an integer value 5 gives "5" and then 5, and a
        // missing key gives "" and so -1. Text that is not a whole number makes parseInt throw
        // NumberFormatException.
        String channel = sdkParams.getString("WELRETIA_CHANNEL");
        if (channel.equals("")) {
            return -1;
        }
        return Integer.parseInt(channel);
    }

    public String getAppID() {
        // newOrder sends this value as app_udid in the order request body.
        return sdkParams.getString("AT_APPID");
    }

    public void setActivityCallback(IActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    /**
     * 在主线程执行，已在主线程时直接执行
     */
    public void runOnMainThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread. In that case the
        // runnable runs inline and finishes before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void onChannelInitialized() {
        logUtil.progress("onChannelInitialized");
        //渠道插件在 init 中创建时就会回调这里，等 init 返回、插件都创建后再通知游戏
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public void onChannelInitializeFailed(String msg) {
        logUtil.error("onChannelInitializeFailed, msg: " + msg);
        // Unlike onChannelInitialized, this calls the listener directly on the caller's thread,
        // with no post.
        listener.onInitializeFailed(msg);
    }

    public void onChannelLogin(UserInfo userInfo) {
        logUtil.progress("onChannelLogin, userId: " + userInfo.getUserId());
        listener.onLogin(userInfo);
    }

    public void onPaid(PayResult payResult, double money) {
        logUtil.progress("onPaid, orderId: " + payResult.getOrderId() + ", money: " + money);
        listener.onPaid(payResult, money);
    }

    public void onPayFailed(String msg) {
        logUtil.error("onPayFailed, msg: " + msg);
        listener.onPayFailed(msg);
    }

    /**
     * 向服务端下单，在子线程请求，结果在主线程回调
     */
    public void newOrder(final PayParams payParams, final INewOrderListener newOrderListener) {
        logUtil.progress("newOrder, cpOrderId: " + payParams.getCpOrderId());
        // Each call starts a fresh thread, because Android does not allow network calls on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays unset on success, which returns early; both failure paths assign it before
                // the shared failure callback at the end.
                String failMsg;
                try {
                    JSONObject body = new JSONObject();
                    body.put("app_udid", getAppID());
                    body.put("cp_order_id", payParams.getCpOrderId());
                    body.put("product_id", payParams.getProductId());
                    body.put("product_name", payParams.getProductName());
                    body.put("price", payParams.getPrice());
                    body.put("buy_num", payParams.getBuyNum());
                    body.put("extension", payParams.getExtension());

                    HttpsURLConnection connection = (HttpsURLConnection) new URL(NEW_ORDER_URL).openConnection();
                    connection.setRequestMethod("POST");
                    // Both connecting and reading are limited to ten seconds. A timeout arrives as
                    // a SocketTimeoutException, which is an IOException, so the catch below
                    // handles it.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getOutputStream needs doOutput set to true, and writing to that stream is
                    // what sends the JSON body.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream os = connection.getOutputStream();
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    os.close();

                    StringBuilder response = new StringBuilder();
                    // For an HTTP error status, getInputStream throws IOException, so such an
                    // answer goes to the catch path and its body is never read.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                    connection.disconnect();
                    logUtil.parameter("newOrder response: " + response);

                    JSONObject json = new JSONObject(response.toString());
                    // Only code 0 counts as success. getInt throws JSONException when code is
                    // missing or not a number, which ends in the generic failure.
                    if (json.getInt("code") == 0) {
                        // Only data.extension is kept. A missing data object or extension field
                        // also throws JSONException.
                        final NewOrderData newOrderData = new NewOrderData(json.getJSONObject("data").getString("extension"));
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                newOrderListener.onSuccess(newOrderData);
                            }
                        });
                        // Returns here so the failure callback below does not run as well.
                        return;
                    }
                    // optString gives "" when msg is absent, so the listener can receive an empty
                    // message.
                    failMsg = json.optString("msg");
                } catch (IOException | JSONException e) {
                    logUtil.exception("newOrder", e);
                    // IO and JSON errors share one fixed message; their details go only to the
                    // log.
                    failMsg = "下单失败";
                }
                // failMsg is assigned in two places, so it is not effectively final; this final
                // copy is what the anonymous Runnable is allowed to capture.
                final String msg = failMsg;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        newOrderListener.onFailure(msg);
                    }
                });
            }
        }).start();
    }
}

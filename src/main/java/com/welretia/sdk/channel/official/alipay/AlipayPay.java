/*
 * Connects Alipay's app payment to the SDK's IPay flow. pay tags the params, stores them in
 * payParamsMap under the CP order id and asks the SDK server for an order. When that succeeds, the
 * server's extension string is handed to PayTask.payV2 on a new thread. The raw result map is
 * posted to mHandler, which parses it with AlipayResponse and maps resultStatus to onPaid or
 * onPayFailed. payParamsMap is the state shared between pay and the handler, and the handler
 * removes an entry only after a payment it treats as successful.
 */
package com.welretia.sdk.channel.official.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.welretia.account.AccountManager;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.INewOrderListener;
import com.welretia.sdk.IPay;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.PayResult;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.server.json.NewOrderData;

import java.util.HashMap;
import java.util.Map;

public class AlipayPay implements IPay {
    public static final LogUtil logUtil = LogUtil.of("支付宝", "支付");

    /**
     * 订单的扩展字段
     */
    private static final String ALIPAY_EXTENSION = "{\"other\":\"alipay\"}";

    private static final int SDK_PAY_FLAG = 1; // 返回结果的标志
    private Activity context;
    /**
     * Maps CP order id to the params passed to pay. The handler looks entries up by the
     * out_trade_no Alipay returns, so a lookup only succeeds when that value equals the CP order
     * id. A second pay with the same id replaces the earlier entry.
     */
    private Map<String, PayParams> payParamsMap = new HashMap<>();

    public AlipayPay(Activity context) {
        logUtil.progress("new AlipayPay");
        this.context = context;

        // 读取选项进行环境切换
        Boolean useSandbox = WelretiaSDK.getInstance().getSDKParams().getBoolean("AlipaySandbox");
        // The sandbox is switched on here, before any PayTask is created, so that every later
        // payV2 call goes to the sandbox gateway.
        if (useSandbox) {
            logUtil.parameter("启用AlipaySandbox环境");
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
    }

    @Override
    public void pay(PayParams params) {
        // The extension is overwritten before newOrder, so any extension the caller set is
        // replaced by the fixed Alipay marker.
        params.setExtension(ALIPAY_EXTENSION); // 设置拓展字段

        // The params are stored before the order request is made, so they are already present when
        // the Alipay result comes back.
        payParamsMap.put(params.getCpOrderId(), params);
        WelretiaSDK.getInstance().newOrder(params, new INewOrderListener() {
            @Override
            public void onFailure(String msg) {
                logUtil.error("onFailure, msg: " + msg);
                WelretiaSDK.getInstance().onPayFailed(msg);
            }

            @Override
            public void onSuccess(final NewOrderData newOrderData) {
                // The server's extension field carries the order string that is passed unchanged
                // to payV2.
                String orderInfo = newOrderData.getExtension();
                logUtil.parameter("onSuccess, orderInfo: " + orderInfo);
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // 在子线程中调用支付SDK支付接口
                        PayTask alipay = new PayTask(context);
                        // payV2 blocks until the user finishes or leaves the cashier, which is why
                        // it runs on its own thread instead of the listener's thread. The true
                        // argument shows Alipay's loading indicator.
                        Map<String, String> result = alipay.payV2(newOrderData.getExtension(), true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // The result goes back through mHandler so that parsing and the SDK
                        // callbacks run on the handler's thread, not the worker thread.
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Only the method name "pay" is reported as supported.
        return methodName.equals("pay");
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    logUtil.progress("handler message SDK_PAY_FLAG");
                    // 获取支付宝返回值并进行解析
                    AlipayResponse alpayResp = new AlipayResponse((Map<String, String>) msg.obj);
                    AlipayResult alipayResult = alpayResp.getResult();
                    String resultStatus = alpayResp.getResultStatus();
                    logUtil.parameter("AlipayResponse: " + alpayResp);

                    // A missing or unparsable result is reported as a parse error before the
                    // status is checked. For example, a map with resultStatus "6001" and an empty
                    // result ends here and does not reach the "user cancelled" branch.
                    if (alipayResult == null) {
                        WelretiaSDK.getInstance().onPayFailed("渠道返回结果解析错误");
                        break;
                    }

                    // resultStatus 为9000、8000或6004时按支付成功处理
                    if (TextUtils.equals(resultStatus, "9000")
                            || TextUtils.equals(resultStatus, "8000")
                            || TextUtils.equals(resultStatus, "6004")
                        ) {
                        // 获取支付订单信息
                        logUtil.parameter("resultStatus: " + resultStatus);

                        // The order id is read back from the parsed Alipay response rather than
                        // taken from the request, so it is the key used for the lookup.
                        String cpOrderid = alipayResult.getAlipay_trade_app_pay_response().getOut_trade_no();
                        PayParams payParams = payParamsMap.get(cpOrderid);
                        if  (payParams == null) {
                            logUtil.error("no according payParams with cpOrderId: " + cpOrderid);
                            WelretiaSDK.getInstance().onPayFailed("内部错误");
                            break;
                        }

                        double money = 0d;
                        try {
                            // total_amount is a decimal string; for example, "6.00" becomes 6.0. A
                            // non-numeric value fails the payment even when the status counted as
                            // success.
                            money = Double.parseDouble(alipayResult.getAlipay_trade_app_pay_response().getTotal_amount());
                        } catch (NumberFormatException e) {
                            logUtil.error("total_amount double parse error for " +
                                    alipayResult.getAlipay_trade_app_pay_response().getTotal_amount());
                            WelretiaSDK.getInstance().onPayFailed("内部错误");
                            break;
                        }

                        // The product fields come from the stored params, and only the amount
                        // comes from Alipay.
                        WelretiaSDK.getInstance().onPaid(new PayResult(
                                        payParams.getProductId(),
                                        payParams.getCpOrderId(),
                                        payParams.getProductName(),
                                        "alipay"),
                                money);
                        AccountManager.getInstance().subAmount();
                        // Failed and unrecognised statuses never reach this line, so their entries
                        // stay in the map.
                        payParamsMap.remove(alipayResult.getAlipay_trade_app_pay_response().getOut_trade_no());
                    }
                    else {
                        // 其他状态值则为支付失败
                        logUtil.error("支付失败, 错误码: " + resultStatus);

                        // Each known failure code gets its own message, and any other code falls
                        // through to the generic "reason unknown" message.
                        if (TextUtils.equals(resultStatus, "4000")) {
                            WelretiaSDK.getInstance().onPayFailed("支付失败");
                        }
                        else if (TextUtils.equals(resultStatus, "5000")) {
                            WelretiaSDK.getInstance().onPayFailed("重复请求");
                        }
                        else if (TextUtils.equals(resultStatus, "6001")) {
                            WelretiaSDK.getInstance().onPayFailed("用户中途取消");
                        }
                        else if (TextUtils.equals(resultStatus, "6002")) {
                            WelretiaSDK.getInstance().onPayFailed("网络连接出错");
                        }
                        else {
                            WelretiaSDK.getInstance().onPayFailed("支付失败，原因不明");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}

/*
 * Runs a payment through dialogs. pay throttles repeated calls and checks the amount against the
 * account manager's limit unless NoLimitMode is set. On the main thread it then shows either a
 * real dialog offering WeChat through an H5 link or Alipay through a browser page, or, in
 * TestMode, a dialog that reports success directly. After a real payment starts, a confirmation
 * dialog appears 2.5 seconds later, and its button reports the payment with the stored product,
 * order and params. Dialogs, the inflated view, the params and the throttle time sit in static
 * fields shared by every instance.
 */
package com.welretia.sdk.channel.official;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welretia.account.AccountManager;
import com.welretia.account.UserInfo;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.Hfive.HfiveListener;
import com.welretia.sdk.Hfive.HfivePay;
import com.welretia.sdk.IPay;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.PayResult;
import com.welretia.sdk.channel.official.alipay.AlipayPay;
import com.welretia.sdk.channel.official.wxpay.WeChatPay;
import com.welretia.sdk.impl.WelretiaDefaultPay;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.utils.GUtils;

/**
 * 支付
 */
public class WelretiaOfficialPay implements IPay {

    private static final LogUtil logUtil = LogUtil.of("WelretiaOfficial", "支付");
    /**
     * m_View is the view inflated by the most recent openDialog, so its lookups must happen before
     * another dialog opens. mPayParams, m_productId and m_orderId carry the pending purchase into
     * checkpayfor.
     */
    static AlertDialog mAlertDialog, mAlertDialog2;
    static View m_View;
    static PayParams mPayParams;
    static String m_productId, m_orderId;
    /**
     * TestMode starts true and NoLimitMode false until the constructor's main-thread task replaces
     * both with SDK parameters; a pay that runs before that task uses these defaults.
     */
    static Boolean TestMode = true;
    static Boolean NoLimitMode = false;

    @Override
    public boolean isSupportMethod(String methodName) {
        // Only the exact name pay is supported; a null methodName throws NullPointerException
        // here.
        return methodName.equals("pay");
    }

    private Activity activity;

    private AlipayPay alipayPay;
    private WeChatPay weChatPay;

    private WelretiaDefaultPay defaultPay;

    public WelretiaOfficialPay(Activity activity) {
        logUtil.progress("new WelretiaOfficialPay");
        this.activity = activity;
        this.defaultPay = new WelretiaDefaultPay();

        // The payment helpers and both flags are assigned inside the posted main-thread task, not
        // in the constructor body itself.
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                alipayPay = new AlipayPay(activity);
                weChatPay = new WeChatPay(activity);
                //测试模式
                TestMode = WelretiaSDK.getInstance().getSDKParams().getBoolean("TestMode");
                //不限流水模式
                NoLimitMode = WelretiaSDK.getInstance().getSDKParams().getBoolean("NoLimitMode");
            }
        });
    }

    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Returns true when at least 500 ms have passed since the previous call. Every call, accepted
     * or not, moves lastClickTime: after a call at 1000, a call at 1300 gives false and one at
     * 1900 gives true, since 1900 - 1300 = 600.
     */
    private boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        } else {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;

    }

    /**
     * 支付
     * 支付成功时必须调用 {@link WelretiaSDK#onPaid(PayResult, Double)}
     * 支付失败时必须调用 {@link WelretiaSDK#onPayFailed(String)}
     */
    @Override
    public void pay(PayParams payParams) {

        // A call within 500 ms of the previous throttle check is dropped without any callback to
        // the SDK.
        if (isFastClick()){
            mPayParams = payParams;
            // The price must be integer text: "6" parses, while "6.5" makes parseInt throw
            // NumberFormatException before any dialog opens. The test branch parses the same value
            // again as a double.
            final int price = Integer.parseInt(payParams.getPrice());
            final String productId = payParams.getProductId();
            final String cpoderId = payParams.getCpOrderId();
            final String devId = GUtils.getDeviceID(activity);
            final String appId = WelretiaSDK.getInstance().getAppID();

            //判断余额是否不足
            if (AccountManager.getInstance().checkPayMentAmount(price) || WelretiaOfficialPay.NoLimitMode){
                logUtil.progress("pay");
                WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!WelretiaOfficialPay.TestMode) {
                            // getResources returns 0 for an id name that does not exist, and
                            // findViewById then finds no view, so the layout must define
                            // PaymentText, payfor_weixin, payfor_zhifubao and payment_exit.
                            mAlertDialog = openDialog("dialog_payment");
                            int paymentText = getResources("PaymentText");
                            TextView txt = (TextView) m_View.findViewById(paymentText);
                            txt.setText("支付 " + payParams.getPrice() + "元 " + "购买【" + payParams.getProductName() + "】");

                            int weixinment = getResources("payfor_weixin");
                            TextView weixinmentTV = (TextView) m_View.findViewById(weixinment);
                            weixinmentTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Button clicks go through the same shared throttle, so a tap
                                    // within 500 ms of the previous check is ignored and leaves
                                    // the dialog open.
                                    if (isFastClick()){
                                        HfivePay.getInstance().getHFivePayLink_WX(activity, appId, productId, devId, cpoderId, new HfiveListener() {
                                            @Override
                                            public void response(String payLink) {
                                                // Product and order ids are stored only once a link
                                                // arrives. The confirmation dialog opens 2500 ms
                                                // after HfivePayfor calls back.
                                                m_productId = productId;
                                                m_orderId = cpoderId;

                                                HfivePay.getInstance().HfivePayfor(activity, payLink, new HfiveListener.CheckPayListener() {
                                                    @Override
                                                    public void response() {
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                checkPay();
                                                            }
                                                        }, 2500);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void failure(String msg) {
                                                // A failed link request reports onPayFailed and
                                                // shows the message in a toast.
                                                WelretiaSDK.getInstance().onPayFailed("支付失败");
                                                Toast.makeText(activity, "支付发起失败:" + msg, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        // The dialog is dismissed right after the link request is
                                        // issued, without waiting for its response.
                                        mAlertDialog.dismiss();
                                    }
                                }
                            });

                            int zhifubaoment = getResources("payfor_zhifubao");
                            TextView zhifubaomentTV = (TextView) m_View.findViewById(zhifubaoment);
                            zhifubaomentTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isFastClick()){
                                        // The Alipay page opens in whichever app handles
                                        // ACTION_VIEW for the URL, with the app id, CP order id,
                                        // product id and user id as query parameters.
                                        Uri uri = Uri.parse("https://payments.example/API/server/alipayeasy/wappay.php?clientId=" + appId + "&cpOrderId=" + cpoderId + "&productId=" + productId + "&uid=" + UserInfo.getUid());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        activity.startActivity(intent);
                                        m_productId = productId;
                                        m_orderId = cpoderId;

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                checkPay();
                                            }
                                        }, 2500);
                                    }
                                    // This dismiss sits outside the throttle check, so a throttled
                                    // tap closes the dialog without starting a payment.
                                    mAlertDialog.dismiss();
                                }
                            });

                            int paymentExit = getResources("payment_exit");
                            ImageView paymentExitIV = (ImageView) m_View.findViewById(paymentExit);
                            paymentExitIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Closing the payment dialog is reported as a failed payment.
                                    mAlertDialog.dismiss();
                                    WelretiaSDK.getInstance().onPayFailed("支付失败");
                                }
                            });
                        }else{
                            mAlertDialog = openDialog("dialog_test_payment");

                            int zhifu = getResources("payfor_zhifu");
                            TextView zhifuTV = (TextView) m_View.findViewById(zhifu);
                            zhifuTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // In a test purchase, subAmount is called on the account
                                    // manager before success is reported.
                                    AccountManager.getInstance().subAmount();
                                    mAlertDialog.dismiss();
                                    // The reported amount is buyNum times the price: price "6"
                                    // with buyNum 2 gives 12.0, and an unparsable price leaves the
                                    // amount at 0.
                                    double price = 0;
                                    try {
                                        price = Double.parseDouble(payParams.getPrice());
                                    } catch (NumberFormatException e) {
                                        Log.d("ATSDK","price is not double type");
                                    }

                                    // The order id is a constant here, while the extension is
                                    // passed through from payParams.
                                    WelretiaSDK.getInstance().onPaid(new PayResult(payParams.getProductId(), "0000000000000000000", payParams.getProductName(), payParams.getExtension()), payParams.getBuyNum() * price);
                                }
                            });

                            int test_payment_exit = getResources("payment_text_exit");
                            ImageView testPaymentExitIV = (ImageView) m_View.findViewById(test_payment_exit);
                            testPaymentExitIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mAlertDialog.dismiss();
                                    WelretiaSDK.getInstance().onPayFailed("支付失败");
                                }
                            });
                        }
                    }
                });
            }else{
                //当前支付金额达到流水上限
                WelretiaSDK.getInstance().onPayFailed("支付失败");
            }
        }

    }

    protected void checkPay() {
        // Opens the confirmation dialog and replaces m_View with its view. The success button
        // reports the payment, then closes the dialog.
        mAlertDialog2 = openDialog("dialog_checkpayfor");

        int payforsuccess = getResources("payforsuccess");
        Button payforsuccessBt = (Button) m_View.findViewById(payforsuccess);
        payforsuccessBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkpayfor();
                mAlertDialog2.dismiss();
            }
        });
    }

    /**
     * getIdentifier looks names up at runtime in the app package and returns 0 when none matches,
     * so a missing id or style shows up later rather than here.
     */
    private int getResources(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private int getStyle(String name) {
        return activity.getResources().getIdentifier(name, "style", activity.getPackageName());
    }

    // 通过资源名查找布局并打开dialog
    private AlertDialog openDialog(String layout) {
        // If MyTheme does not exist, style is 0 and the builder falls back to the default alert
        // dialog theme.
        int style = getStyle("MyTheme");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, style);
        LayoutInflater inflater = LayoutInflater.from(activity);
        int layoutId = activity.getResources().getIdentifier(layout, "layout",
                activity.getPackageName());
        // The inflated view becomes the shared m_View, which callers query right after this
        // returns.
        m_View = inflater.inflate(layoutId, null);
        // Back presses and outside taps do not close the dialog, so closing is left to the
        // listeners the caller sets.
        builder.setCancelable(false);
        builder.setView(m_View);
        AlertDialog alterDialog = builder.show();
        // show() creates and displays the dialog, and its window is centered afterwards.
        alterDialog.getWindow().setGravity(Gravity.CENTER);
        return alterDialog;
    }

    private void checkpayfor() {
        // Reports the H5 payment with the ids stored when it started, marked with extension H5.
        // The amount is the price itself with buyNum not applied, and a price that is not a number
        // makes Double.valueOf throw.
        WelretiaSDK.getInstance().onPaid(
                new PayResult(m_productId, m_orderId, mPayParams.getProductName(), "H5"),
                Double.valueOf(mPayParams.getPrice()));
    }

}

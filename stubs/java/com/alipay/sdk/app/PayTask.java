// Stand-in for the Alipay app SDK's PayTask: a billing stand-in that never takes money. payV2
// answers unpaid (resultStatus 6001, the user cancelled) unless a test has called
// setResultStatus first; that status then holds for the next payV2 only. With 9000, 8000 or
// 6004 the result is the app-pay response built from the order's biz_content.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "6001";
    private static volatile String nextStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that the next payV2 answers. */
    public static void setResultStatus(String resultStatus) {
        nextStatus = resultStatus;
    }

    /**
     * showLoading is ignored and the call returns at once, unlike Alipay's PayTask, which opens
     * its payment page and blocks until the user finishes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextStatus;
        nextStatus = UNPAID;
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", "");
        answer.put("memo", memo(status));
        if (status.equals("9000") || status.equals("8000") || status.equals("6004")) {
            answer.put("result", payResponse(orderInfo));
        }
        return answer;
    }

    private static String memo(String status) {
        switch (status) {
            case "9000": return "订单支付成功";
            case "8000": return "正在处理中";
            case "4000": return "订单支付失败";
            case "5000": return "重复请求";
            case "6001": return "用户中途取消";
            case "6002": return "网络连接出错";
            case "6004": return "支付结果未知";
            default: return "";
        }
    }

    /** {"alipay_trade_app_pay_response":{"out_trade_no":..,"total_amount":..}} from biz_content. */
    private static String payResponse(String orderInfo) {
        try {
            for (String pair : orderInfo.split("&")) {
                if (pair.startsWith("biz_content=")) {
                    JSONObject biz = new JSONObject(URLDecoder.decode(
                            pair.substring("biz_content=".length()), "UTF-8"));
                    JSONObject response = new JSONObject()
                            .put("out_trade_no", biz.getString("out_trade_no"))
                            .put("total_amount", biz.getString("total_amount"));
                    return new JSONObject().put("alipay_trade_app_pay_response", response).toString();
                }
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            return "";
        }
        return "";
    }
}

package com.welretia.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.welretia.example.AndroidHost;
import com.welretia.example.GameActivity;
import com.welretia.sdk.channel.official.alipay.AlipayPay;
import com.welretia.sdk.channel.official.alipay.AlipayResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules pay rests on: Alipay answers, AlipayPay's result codes, SDKParams conversions, newOrder failures. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    /**
     * Format string for the result of a paid Alipay answer: first the order id (out_trade_no),
     * then the amount as text (total_amount).
     */
    private static final String PAID = "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"%s\",\"total_amount\":\"%s\"}}";

    @Test
    public void alipayResponseParsesTheResultOrLeavesItNull() {
        AlipayResponse paid = new AlipayResponse(answer("9000", String.format(PAID, "cp-1", "6.00")));
        assertEquals("9000", paid.getResultStatus());
        assertEquals("memo", paid.getMemo());
        assertEquals("cp-1", paid.getResult().getAlipay_trade_app_pay_response().getOut_trade_no());
        assertEquals("6.00", paid.getResult().getAlipay_trade_app_pay_response().getTotal_amount());

        // An empty result still gives the status and memo, but getResult is null.
        AlipayResponse cancelled = new AlipayResponse(answer("6001", ""));
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("memo", cancelled.getMemo());
        assertNull(cancelled.getResult());
        // Result text that is not JSON, or whose response field is not an object, also gives a
        // null result instead of throwing.
        assertNull(new AlipayResponse(answer("9000", "{not json")).getResult());
        assertNull(new AlipayResponse(answer("9000", "{\"alipay_trade_app_pay_response\":\"x\"}")).getResult());
        // A null answer map gives null fields instead of throwing.
        assertNull(new AlipayResponse(null).getResultStatus());
    }

    @Test
    public void alipayPayMapsResultCodes() throws Exception {
        GameActivity game = ChannelJobsTest.startGame();
        AlipayPay alipay = new AlipayPay(game);
        // setResultStatus applies only to the next payV2, so it is set again before each pay. The
        // test expects 8000 and 6004 to be reported as paid, with the amount "6" shown as 6.0.
        for (String status : new String[]{"8000", "6004"}) {
            PayTask.setResultStatus(status);
            alipay.pay(new PayParams("cp-" + status, "p1", "60钻石", "6", 1, ""));
            assertTrue(AndroidHost.await(() -> game.results.contains("paid: cp-" + status + " 6.0"), 15));
        }

        // The private handler is read by reflection so that any answer can be sent straight to it
        // with what=1, without going through PayTask.
        Field field = AlipayPay.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(alipay);
        String[][] failures = {{"4000", "支付失败"}, {"5000", "重复请求"}, {"6001", "用户中途取消"}, {"6002", "网络连接出错"},
                {"7000", "支付失败，原因不明"}};
        for (String[] failure : failures) {
            handler.handleMessage(Message.obtain(handler, 1, answer(failure[0], String.format(PAID, "cp-x", "6.00"))));
            assertEquals("pay failed: " + failure[1], last(game));
        }
        // A 9000 answer for an order this AlipayPay never placed is reported as an internal error.
        handler.handleMessage(Message.obtain(handler, 1, answer("9000", String.format(PAID, "unknown", "6.00"))));
        assertEquals("pay failed: 内部错误", last(game));
        // A known order whose amount is no number: its own (cancelled) Alipay answer follows later.
        alipay.pay(new PayParams("cp-amount", "p1", "60钻石", "6", 1, ""));
        // This answer comes before cp-amount's own PayTask answer, a 6001 cancel, which comes
        // later. The wait below lasts until that answer arrives too, so cp-amount must never be
        // reported as paid.
        handler.handleMessage(Message.obtain(handler, 1, answer("9000", String.format(PAID, "cp-amount", "6元"))));
        assertEquals("pay failed: 内部错误", last(game));
        assertTrue(AndroidHost.await(() -> game.results.size() == 11, 15));
        assertTrue(last(game).startsWith("pay failed: "));
        assertFalse(game.results.contains("paid: cp-amount 6.0"));
    }

    @Test
    public void sdkParamsGiveTextAndFlagsAsTheLoginPluginReadsThem() {
        Bundle metaData = new Bundle();
        // An int meta-data value is read back as text "1", and a missing key gives "".
        metaData.putInt("Cadpa_Level", 1);
        metaData.putBoolean("TestMode", true);
        // The string "true" reads as boolean true, and a missing flag reads as false.
        metaData.putString("OpenLog", "true");
        SDKParams params = new SDKParams(metaData);
        assertEquals("1", params.getString("Cadpa_Level"));
        assertEquals("", params.getString("Cadpa_Url"));
        assertTrue(params.getBoolean("TestMode"));
        assertTrue(params.getBoolean("OpenLog"));
        assertFalse(params.getBoolean("NoLimitMode"));
    }

    @Test
    public void newOrderFailureReachesTheGame() throws Exception {
        GameActivity game = ChannelJobsTest.startGame();
        // The empty third field makes the order incomplete.
        new AlipayPay(game).pay(new PayParams("cp-1", "p1", "", "6", 1, ""));
        assertTrue(AndroidHost.await(() -> game.results.size() > 1, 15));
        assertEquals("pay failed: 订单参数不完整", last(game));
    }

    /**
     * Builds a map shaped like a payV2 answer, with the memo always set to "memo".
     */
    private static Map<String, String> answer(String status, String result) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", result);
        answer.put("memo", "memo");
        return answer;
    }

    /**
     * Throws if the results list is empty.
     */
    private static String last(GameActivity game) {
        return game.results.get(game.results.size() - 1);
    }
}

/*
 * Drives WelretiaSDK through the example GameActivity under Robolectric: channel init and
 * activation, account configuration, lifecycle forwarding, exit, minor pay limits, and pay through
 * the Alipay, WeChat H5, test-mode and HfivePay routes. startGame clears the EventBus registration
 * and play timer an earlier test may leave, then waits for the game's init result. login and pay
 * then act on the latest dialog through view, text and click, which find views by resource-id
 * name. Results are read from the game's results list, toasts, ATSDK logs and dialog views.
 */
package com.welretia.sdk;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.NetworkDispatcher;
import com.welretia.account.ATUtils;
import com.welretia.account.AccountManager;
import com.welretia.accountHttp.MTimer;
import com.welretia.accountHttp.MTimerListener;
import com.welretia.example.AndroidHost;
import com.welretia.example.GameActivity;
import com.welretia.sdk.Hfive.HfiveListener;
import com.welretia.sdk.Hfive.HfivePay;
import com.welretia.sdk.channel.official.alipay.AlipayPay;
import com.welretia.sdk.utils.EncryptUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Channel plug-in init, lifecycle, exit and pay through WelretiaSDK started by the example game. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    /**
     * The id number the adult logins submit to real-naming; the minor login passes none.
     */
    private static final String ADULT_ID = "110101199001011234";

    @Test
    public void initActivatesConfiguresAccountsForwardsLifecycleAndExitNeedsSecondPress() throws Exception {
        GameActivity game = startGame();
        // results holds the game's callbacks as strings; init is its only entry at this point.
        assertEquals("[init: initialized]", game.results.toString());

        // The activation reached the stand-in with the right sign: the device is no longer new there.
        assertTrue(AndroidHost.await(() -> ShadowLog.getLogsForTag("ATSDK").stream()
                .anyMatch(l -> l.msg.startsWith("subActivation onResponse")), 10));
        // Queries the backend directly with the app id and an MD5 sign of app id plus secret,
        // sending the same device id the SDK uses. code 0 with first_activation false shows the
        // SDK's activation already counted this device.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://api.sdk-backend.example/app/v1/sdkentry?app_udid=tt20001&sign="
                + EncryptUtils.md5("tt20001tts-demo-secret")).openConnection();
        c.setRequestProperty("app-uuid", ATUtils.getDeviceId(game));
        JSONObject answer = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        assertEquals(0, answer.getInt("code"));
        assertFalse(answer.getJSONObject("data").getBoolean("first_activation"));

        // The account SDK got AT_APPID, TestMode false (no tips dialog), Cadpa_Level 1 with its URL and UserAgreement.
        assertEquals("at30001", AccountManager.getInstance().getUserinfo().getAppId());
        // In this configuration login shows no tips dialog and shows the cadpa1 badge. Pressing
        // login_account with the agreement box unchecked only raises the agreement toast.
        WelretiaSDK.getInstance().login();
        assertNull(view("tips_bt"));
        assertEquals(View.VISIBLE, view("cadpa1").getVisibility());
        assertEquals(View.GONE, view("cadpa2").getVisibility());
        click("login_account");
        assertEquals("请先同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        // The first exit only toasts; the game keeps running.
        WelretiaSDK.getInstance().exit();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());

        // The game's pause and resume reach MTimer: pause stops its timer, resume starts it again.
        Field timer = MTimer.class.getDeclaredField("timer");
        timer.setAccessible(true);
        MTimer.startTimer(game, "at30001", "token", true, new MTimerListener() {
            public void playTimeOut(JSONObject msg) { }
            public void subTimeFailed(String msg) { }
            public void playLimitTime(String msg) { }
            public void checkFailed(String msg) { }
        });
        // A running timer is non-null and a stopped one null, so pause then resume shows both
        // directions; the last onPause leaves it stopped.
        assertNotNull(timer.get(null));
        WelretiaSDK.getInstance().onPause();
        assertNull(timer.get(null));
        WelretiaSDK.getInstance().onResume();
        assertNotNull(timer.get(null));
        WelretiaSDK.getInstance().onPause();
    }

    @Test
    public void minorsPaymentsAreLimited() throws Exception {
        GameActivity game = startGame();
        // No id number: this account ends at level 18.
        login("minor00001", null, 18);
        // 60 is over the single-payment limit at this level: the pay fails, the dialog gives the
        // reason, and no payment view appears; 30 below is allowed.
        pay("m-1", "60");
        assertEquals("pay failed: 支付失败", last(game));
        assertTrue(text("m_TextView2").contains("单次充值金额不得超过50元"));
        assertNull(view("PaymentText"));

        pay("m-2", "30");
        assertEquals("支付 30元 购买【60钻石】", text("PaymentText"));
    }

    @Test
    @Config(shadows = LastWebView.class)
    public void payDialogOpensAlipayAndWeChatH5ThenCheckPayReportsPaid() throws Exception {
        GameActivity game = startGame();
        // Real-naming with ADULT_ID brings this account to level 20, so the amounts below are not
        // limited.
        login("h5payer01", ADULT_ID, 20);

        pay("zfb-1", "6");
        assertEquals("支付 6元 购买【60钻石】", text("PaymentText"));
        click("payfor_zhifubao");
        // The Alipay button opens a browser intent on the wappay URL; its uid is the server's user
        // id, which the login result also carries.
        Uri page = shadowOf(game).getNextStartedActivity().getData();
        assertEquals("https://payments.example/API/server/alipayeasy/wappay.php?clientId=at30001&cpOrderId=zfb-1&productId=p1&uid="
                + page.getQueryParameter("uid"), page.toString());
        assertTrue(game.results.contains("login: h5payer01 (user " + page.getQueryParameter("uid") + ")"));
        // After the handover a check-pay dialog appears, and confirming it reports the order paid
        // with the price as a float.
        assertTrue(AndroidHost.await(() -> view("payforsuccess") != null, 10));
        click("payforsuccess");
        assertEquals("paid: zfb-1 6.0", last(game));

        pay("exit-1", "6");
        // Closing the payment dialog reports the pay as failed.
        click("payment_exit");
        assertEquals("pay failed: 支付失败", last(game));

        pay("wx-1", "6");
        click("payfor_weixin");
        assertTrue(AndroidHost.await(() -> LastWebView.last != null, 15));
        // The WeChat route loads a page into a WebView whose script redirects to the H5 pay URL
        // for an order starting with H5.
        assertTrue(shadowOf(LastWebView.last).getLastLoadDataWithBaseURL().data
                .contains("window.location.href='https://h5.gamepay.example/h5.html?order=H5"));
        // The pay page hands over to WeChat; 2.5 s later the check-pay dialog asks.
        assertTrue(shadowOf(LastWebView.last).getWebViewClient().shouldOverrideUrlLoading(LastWebView.last, "weixin://wap/pay?id=1"));
        assertEquals("weixin://wap/pay?id=1", shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(AndroidHost.await(() -> view("payforsuccess") != null, 10));
        click("payforsuccess");
        assertEquals("paid: wx-1 6.0", last(game));

    }

    @Test
    public void testModePayIsPaidAndUploadsTheAmount() throws Exception {
        // TestMode is written into the app's package meta-data before startGame, so the SDK's init
        // reads it as true.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putBoolean("TestMode", true);
        GameActivity game = startGame();
        login("testpayer1", ADULT_ID, 20);
        pay("t-1", "6");
        // Test mode shows no PaymentText; payfor_zhifu pays at once, with a fixed order id instead
        // of t-1, then uploads the amount, which the ATSDK log reports.
        assertNull(view("PaymentText"));
        click("payfor_zhifu");
        assertEquals("paid: 0000000000000000000 6.0", last(game));
        assertTrue(AndroidHost.await(() -> ShadowLog.getLogsForTag("ATSDK").stream()
                .anyMatch(l -> l.msg.equals("subAmount response -> 6")), 10));
    }

    @Test
    public void alipayPayOrdersAndPaysThroughPayTask() throws Exception {
        GameActivity game = startGame();
        AlipayPay alipay = new AlipayPay(game);
        // The status given to PayTask makes the first pay succeed; the second pay, with no status
        // set again, ends with a pay-failed result.
        PayTask.setResultStatus("9000");
        alipay.pay(new PayParams("ali-1", "p1", "60钻石", "6", 1, ""));
        assertTrue(AndroidHost.await(() -> game.results.contains("paid: ali-1 6.0"), 15));

        alipay.pay(new PayParams("ali-2", "p1", "60钻石", "6", 1, ""));
        assertTrue(AndroidHost.await(() -> last(game).startsWith("pay failed: "), 15));
        assertFalse(game.results.contains("paid: ali-2 6.0"));
    }

    @Test
    public void hfivePayGetsTheAlipayLink() throws Exception {
        AndroidHost.prepare();
        String[] link = new String[2];
        // Volley's default RequestQueue starts four NetworkDispatcher threads, so the count taken
        // before and checked after allows at most one new queue for both calls.
        long queueThreads = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        for (int i = 0; i < 2; i++) {
            int call = i;
            // The second call follows at once: each gets its own order's link, through one request queue.
            HfivePay.getInstance().getHFivePayLink_ZFB(RuntimeEnvironment.getApplication(), "at30001", "zfb-" + (2 + i), "p1", "10001", new HfiveListener() {
                public void response(String url) {
                    // Each listener writes only its own slot, so the two answers can't overwrite
                    // each other.
                    link[call] = url;
                }

                public void failure(String msg) {
                    link[call] = "failure: " + msg;
                }
            });
        }
        assertTrue(AndroidHost.await(() -> link[0] != null && link[1] != null, 15));
        assertTrue(link[0], link[0].startsWith("https://iappay.gamepay.example/API/server/alipayeasy/wappay.php?order=H5"));
        // Different links show each call got its own order's answer.
        assertFalse(link[0].equals(link[1]));
        assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count() <= queueThreads + 4);
    }

    /** Starts the example game (which inits the SDK) and waits for onInitialized. */
    static GameActivity startGame() throws Exception {
        // Process-wide state an earlier test's init or login leaves: the EventBus registration and the play timer.
        if (EventBus.getDefault().isRegistered(AccountManager.getInstance())) {
            EventBus.getDefault().unregister(AccountManager.getInstance());
        }
        // Stops any play timer left by an earlier test's login.
        MTimer.stopTimer();
        AndroidHost.prepare();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Init runs on its own; the game is handed back only after it reports initialized.
        assertTrue(AndroidHost.await(() -> game.results.contains("init: initialized"), 10));
        return game;
    }

    /** Account login through the dialogs, real-naming with idNumber when given, until the age level is set. */
    private static void login(String account, String idNumber, int level) throws Exception {
        com.welretia.account.UserInfo info = AccountManager.getInstance().getUserinfo();
        // Zeroed so the wait at the end sees the level this login sets, not one left by an earlier
        // login.
        info.setYp_Level(0);
        WelretiaSDK.getInstance().login();
        // The tips dialog appears only in test mode and has to be dismissed before the login
        // dialog.
        if (view("tips_bt") != null) {
            view("tips_bt").performClick();
        }
        ((CheckBox) view("checkBox")).setChecked(true);
        click("login_account");
        ((TextView) view("login_username")).setText(account);
        ((TextView) view("login_password")).setText("password01");
        click("login_btn");
        if (idNumber != null) {
            // Real-naming is awaited only when an id number is given; without one, the wait below
            // checks the level the login alone sets.
            assertTrue(AndroidHost.await(() -> view("smrz_name") != null, 15));
            ((TextView) view("smrz_name")).setText("测试成人");
            ((TextView) view("smrz_idcard")).setText(idNumber);
            click("smrz_update");
        }
        assertTrue(AndroidHost.await(() -> info.getYp_Level() == level, 15));
    }

    private static void pay(String cpOrderId, String price) throws InterruptedException {
        // Keeps the pay call spaced from the previous click in the same way click does.
        Thread.sleep(600);
        WelretiaSDK.getInstance().pay(new PayParams(cpOrderId, "p1", "60钻石", price, 1, ""));
    }

    /** The named view in the latest dialog, or null. */
    private static View view(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getIdentifier returns 0 for an unknown name; findViewById then returns null, as it does
        // when the dialog lacks the view.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        return dialog == null ? null : dialog.findViewById(id);
    }

    private static String text(String name) {
        // Throws NullPointerException if the view is absent, so a missing view fails the test.
        return ((TextView) view(name)).getText().toString();
    }

    /** Clicks as a player does: the dialogs ignore clicks less than 500 ms apart. */
    private static void click(String name) throws InterruptedException {
        Thread.sleep(600);
        view(name).performClick();
    }

    private static String last(GameActivity game) {
        // The newest result; it throws if results is empty.
        return game.results.get(game.results.size() - 1);
    }

    /** Keeps the last WebView that loaded a page, so the test can read what it loaded. */
    @Implements(WebView.class)
    public static class LastWebView extends ShadowWebView {
        /**
         * Static, so it keeps the last WebView across tests and is never cleared here.
         */
        static WebView last;

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            // realView is the WebView this shadow wraps; it is recorded after the real load so the
            // shadow's stored data is already set.
            last = (WebView) realView;
        }
    }
}

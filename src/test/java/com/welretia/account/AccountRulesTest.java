/*
 * Robolectric tests that pin down the account module's rules by driving the game started through
 * LoginJobsTest and checking the toasts, dialogs, logs and recorded listener calls that result.
 * AccountManager, MTimer, NetWorkRequest and LoginHttp hold static state that is shared across
 * tests, so a test that swaps in a client, queue or timer puts the original back, and stop halts
 * the timer and restores the time zone. Network checks replace the OkHttp client or the Volley
 * queue by reflection so they get canned answers. They wait with AndroidHost.await because those
 * answers arrive on other threads. An unchanged count of shown dialogs is taken as the sign that
 * no request started.
 */
package com.welretia.account;

import com.android.volley.NetworkDispatcher;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.welretia.accountHttp.AccountListener;
import com.welretia.accountHttp.ForgetPwListener;
import com.welretia.accountHttp.LoginHttp;
import com.welretia.accountHttp.MTimer;
import com.welretia.accountHttp.MTimerListener;
import com.welretia.accountHttp.NetWorkRequest;
import com.welretia.accountHttp.SendMesHttpListener;
import com.welretia.accountHttp.SmrzListener;
import com.welretia.example.AndroidHost;
import com.welretia.example.GameActivity;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.stub.StubServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import static com.welretia.account.LoginJobsTest.await;
import static com.welretia.account.LoginJobsTest.click;
import static com.welretia.account.LoginJobsTest.clockAt;
import static com.welretia.account.LoginJobsTest.digits;
import static com.welretia.account.LoginJobsTest.logged;
import static com.welretia.account.LoginJobsTest.text;
import static com.welretia.account.LoginJobsTest.tick;
import static com.welretia.account.LoginJobsTest.type;
import static com.welretia.game.sdk.AdsJobsTest.rec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The rules the login jobs rest on: pay limits and age levels, the phone and form checks, the curfew hour, the running pay total. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * JUnit builds a new instance for each test method, so this captures the default zone as it
     * was at the start of that test, ready for stop to restore.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private GameActivity game;

    @Before
    public void start() throws Exception {
        // Every test runs against the GameActivity that LoginJobsTest.startGame provides.
        game = LoginJobsTest.startGame().get();
    }

    @After
    public void stop() {
        // Stops any curfew timer a test started, so its checks cannot fire into the next test.
        MTimer.stopTimer();
        TimeZone.setDefault(zone);
    }

    @Test
    public void payLimitsPerAgeLevel() {
        // Level 17 is the under-8 level (ages below 8 in ageBandsSetTheLevel), and it refuses even
        // a price of 1.
        pay(17, 0, 0, 1, false, "未满8岁的用户不能充值");
        // Level 18 allows month total plus earlier payments plus price up to 200: 120 + 30 + 50 =
        // 200 passes, while 51 makes 201 and fails.
        pay(18, 120, 30, 50, true, null);
        pay(18, 120, 30, 51, false, "200元人民币，您已超额");
        // With nothing spent before, 51 still fails at level 18, this time on the single-payment
        // cap of 50 and with a different tip.
        pay(18, 0, 0, 51, false, "单次充值金额不得超过50元");
        // Level 19 doubles both caps: 300 + 100 = 400 passes, 401 fails, and a single payment of
        // 101 fails on its own.
        pay(19, 300, 0, 100, true, null);
        pay(19, 300, 0, 101, false, "400元人民币，您已超额");
        pay(19, 0, 0, 101, false, "单次充值金额不得超过100元");
        pay(20, 100000, 0, 100000, true, null);
        // Levels 21 and 22 refuse a price of 1, each with its own tip.
        pay(21, 0, 0, 1, false, "未实名用户不能充值");
        pay(22, 0, 0, 1, false, "游客体验模式下，不能充值");
        // Level 0 refuses without opening any dialog, so tip is null even though allowed is false.
        pay(0, 0, 0, 1, false, null);
    }

    /** Checks a price for a level, month total and earlier payments: the answer and the tip dialog it opens, if any. */
    private static void pay(int level, int month, int last, int price, boolean allowed, String tip) {
        // Overwrites the shared AccountManager values that mCheckRealName reads, replacing
        // whatever the previous case set.
        AccountManager.mInfo.setYp_Level(level);
        AccountManager.M_Http.Cumulative_Amount = month;
        AccountManager.mInfo.setLastAmount(last);
        // The count taken before the check; comparing it with the count after tells whether this
        // case opened a tip dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertEquals(allowed, AccountManager.M_Http.mCheckRealName(price));
        assertEquals(tip == null ? dialogs : dialogs + 1, ShadowDialog.getShownDialogs().size());
        // Uses contains rather than equals, so the tip only has to appear somewhere in the
        // dialog's text.
        assertTrue(tip == null || text("m_TextView2").contains(tip));
    }

    @Test
    public void ageBandsSetTheLevel() {
        // Pairs of age and expected level. Under 8 (including -1) gives 17, 8 to 15 gives 18, 16
        // and 17 give 19, and 18 or more gives 20, with each edge tested on both sides.
        int[][] bands = {{-1, 17}, {7, 17}, {8, 18}, {15, 18}, {16, 19}, {17, 19}, {18, 20}, {70, 20}};
        for (int[] band : bands) {
            // Resets the level first so a level left by the previous band cannot make the
            // assertion pass by accident.
            AccountManager.mInfo.setYp_Level(0);
            AccountManager.M_Http.setLevel(band[0]);
            assertEquals("age " + band[0], band[1], AccountManager.mInfo.getYp_Level());
        }
    }

    @Test
    public void phoneNumberRule() throws Exception {
        WelretiaSDK.getInstance().login();
        assertTrue(await("login_phone"));
        // tick accepts the agreement; without it, every login option only shows the agreement
        // toast.
        tick();
        click("login_phone");
        // An empty number, ten digits, and eleven digits starting with 12 or 19 are each refused
        // with a toast.
        String[][] cases = {{"", "请输入您的手机号码"}, {"1380000000", "您的手机号码位数不正确"},
                {"12800000001", "请输入正确的手机号码"}, {"19800000001", "请输入正确的手机号码"}};
        for (String[] c : cases) {
            type("register_phone", c[0]);
            click("register_sendsms");
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // the server would send a code to any 11 digits
        assertFalse(AndroidHost.await(() -> StubServer.smsCode("12800000001") != null || StubServer.smsCode("19800000001") != null, 2));
        // "17" plus the nine digits from digits(9) makes an eleven-digit number that is accepted,
        // and the stub server then holds a code for it.
        String number = "17" + digits(9);
        type("register_phone", number);
        click("register_sendsms");
        // Waits up to ten seconds, because the reply to the send request arrives on another
        // thread.
        assertTrue(AndroidHost.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertTrue(StubServer.smsCode(number) != null);
    }

    @Test
    public void formMistakesShowTheirToastAndSendNothing() throws Exception {
        WelretiaSDK.getInstance().login();
        assertTrue(await("login_fast"));
        // Baseline count: clicks refused for lack of agreement must not open any dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (String option : new String[]{"login_fast", "login_account", "login_phone"}) {
            click(option);
            assertEquals(option, "请先同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        }
        // Only after tick do the option buttons open their forms.
        tick();
        click("login_account");
        lengthChecks("login_username", "login_password", "login_btn");
        // Twenty digits are typed but sixteen are kept, because the username field holds at most
        // 16 characters.
        type("login_username", "12345678901234567890");
        assertEquals(16, text("login_username").length());
        // The register form follows the same empty-field and minimum-length rules as the login
        // form.
        click("login_register");
        lengthChecks("setAccount_username", "setAccount_password", "setAccount_btn");
        // The two exit buttons close the account forms and lead back to the options, so the phone
        // form can be opened next.
        click("setAccount_exitbutton");
        click("login_exitbutton");
        click("login_phone");
        dialogs = ShadowDialog.getShownDialogs().size();
        click("register_bt");
        assertEquals("验证码或手机号为空，请重新输入", ShadowToast.getTextOfLatestToast());
        type("register_phone", "13800000001");
        // A code containing a letter is refused locally.
        type("register_smscode", "12a");
        click("register_bt");
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // no spinner: no request
        // The game still holds a single result, so none of these attempts added one.
        assertEquals(1, game.results.size());
    }

    /**
     * Runs four bad inputs through one form: an empty account, an empty password, then a
     * seven-character account or password, one short of the eight-character minimum. An unchanged
     * dialog count shows that none of them sent a request.
     */
    private static void lengthChecks(String account, String password, String button) throws InterruptedException {
        int dialogs = ShadowDialog.getShownDialogs().size();
        String[][] cases = {{"", "password01", "账号或密码为空，请重新输入"}, {"account1", "", "账号或密码为空，请重新输入"},
                {"account", "password01", "账号至少8位，请重新输入"}, {"account1", "passwor", "密码至少8位，请重新输入"}};
        for (String[] c : cases) {
            type(account, c[0]);
            type(password, c[1]);
            click(button);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void curfewTimerAllowsOnlyTheHourFrom20To21() throws Exception {
        List<String> stops = new ArrayList<>();
        // Records only playLimitTime messages, the one callback these checks look at.
        MTimerListener listener = new MTimerListener() {
            public void playTimeOut(JSONObject msg) {
            }

            public void subTimeFailed(String msg) {
            }

            public void playLimitTime(String msg) {
                stops.add(msg);
            }

            public void checkFailed(String msg) {
            }
        };
        // Rows are hour, minute and whether play should stop; only 20:01 and 20:58 fall inside the
        // allowed hour.
        int[][] cases = {{20, 1, 0}, {20, 58, 0}, {19, 58, 1}, {21, 1, 1}}; // hour, minute, stopped
        for (int[] c : cases) {
            clockAt(c[0], c[1]);
            // Clears the old logs and stops so a result from the previous case cannot satisfy the
            // wait below.
            ShadowLog.clear();
            stops.clear();
            // Each case uses its own token, such as token201 for 20:01, so no case is a restart
            // with the same token.
            MTimer.startTimer(game, "at30001", "token" + c[0] + c[1], true, listener);
            // Waits for either outcome: a stop for refused hours, or the normal-time log for
            // allowed ones.
            assertTrue(AndroidHost.await(() -> !stops.isEmpty() || logged("正常时间内"), 10));
            assertEquals(c[0] + ":" + c[1], c[2], stops.size());
            MTimer.stopTimer();
        }
        // the time service can't be reached: the device clock decides
        Field client = NetWorkRequest.class.getDeclaredField("client");
        client.setAccessible(true);
        // This client's DNS throws UnknownHostException for every host, so no request leaves the
        // device.
        client.set(NetWorkRequest.getInstance(), new OkHttpClient.Builder().dns(host -> {
            throw new UnknownHostException(host);
        }).build());
        clockAt(21, 1);
        stops.clear();
        MTimer.startTimer(game, "at30001", "tokenOffline", true, listener);
        assertTrue(AndroidHost.await(() -> !stops.isEmpty(), 10));
        client.set(NetWorkRequest.getInstance(), null);
        // a second start with the same token cancels the running timer before it starts another
        Field timer = MTimer.class.getDeclaredField("timer");
        timer.setAccessible(true);
        MTimer.startTimer(game, "at30001", "tokenSame", true, listener);
        // timer is a static field, hence get(null); this is the Timer that the first start
        // created.
        Timer first = (Timer) timer.get(null);
        MTimer.startTimer(game, "at30001", "tokenSame", true, listener);
        // java.util.Timer.schedule throws IllegalStateException once the timer has been cancelled,
        // so the throw shows the first timer was stopped.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
    }

    @Test
    public void backendErrorAnswersReachTheListener() throws Exception {
        List<String> calls = new ArrayList<>();
        AccountListener login = rec(AccountListener.class, calls);
        SendMesHttpListener sms = rec(SendMesHttpListener.class, calls);
        SmrzListener realName = rec(SmrzListener.class, calls);
        SmrzListener.GetTimestampListener time = rec(SmrzListener.GetTimestampListener.class, calls);
        Field client = NetWorkRequest.class.getDeclaredField("client");
        client.setAccessible(true);
        try {
            // the backend answers an HTTP 401 with no body, then a refusal (code 1) with no data
            for (String[] answer : new String[][]{{"401", ""}, {"200", "{\"code\":1,\"msg\":\"验证码错误\"}"}}) {
                // The interceptor answers every request itself with the status and body from
                // answer, so no network is used.
                client.set(NetWorkRequest.getInstance(), new OkHttpClient.Builder().addInterceptor(chain -> new okhttp3.Response.Builder()
                        .request(chain.request()).protocol(Protocol.HTTP_1_1).code(Integer.parseInt(answer[0])).message(answer[0])
                        .body(ResponseBody.create(MediaType.get("application/json"), answer[1])).build()).build());
                calls.clear();
                ShadowLog.clear();
                // Eight requests go out. Each of the six with a listener should call failure once,
                // while getWindowStatus and subAmount should only log an error, so the window
                // lambda must never add to calls.
                NetWorkRequest request = NetWorkRequest.getInstance();
                request.sendMsg("13800000001", sms);
                request.phoneLogin(game, "123456", login);
                request.accountLogin(game, "player0001", "password01", login);
                request.quickLogin(game, "expired", login);
                request.realNameCheck(LoginJobsTest.ADULT, "张三", "10001", realName);
                request.getTimestamp(time);
                request.getWindowStatus(show -> calls.add("window"));
                request.subAmount("expired", "6", "at30001");
                // Needs exactly six calls plus both error logs under the ATSDK tag; a seventh
                // entry from the window callback would keep the size check from being met.
                assertTrue(answer[0], AndroidHost.await(() -> calls.size() == 6 && loggedStart("getWindowStatus error")
                        && loggedStart("subAmount error"), 10));
                // All six entries are failure, for the 401 answer and for the code 1 answer alike.
                assertEquals(Collections.nCopies(6, "failure"), names(calls));
            }
        } finally {
            client.set(NetWorkRequest.getInstance(), null); // for the other tests
        }
    }

    @Test
    public void vendorAnswersReachTheListenerThroughOneQueue() throws Exception {
        List<String> calls = new ArrayList<>();
        ForgetPwListener listener = rec(ForgetPwListener.class, calls);
        LoginHttp http = LoginHttp.getInstance();
        // Counts Volley dispatcher threads before the requests; since a RequestQueue starts four
        // by default, a rise of at most four means the requests shared one queue.
        long before = dispatchers();
        for (int i = 0; i < 3; i++) {
            http.checkHaveBind(game, "at30001", "player0001", listener);
        }
        http.bindPhoneNumber(game, "at30001", "0", "13800000009", listener);
        http.updatePw(game, "at30001", "nosuchuser", "password02", listener);
        // Five requests in all: three checks, one bind and one password update, each answering the
        // listener once.
        assertTrue(AndroidHost.await(() -> calls.size() == 5, 10));
        assertTrue(dispatchers() - before <= 4); // one queue's threads, not one set per request
        // the vendor answers with no desc, then with no status
        String[] answer = {"{\"status\":1}"};
        // answer is a one-element array so that the Network lambda, which can capture only
        // effectively final variables, sees each new body the loop sets.
        RequestQueue canned = new RequestQueue(new NoCache(), r -> new NetworkResponse(answer[0].getBytes(StandardCharsets.UTF_8)));
        // start launches the canned queue's dispatcher threads; no request is answered until they
        // run.
        canned.start();
        Field queue = LoginHttp.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        Object real = queue.get(http);
        // Swaps in the canned queue by reflection so LoginHttp's requests get the canned body; the
        // finally block restores the real queue.
        queue.set(http, canned);
        try {
            for (String body : new String[]{"{\"status\":1}", "{\"desc\":\"x\"}"}) {
                answer[0] = body;
                calls.clear();
                http.bindPhoneNumber(game, "at30001", "10001", "13800000001", listener);
                http.checkHaveBind(game, "at30001", "player0001", listener);
                http.updatePw(game, "at30001", "player0001", "password01", listener);
                assertTrue(body, AndroidHost.await(() -> calls.size() == 3, 10));
                List<String> names = names(calls);
                // Sorted because the three answers can finish on different dispatcher threads in
                // any order.
                Collections.sort(names);
                // A body with only status counts as success for all three calls, and a body with
                // only desc counts as failure.
                assertEquals(body.contains("status") ? Arrays.asList("bindSuccess", "haveBindPhone", "updatePwSuccess")
                        : Arrays.asList("bindFailed", "notBindPhone", "updatePwFailed"), names);
            }
        } finally {
            queue.set(http, real);
            canned.stop();
        }
    }

    /** The method names that rec recorded, without their arguments. */
    private static List<String> names(List<String> calls) {
        // split(":")[0] keeps the text before the first colon, so "failure:msg" gives "failure"
        // and an entry with no colon is kept whole.
        return calls.stream().map(c -> c.split(":")[0]).collect(Collectors.toList());
    }

    private static boolean loggedStart(String prefix) {
        // Searches only the entries logged under the ATSDK tag.
        return ShadowLog.getLogsForTag("ATSDK").stream().anyMatch(item -> item.msg.startsWith(prefix));
    }

    private static long dispatchers() {
        // Counts live threads that are Volley NetworkDispatcher instances, which every started
        // RequestQueue adds.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void lastAmountAddsUpWhileTheSameUserPays() {
        // This UserInfo is the account package's own class, whose setLastAmount takes an amount
        // and a second string.
        UserInfo info = new UserInfo();
        info.setLastAmount("30", "a");
        info.setLastAmount("20", "a");
        // With the same second argument "a", the amounts add up: 30 + 20 = 50.
        assertEquals(50, info.getLastAmount());
        info.setLastAmount("20", "b");
        // A different second argument "b" starts over at 20 instead of adding to 50.
        assertEquals(20, info.getLastAmount());
        info.setLastAmount("5", null);
        info.setLastAmount("5", null);
        // Two calls with a null second argument leave 5 rather than 10, so those amounts did not
        // add up.
        assertEquals(5, info.getLastAmount());
    }
}

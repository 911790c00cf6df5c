/*
 * Drives the SDK's login, registration, real-name, phone and password-reset flows the way a user
 * would. Each test starts GameActivity, which inits the SDK, and calls login(). It then finds
 * dialog views by resource name in the newest showing dialog, types into them and clicks them,
 * while StubServer answers the network calls. Results are read from GameActivity.results: index 0
 * is the init line, so the first login result is at index 1, or 2 after an earlier login. Waiting
 * is done by running the main looper through AndroidHost.await. result() fills the real-name
 * dialog when the server asks for it before reporting a login.
 */
package com.welretia.account;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welretia.accountHttp.MTimer;
import com.welretia.example.AndroidHost;
import com.welretia.example.GameActivity;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.stub.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, real-name check, forgotten password, bind phone and float ball: the login dialogs clicked through their views, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * ID number typed into the real-name dialog by oneClickToBindDialog and result() whenever a
     * flow stops there.
     */
    static final String ADULT = "110101199001010011";
    /**
     * Captured when JUnit creates the instance for a test method, before any clockAt call, so
     * stop() can put the process-wide default zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void start() throws Exception {
        // Kept so a test can pause and resume the activity, which forwards both to the SDK.
        controller = startGame();
        game = controller.get();
    }

    /** Starts the game, which inits the SDK, as in a fresh process. */
    static ActivityController<GameActivity> startGame() throws Exception {
        // Must run before the activity is built, because onCreate inits the SDK and that init
        // talks to StubServer through Retrofit.
        AndroidHost.prepare();
        // The SDK registers with EventBus once per process; each test inits it again.
        if (EventBus.getDefault().isRegistered(AccountManager.getInstance())) {
            EventBus.getDefault().unregister(AccountManager.getInstance());
        }
        // setup() runs create, start and resume, and onCreate calls WelretiaSDK.init.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Init reports asynchronously, so this waits up to 10 s of looper time for the init line
        // that becomes results[0].
        assertTrue(AndroidHost.await(() -> controller.get().results.contains("init: initialized"), 10));
        AccountManager.mInfo.setPhone(null); // no number from an earlier test's SMS
        return controller;
    }

    @After
    public void stop() {
        // Stops the timer that minor logins start, so its checks do not carry into the next test.
        MTimer.stopTimer();
        // TimeZone's default is global to the JVM, so without this a clockAt shift would leak into
        // every later test.
        TimeZone.setDefault(zone);
    }

    @Test
    public void accountLoginFailureThenSuccessShowsFloatBall() throws Exception {
        // Called directly rather than through openSelection, so this test checks for itself that
        // the agreement box is visible.
        WelretiaSDK.getInstance().login();
        assertTrue(await("login_fast"));
        assertEquals(View.VISIBLE, view("checkBox").getVisibility());
        // A wrong password is reported through onInitializeFailed, which GameActivity prefixes
        // with "init or login failed: ".
        login("player0001", "wrongpass1");
        assertTrue(AndroidHost.await(() -> game.results.size() > 1, 10));
        assertEquals("init or login failed: 用户登录失败", game.results.get(1));
        assertEquals("登陆失败 请重试", ShadowToast.getTextOfLatestToast());
        // The view named login_account must be showing again so the second login() can click it.
        assertTrue(await("login_account"));
        // digits(8) takes the last eight digits of System.nanoTime, so each run logs in with an
        // account name it has not used before.
        String account = "acct" + digits(8);
        login(account, "password01");
        // result(2) completes a real-name prompt if the server shows one and returns the third
        // result: init, failure, then this login.
        assertTrue(result(2).startsWith("login: " + account + " (user "));
        // float ball: the server turns it on for at30001; it shows the nickname
        assertTrue(AndroidHost.await(() -> floatBall(account), 10));
    }

    @Test
    public void registrationRefusesATakenAccountThenCreatesOne() throws Exception {
        openSelection();
        click("login_account");
        click("login_register");
        type("setAccount_username", "player0001");
        type("setAccount_password", "otherpass1");
        // player0001 already exists on the server, so registration fails and reports through the
        // same failure callback as a failed login.
        click("setAccount_btn");
        assertTrue(AndroidHost.await(() -> game.results.size() > 1, 10));
        assertEquals("init or login failed: 用户登录失败", game.results.get(1));
        assertEquals("此账号已存在，请重试", ShadowToast.getTextOfLatestToast());
        // Waiting for the register button keeps the dialog that still holds the typed password, so
        // only the username is replaced below.
        assertTrue(await("setAccount_btn"));
        String account = "user" + digits(8);
        type("setAccount_username", account);
        click("setAccount_btn");
        assertTrue(result(2).startsWith("login: " + account + " (user "));
    }

    @Test
    public void phoneLoginWithSmsCode() throws Exception {
        openSelection();
        click("login_phone");
        assertEquals("用户登录", text("phone_titile"));
        type("register_phone", "13800000001");
        // sendCode reads the number typed just above and returns the code StubServer issued for
        // it.
        type("register_smscode", sendCode());
        click("register_bt");
        // A phone login reports an empty account, so the line is "login: " + "" + " (user 10001)",
        // with two spaces.
        assertEquals("login:  (user 10001)", result(1));
    }

    @Test
    public void switchAccountThenOneClickLogin() throws Exception {
        // Makes the next login() try the token saved by the login below instead of opening the
        // selection dialog.
        AccountManager.firstAutoLogin = true; // as in a fresh process
        openSelection();
        String account = "acct" + digits(8);
        login(account, "password01");
        String first = result(1);
        // This second login() starts auto-login, which shows the swaccount spinner while it runs.
        WelretiaSDK.getInstance().login(); // auto-login restores the saved phone, which the one-click login must not judge by
        assertTrue(await("swaccount"));
        click("swaccount"); // on the auto-login's spinner, before its result
        assertTrue(await("login_fast"));
        // Waits 3 s of looper time and expects the count to stay at 2: the init line and the first
        // login.
        assertFalse(AndroidHost.await(() -> game.results.size() > 2, 3)); // the switched-away login never reports
        oneClickToBindDialog();
        // Still only the init line and the first login: the one-click result is held until the
        // bind dialog is dealt with.
        assertEquals(2, game.results.size()); // the result waits for the bind dialog
        // Closing the bind dialog without binding lets the held one-click login report.
        click("register_exitbutton");
        assertTrue(AndroidHost.await(() -> game.results.size() > 2, 10));
        String second = game.results.get(2);
        // The pattern allows an empty account: for "login:  (user 10001)", \S* matches nothing and
        // " ?" takes the second space.
        assertTrue(second, second.matches("login: \\S* ?\\(user \\d+\\)") && !second.contains(account)
                && !second.equals(first));
    }

    @Test
    public void autoLoginWithTheSavedToken() throws Exception {
        AccountManager.firstAutoLogin = true; // as in a fresh process
        openSelection();
        login("auto" + digits(8), "password01");
        String first = result(1);
        WelretiaSDK.getInstance().login(); // the saved token logs the same user in, without a dialog
        assertTrue(AndroidHost.await(() -> game.results.size() > 2, 10));
        // Auto-login with the saved token reports exactly the same line as the password login.
        assertEquals(first, game.results.get(2));
        // The selection dialog never opened, because the token path skips it.
        assertTrue(view("login_fast") == null);
        assertTrue(AndroidHost.await(() -> view("swaccount") == null, 10)); // the spinner closes with the result
    }

    @Test
    public void bindPhoneAfterOneClickLogin() throws Exception {
        openSelection();
        oneClickToBindDialog();
        String phone = "139" + digits(8);
        type("register_phone", phone);
        type("register_smscode", "123456");
        // No code was sent yet, so the server-side check treats the number as different from the
        // one a code went to.
        click("register_bt"); // before "get code"
        assertEquals("输入的手机号和发送验证码的手机不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // sendCode now sends a code to the 139 number typed at the start of this test.
        String code = sendCode();
        type("register_smscode", code);
        // The number is changed after the code was sent, which triggers the mismatch toast again.
        type("register_phone", "13900000000");
        click("register_bt");
        assertEquals("输入的手机号和发送验证码的手机不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // Restoring the number the code went to lets the bind go through.
        type("register_phone", phone);
        click("register_bt");
        assertTrue(result(1).startsWith("login: "));
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNamedMinorPlaysInsideTheHourUntilTheCurfew() throws Exception {
        // 20:30 is inside the minors' allowed hour this test asserts through the tip text.
        clockAt(20, 30); // the server's allow and MTimer both read the default zone's hour
        openSelection();
        String account = "teen" + digits(8);
        login(account, "password01");
        assertTrue(await("smrz_update"));
        click("smrz_update");
        assertEquals("姓名或身份证号为空，请重新输入", ShadowToast.getTextOfLatestToast());
        type("smrz_name", "李四");
        // Seventeen digits, one short of the eighteen the dialog accepts, so the length check
        // fails before anything is sent.
        type("smrz_idcard", "11010120101010001");
        click("smrz_update");
        assertEquals("身份证位数不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        type("smrz_idcard", "110101201013450011"); // no such date
        click("smrz_update");
        assertTrue(AndroidHost.await(() -> "认证失败 请重试！".equals(ShadowToast.getTextOfLatestToast()), 10));
        // Builds 6 + 8 + 4 = 18 characters with a birth date exactly twelve years before today, so
        // the holder is twelve and was born in the current month.
        type("smrz_idcard", "110101" + LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE) + "0011");
        click("smrz_update");
        assertTrue(AndroidHost.await(() -> game.results.size() > 1, 10));
        assertTrue(game.results.get(1).startsWith("login: " + account));
        assertEquals(18, AccountManager.mInfo.getYp_Level());
        // The month is compared unpadded, e.g. "5" for May, because getMonthValue gives an int
        // that String.valueOf formats.
        assertEquals(String.valueOf(LocalDate.now().getMonthValue()), AccountManager.mInfo.getBirthday_month());
        assertTrue(text("m_TextView2").contains("20时至21时")); // the minors' tip
        assertTrue(AndroidHost.await(() -> logged("正常时间内"), 10)); // MTimer's first check
        // Pausing and resuming makes GameActivity call the SDK's onPause and onResume, and the
        // resume reruns MTimer's hour check at the new clock.
        controller.pause();
        // Moved between pause and resume so the resumed check sees 21:30, one hour past the start
        // of the allowed hour.
        clockAt(21, 30);
        controller.resume(); // MTimer checks again and finds the hour over
        assertTrue(AndroidHost.await(() -> view("notplay_out") != null, 10));
        assertTrue(text("m_TextView").startsWith("您处于禁用时间段登录"));
    }

    @Test
    public void minorOutsideTheHourGetsTheCurfewDialog() throws Exception {
        clockAt(21, 30);
        openSelection();
        // This account comes from the server already real-named, so login goes straight to the
        // curfew dialog.
        login("minor00001", "password01");
        assertTrue(AndroidHost.await(() -> view("notplay_out") != null, 10));
        assertTrue(text("m_TextView").startsWith("您处于禁用时间段登录"));
        assertEquals(18, AccountManager.mInfo.getYp_Level());
        // Only the init line: a login refused by the curfew never reaches onLogin or the failure
        // callback.
        assertEquals(1, game.results.size());
    }

    @Test
    public void forgottenPasswordIsResetThroughTheBoundPhone() throws Exception {
        openSelection();
        click("login_account");
        click("login_forgetpw");
        // Clicking "next" with the account field empty is refused locally with a toast.
        click("forget_nextbt");
        assertEquals("账号为空，请重新输入", ShadowToast.getTextOfLatestToast());
        type("forget_id", "player0001");
        click("forget_nextbt");
        // Moving on to phone verification needs a server answer, so this waits for the phone
        // dialog's title to change.
        assertTrue(AndroidHost.await(() -> "验证手机号".equals(text("phone_titile")), 10));
        type("register_phone", "13800000001");
        type("register_smscode", sendCode());
        // The code went to ...001 but ...002 is submitted, which the mismatch check catches.
        type("register_phone", "13800000002");
        click("register_bt");
        assertEquals("输入的手机号和发送验证码的手机不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type("register_phone", "13800000001");
        click("register_bt");
        // Three letters plus eight digits gives 11 characters, above the 8-character minimum
        // checked below.
        String password = "new" + digits(8);
        type("reset_pw", password);
        // The two fields differ by the trailing "x", so the equality check fires before the length
        // check is reached.
        type("reset_pw2", password + "x");
        click("reset_bt");
        assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // Both fields match but hold 5 characters, which reaches the length check.
        type("reset_pw", "short");
        type("reset_pw2", "short");
        click("reset_bt");
        assertEquals("密码至少8位，请重新输入", ShadowToast.getTextOfLatestToast());
        type("reset_pw", password);
        type("reset_pw2", password);
        click("reset_bt");
        assertTrue(AndroidHost.await(() -> "重置成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10));
        // Logging in with the new password shows the reset reached the server.
        login("player0001", password);
        assertEquals("login: player0001 (user 10001)", result(1));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the selection dialog and ticks the agreement box. */
    private void openSelection() throws InterruptedException {
        // The SDK shows the selection dialog; login_fast is one of its buttons, so its presence
        // means the dialog is up.
        WelretiaSDK.getInstance().login();
        assertTrue(await("login_fast"));
        tick();
    }

    static void tick() {
        ((CheckBox) view("checkBox")).setChecked(true);
    }

    /** From a selection dialog, logs in with an account and password. */
    private void login(String account, String password) throws InterruptedException {
        // Ticked again because login() also runs on a selection dialog that was reopened after a
        // failure.
        tick();
        click("login_account");
        type("login_username", account);
        type("login_password", password);
        click("login_btn");
    }

    /** One-click login of this device's new account: real-named as an adult, then asked to bind a phone. */
    private void oneClickToBindDialog() throws InterruptedException {
        // The fast button needs the agreement ticked like the others; the server then asks for
        // real-name before offering to bind a phone.
        tick();
        click("login_fast");
        assertTrue(await("smrz_update"));
        realName(ADULT);
        // The bind step reuses the phone dialog, so only its title tells it apart from phone login
        // or password reset.
        assertTrue(AndroidHost.await(() -> "绑定手机".equals(text("phone_titile")), 10));
    }

    /** The game's result after `before` results; fills the real-name dialog as an adult when the server asks for it. */
    private String result(int before) throws InterruptedException {
        // The result of this wait is not asserted: either a result arrived, or the real-name
        // dialog appeared, or the time ran out.
        AndroidHost.await(() -> game.results.size() > before || view("smrz_update") != null, 10);
        // No new result means the flow stopped at real-name, so the adult ID is submitted and the
        // login continues.
        if (game.results.size() == before) {
            realName(ADULT);
        }
        // Waits for the login line after real-name and fails the test if it never comes.
        assertTrue(AndroidHost.await(() -> game.results.size() > before, 10));
        return game.results.get(before);
    }

    private void realName(String idNumber) throws InterruptedException {
        type("smrz_name", "张三");
        type("smrz_idcard", idNumber);
        click("smrz_update");
    }

    /** Clicks "get code" in the phone dialog; returns the code the server sent. */
    private String sendCode() throws InterruptedException {
        // Read before clicking, because StubServer keeps the sent code by the number it was sent
        // to.
        String number = text("register_phone");
        click("register_sendsms");
        // The toast appears only after the server answered, so the code exists by the time smsCode
        // is called.
        assertTrue(AndroidHost.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10));
        return StubServer.smsCode(number);
    }

    /** Sets the default zone so that the local time now is about hour:minute. */
    static void clockAt(int hour, int minute) {
        // Minutes since midnight UTC, from 0 to 1439.
        int now = LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60;
        // Signed minute offset in -720..719 that moves UTC to the target. Example: target 20:30 is
        // 1230, UTC 10:00 is 600, and (1230 - 600 + 720) mod 1440 - 720 = 630, or +10:30. At UTC
        // 23:00 it gives -150, or -02:30.
        int offset = Math.floorMod(hour * 60 + minute - now + 720, 1440) - 720;
        // The clock keeps running while a test works, so the local time is only near the target,
        // never exact.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
    }

    static boolean logged(String message) {
        // Exact match on the message, unlike AdsJobsTest's logged, which matches a substring.
        return ShadowLog.getLogsForTag("ATLog").stream().anyMatch(item -> message.equals(item.msg));
    }

    static String digits(int n) {
        String s = Long.toString(System.nanoTime());
        // Takes the fastest-changing digits of nanoTime, so two calls seldom give the same string.
        return s.substring(s.length() - n);
    }

    private boolean floatBall(String nickname) {
        // The float ball is looked for only among the direct children of the activity's content
        // view, not inside dialogs.
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && nickname.equals(((TextView) child).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** The named view in the newest showing dialog that has one. */
    static View view(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Views are found by resource name, so tests do not need the R class of the SDK's layouts.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks newest first and skips dialogs no longer showing, so a view of a dismissed dialog
        // is never returned even if its id matches.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        // Null when no showing dialog has the view; callers use that for absence checks.
        return null;
    }

    static boolean await(String name) throws InterruptedException {
        // True once the view shows up within 10 s of looper time, false otherwise.
        return AndroidHost.await(() -> view(name) != null, 10);
    }

    static String text(String name) {
        View view = view(name);
        // Null when no showing dialog has the view, so callers can compare it with equals on a
        // constant.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    static void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    /** Clicks the named view; the dialogs ignore clicks less than 500 ms apart. */
    static void click(String name) throws InterruptedException {
        // 600 ms keeps each click past the dialogs' 500 ms repeat guard, even when clicks follow
        // each other directly.
        Thread.sleep(600);
        view(name).performClick();
        // Runs the main-thread work the click posted, so the next view lookup sees its effect.
        shadowOf(getMainLooper()).idle();
    }
}

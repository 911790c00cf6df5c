/*
 * Tests the ad flows of TuttiManager against StubServer, whose answers depend on the app id set as
 * TUTTIDATA_APPID in the SDK's metadata. Listener calls are recorded by rec() as strings in calls.
 * Activities the SDK starts are taken from the game's shadow and created with
 * AndroidHost.startNext. Popups are read from the application's latest PopupWindow. Reported ad
 * events are checked as log lines under the tag TuttiData, and file caching through
 * GetDownloadCache. start() resets the SDK's account registration and two TuttiManager and
 * TuttiInfo statics, which keep their values between tests in the same process.
 */
package com.welretia.game.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.welretia.account.AccountManager;
import com.welretia.example.AndroidHost;
import com.welretia.example.GameActivity;
import com.welretia.example.GameMainActivity;
import com.welretia.game.sdk.Function.Flowing.VideoLayout;
import com.welretia.game.sdk.Function.GetDownloadCache;
import com.welretia.game.sdk.Function.StillGif.PopUpWindow;
import com.welretia.game.sdk.services.DownloadService;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.JumpToURL;
import com.welretia.sdk.Ed.Ed_CIO;
import com.welretia.sdk.Ed.Ed_GIO;
import com.welretia.sdk.Ed.MainActivity;
import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.OnAdsInitListener;
import com.welretia.sdk.OnAdsSplashListener;
import com.welretia.sdk.OnTuInitListener;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.tuttidata.util.DeviceIdGenerator;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads init, splash, interstitial, rewarded video, click-through, ad events and the vendor splash wrappers through TuttiManager, the stand-in ad server and the ad screens. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    /**
     * A CopyOnWriteArrayList lets SDK callbacks append from other threads while the awaits read it
     * on the test thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private GameActivity game;

    @Before
    public void start() throws Exception {
        AndroidHost.prepare();
        // WelretiaSDK.init registers the account singleton with EventBus and a second init in one
        // process throws (account part, left), so each test starts from an unregistered one.
        if (EventBus.getDefault().isRegistered(AccountManager.getInstance())) EventBus.getDefault().unregister(AccountManager.getInstance());
        // Building the activity runs onCreate, which inits the SDK that TuttiManager calls depend
        // on.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Both statics keep their values across tests in the process, so each test sets them back
        // to these starting values.
        TuttiManager.ButtonFlag = true;
        TuttiInfo.Continuous_num = false;
    }

    /** A listener of the interface that records each call as "name" or "name:firstArg". */
    public static <T> T rec(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // equals is identity and hashCode a fixed number from the method name, so these calls
            // are answered here and never recorded.
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? p == a[0] : (Object) m.getName().hashCode();
            // A no-argument call records just its name, e.g. "onAdsLoaded"; a first argument is
            // appended unless it is a View, e.g. onFailed("x") gives "onFailed:x" and
            // onError(40006) gives "onError:40006".
            calls.add(m.getName() + (a == null || a[0] instanceof View ? "" : ":" + a[0]));
            return null;
        }));
    }

    private boolean await(String call) throws InterruptedException {
        return AndroidHost.await(() -> calls.contains(call), 15);
    }

    private void init(String appId, boolean preload) throws InterruptedException {
        // The app id chosen here selects which answer StubServer gives the init.
        WelretiaSDK.getInstance().getMetaData().putString("TUTTIDATA_APPID", appId);
        // Cleared first, so the asserts after init see only this init's callbacks.
        calls.clear();
        TuttiManager.getInstance().Init(game, game, true, preload, rec(OnAdsInitListener.class, calls));
        // Waits for the first callback only; tests then compare the whole list.
        assertTrue(AndroidHost.await(() -> !calls.isEmpty(), 15));
    }

    /** The next activity started (by anyone), created and focused. */
    private Activity next() throws Exception {
        // Peeks without consuming, so startNext can still take the same intent.
        assertTrue(AndroidHost.await(() -> shadowOf(game).peekNextStartedActivity() != null, 15));
        return AndroidHost.startNext(game);
    }

    private Intent nextIntent() throws InterruptedException {
        assertTrue(AndroidHost.await(() -> shadowOf(game).peekNextStartedActivity() != null, 15));
        // Consumes the intent without creating its activity, for screens the test only identifies
        // by class or action.
        return shadowOf(game).getNextStartedActivity();
    }

    private View popup(String id) {
        // Looks inside the newest PopupWindow the application has shown, where the splash and
        // interstitial draw their image and close button.
        return shadowOf(game.getApplication()).getLatestPopupWindow().getContentView().findViewById(id(id));
    }

    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private static boolean logged(String event) {
        // Substring match, so a test can check one key=value run inside a longer event line.
        return ShadowLog.getLogsForTag("TuttiData").stream().anyMatch(l -> l.msg.contains(event));
    }

    private String cached(String type) {
        return GetDownloadCache.getInstance().GetCacheUrl(game, type);
    }

    /** Plays the video of a VideoLayout (3 s long) from its first frame; to the end when `end`. */
    private void play(Activity video, boolean end) throws Exception {
        VideoView view = video.findViewById(id("vv"));
        TextView time = video.findViewById(id("tv_time"));
        // With a 3000 ms duration, the countdown reads "2" at position 0; each 1000 ms seek steps
        // it down by one until "0" at 2000.
        shadowOf(view).setDuration(3000);
        MediaPlayer player = new MediaPlayer();
        // Calls the listener VideoLayout set on the view, as the player would once the file is
        // ready.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0); // again, as after a resume seek
        // Runs the countdown update the prepared and rendering callbacks posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", time.getText().toString());
        if (end) {
            view.seekTo(1000);
            assertTrue(AndroidHost.await(() -> time.getText().toString().equals("1"), 5));
            view.seekTo(2000);
            assertTrue(AndroidHost.await(() -> time.getText().toString().equals("0"), 5));
            // In the shadow, pausing the view stands for the end of playback, after which the
            // close button shows and the countdown hides.
            view.pause(); // the video ends
            assertTrue(AndroidHost.await(() -> video.findViewById(id("i_close")).getVisibility() == View.VISIBLE, 5));
            assertEquals(View.GONE, time.getVisibility());
        }
    }

    @Test
    public void adsInitMatchesHasAds() throws Exception {
        init("tt20001", false);
        // tt20001 answers with a match of the first kind, so only onChange is called.
        assertEquals(Arrays.asList("onChange"), calls);
        assertTrue(TuttiInfo.AdsInitFlag);
        init("tt20002", false);
        // tt20002 answers with the second kind, so only onContinuity is called.
        assertEquals(Arrays.asList("onContinuity"), calls);
        init("tt29999", false);
        // tt29999 gets a failed match, which arrives as onFailed with the server's message.
        assertEquals(Arrays.asList("onFailed:匹配请求失败"), calls);
        // a blank app id passes the client's check, the server rejects it with status 4000
        init(" ", false);
        assertEquals(Arrays.asList("onFailed:客户端错误，参数错误或者签名错误，请确认格式正确"), calls);
        // A failed init leaves the flag false, and ads calls made afterwards fail.
        assertFalse(TuttiInfo.AdsInitFlag);
        calls.clear();
        TuttiManager.getInstance().Eidos1(rec(OnTuInitListener.class, calls));
        // The failure comes back synchronously with an empty message, since the list is checked
        // with no wait.
        assertEquals(Arrays.asList("onFailed:"), calls);
        // ButtonFlag stays true after the refused call.
        assertTrue(TuttiManager.ButtonFlag);
    }

    @Test
    public void adsInitPreloadsRewardThenInterstitial() throws Exception {
        init("tt20001", true);
        // The interstitial is preloaded after the rewarded video, so once it is cached both are.
        assertTrue(AndroidHost.await(() -> cached("tutti_eidos2") != null, 15));
        assertEquals("https://ad.adservice.example/files/ad.mp4", cached("tutti_eidos3"));
        assertEquals("https://ad.adservice.example/files/ad.gif", cached("tutti_eidos2"));
        List<String> steps = ShadowLog.getLogsForTag("TuttiLogger").stream().map(l -> l.msg).filter(m -> m.startsWith("Leidos")).collect(Collectors.toList());
        // The TuttiLogger steps show the rewarded video loading finished before the interstitial's
        // started.
        assertEquals(Arrays.asList("Leidos3 start!", "Leidos3 end!", "Leidos2 start!", "Leidos2 end!"), steps);
        // a cached file whose saved size is gone is downloaded again
        game.getSharedPreferences("filesize", 0).edit().clear().commit();
        calls.clear();
        // With the saved sizes cleared, LEidos3 cannot trust the cached file and succeeds only by
        // downloading again.
        TuttiManager.getInstance().LEidos3(rec(OnTuInitListener.class, calls));
        assertTrue(await("onSucceed"));
    }

    @Test
    public void splashShowsNowOrPreloadedThenMainActivity() throws Exception {
        init("tt20001", false);
        TuttiManager.getInstance().Eidos1(rec(OnTuInitListener.class, calls));
        // Eidos1 starts the splash activity from the game; next() creates it.
        Activity splash = next();
        assertTrue(splash instanceof PopUpWindow);
        assertEquals("eidos1", splash.getIntent().getStringExtra("type"));
        // Right after the splash shows, nothing else has been started yet.
        assertNull(shadowOf(game).peekNextStartedActivity());
        // nextIntent advances the looper clock 100 ms per step, so the 5 s splash timer fires
        // within its 15 s limit.
        assertEquals(GameMainActivity.class.getName(), nextIntent().getComponent().getClassName()); // after 5 s
        assertTrue(splash.isFinishing());

        calls.clear();
        // LEidos1 loads the splash without showing it.
        TuttiManager.getInstance().LEidos1(rec(OnTuInitListener.class, calls));
        assertTrue(await("onSucceed"));
        // A second of looper time passes and nothing starts, so a preload does not show anything
        // by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(game).peekNextStartedActivity());
        // SEidos1 shows the splash preloaded above; onSucceed carries the ad type tt20001_101.
        TuttiManager.getInstance().SEidos1(rec(OnAdsSplashListener.class, calls));
        assertTrue(next() instanceof PopUpWindow);
        assertTrue(await("onSucceed:tt20001_101"));
        assertEquals(GameMainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void continuousSplashShowsTwoThenMainActivity() throws Exception {
        // tt20003 answers with two splash ads, the first with IsGif "yes", the second with "no",
        // shown one after the other.
        init("tt20003", false);
        TuttiManager.getInstance().Eidos1(rec(OnTuInitListener.class, calls));
        Activity first = next();
        assertEquals("yes", first.getIntent().getStringExtra("IsGif"));
        // next() consumes the second splash, started when the first one's timer ended.
        Activity second = next(); // after 5 s the first closes and the second shows
        assertTrue(second instanceof PopUpWindow);
        assertEquals("no", second.getIntent().getStringExtra("IsGif"));
        assertTrue(first.isFinishing());
        assertEquals(GameMainActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Each of the two ads reports its own display event, with its own type.
        assertTrue(logged("pid=eidos1 type=tt20003_102 type1=display"));
        assertTrue(logged("pid=eidos1 type=tt20003_101 type1=display"));
    }

    @Test
    public void interstitialShowsUntilClosedAndPreloadsTheNext() throws Exception {
        init("tt20001", false);
        TuttiManager.getInstance().Eidos2(rec(OnTuInitListener.class, calls));
        Activity ad = next();
        assertEquals("eidosAll2", ad.getIntent().getStringExtra("type"));
        // Six seconds pass, more than the splash's five, and the interstitial stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(ad.isFinishing());
        popup("close").performClick();
        assertTrue(ad.isFinishing());
        // Closing clears the cached interstitial before the next one is fetched.
        assertNull(cached("tutti_eidos2"));
        assertTrue(AndroidHost.await(() -> cached("tutti_eidos2") != null, 15)); // the next one is preloaded

        calls.clear();
        TuttiManager.getInstance().LEidos2(rec(OnTuInitListener.class, calls));
        assertTrue(await("onSucceed"));
        // SEidos2 shows the interstitial loaded just before by LEidos2.
        TuttiManager.getInstance().SEidos2(rec(OnTuInitListener.class, calls));
        assertEquals("eidosAll2", next().getIntent().getStringExtra("type"));
        assertTrue(await("onSucceed"));
        // Exactly two callbacks: one from LEidos2 after loading and one from SEidos2 after
        // showing.
        assertEquals(Arrays.asList("onSucceed", "onSucceed"), calls);
    }

    @Test
    public void rewardedVideoCountsDownFinishesAndCloses() throws Exception {
        init("tt20001", false);
        TuttiManager.getInstance().Eidos3(rec(OnTuInitListener.class, calls), rec(IAdsListener.class, calls));
        Activity video = next();
        assertTrue(video instanceof VideoLayout);
        // onAdsLoaded arrives before playback starts, as soon as the video screen is up.
        assertTrue(calls.contains("onAdsLoaded"));
        play(video, true);
        // onAdsComplete arrives when the video reaches its end in play().
        assertTrue(calls.contains("onAdsComplete"));
        video.findViewById(id("i_close")).performClick();
        assertTrue(video.isFinishing());
        // Closing clears the cached video, and the next one is fetched right after.
        assertNull(cached("tutti_eidos3"));
        assertTrue(AndroidHost.await(() -> cached("tutti_eidos3") != null, 15)); // the next one is preloaded

        calls.clear();
        TuttiManager.getInstance().LEidos3(rec(OnTuInitListener.class, calls));
        assertTrue(await("onSucceed"));
        TuttiManager.getInstance().SEidos3(rec(IAdsListener.class, calls));
        play(next(), true);
        // Only two entries: SEidos3's IAdsListener gets onAdsComplete but no onAdsLoaded, unlike
        // Eidos3's above.
        assertEquals(Arrays.asList("onSucceed", "onAdsComplete"), calls);
        // nothing cached to play: the screen reports the failure and closes instead of hanging
        GetDownloadCache.getInstance().CacheAddress = "";
        assertTrue(Robolectric.buildActivity(VideoLayout.class).setup().get().isFinishing());
        // The failure is logged under the tag Eidos4 with a "SetFailed:" prefix.
        assertTrue(ShadowLog.getLogsForTag("Eidos4").stream().anyMatch(l -> l.msg.startsWith("SetFailed:")));
    }

    @Test
    public void adClickOpensAppLinkOrDownloadsApk() throws Exception {
        init("tt20001", false);
        // web link: the splash's app is not installed
        TuttiManager.getInstance().Eidos1(rec(OnTuInitListener.class, calls));
        next();
        // The splash ad's image opens the ad's link; the app it links to is not installed yet, so
        // the web landing page opens.
        popup("iv").performClick();
        Intent web = nextIntent();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://landing.vendor.example/game"), web.getData());
        // Consumes the main-screen intent the splash starts when it ends, so the next check reads
        // a fresh one.
        nextIntent(); // main activity after the splash

        // installed app
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.game";
        // Installs the package and gives it a launcher activity, so the same click now finds an
        // installed app to start.
        shadowOf(game.getPackageManager()).installPackage(app);
        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(launcher, main);
        TuttiManager.getInstance().Eidos1(rec(OnTuInitListener.class, calls));
        next();
        popup("iv").performClick();
        // The click starts the installed app's launcher activity instead of the web page.
        assertEquals(launcher, nextIntent().getComponent());
        nextIntent(); // main activity after the splash

        // APK link of the interstitial: DownloadService downloads it and installs through TDFileProvider
        shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Write permission and mounted external storage are both set before DownloadService runs.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        TuttiManager.getInstance().Eidos2(rec(OnTuInitListener.class, calls));
        next();
        popup("iv").performClick();
        // The interstitial's link is an APK, so the click starts DownloadService instead of an
        // activity.
        Intent service = shadowOf(game.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started service itself, so it is built and given one start
        // command here.
        ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        Intent install = nextIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The install intent points at the SDK's FileProvider authority, not a file path.
        assertEquals("com.welretia.game.welretia.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().startsWith(game.getFilesDir().getAbsolutePath())); // app-private, not shared storage
        try (InputStream in = game.getContentResolver().openInputStream(install.getData())) {
            // The bytes read through the content URI must equal the APK file StubServer serves.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/ads/game.apk")), in.readAllBytes());
        }
        // The download event is reported with count=1 once the file is saved.
        assertTrue(AndroidHost.await(() -> logged("pid=eidos2 type=tt20001_201 type1=download count=1"), 5));
        // The download notification channel is removed once the download has finished.
        assertTrue(AndroidHost.await(() -> game.getSystemService(NotificationManager.class).getNotificationChannels().isEmpty(), 5));
        download.destroy();
        // Destroying the service must also remove its lifecycle callback from the application.
        assertFalse(((List<?>) ReflectionHelpers.getField(game.getApplication(), "mActivityLifecycleCallbacks")).contains(download.get()));

        // Android 7.0 gets a content uri as well
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final read at run time, so it is set by reflection and restored in
        // finally even if an assert fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        try {
            DownloadService old = Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1).get();
            install = nextIntent();
            // At API 24 the service stops itself after handing over the install intent.
            assertTrue(AndroidHost.await(() -> shadowOf(old).isStoppedBySelf(), 5));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("content", install.getData().getScheme());

        // an http link with spaces, refused by the server: each space is sent as %20 and the link can be tried again
        JumpToURL.getInstance().ToUrl(game, "eidos2", "tt20001_201", "http://ad.adservice.example/files/new game v2.apk", "");
        Robolectric.buildService(DownloadService.class, shadowOf(game.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // The saved URL is removed after the refusal, so the same link can be downloaded again
        // later.
        assertTrue(AndroidHost.await(() -> FileUtil.getPreferences(game, "ApkInfo", "url") == null, 5));
        // The logged URL shows each space sent as %20 and http turned into https.
        assertTrue(ShadowLog.getLogsForTag("DownloadService").stream().anyMatch(l -> l.msg.equals("url: https://ad.adservice.example/files/new%20game%20v2.apk")));
    }

    @Test
    public void adEventsReachTuttiData() throws Exception {
        init("tt20001", false);
        // The device ID appears as userId in every event line checked below.
        String user = DeviceIdGenerator.getDeviceID(game);
        TuttiManager.getInstance().Eidos3(rec(OnTuInitListener.class, calls), rec(IAdsListener.class, calls));
        Activity video = next();
        // Played only from its first frame, so closing it below counts as a skip, not a
        // completion.
        play(video, false);
        // Clicking the video's frame opens the ad link as a VIEW intent and reports a click.
        video.findViewById(id("frame")).performClick();
        assertEquals(Intent.ACTION_VIEW, nextIntent().getAction());
        video.findViewById(id("i_close")).performClick(); // closed while playing: a skip
        // Waiting for the next video to be cached also gives the skip event time to be logged.
        assertTrue(AndroidHost.await(() -> cached("tutti_eidos3") != null, 15)); // the next one is preloaded
        String head = "ads appid=tt20001 channel=-1 userId=" + user + " pid=eidos3 type=tt20001_301 type1=";
        List<String> lines = ShadowLog.getLogsForTag("TuttiData").stream().map(l -> l.msg).collect(Collectors.toList());
        // Exactly three events in order, each with count=1: display, click, skip.
        assertEquals(Arrays.asList(head + "display count=1", head + "click count=1", head + "skip count=1"), lines);
    }

    @Test
    public void vendorSplashWrappersShowOrFail() throws Exception {
        // Each container receives the wrapper's view when an ad is shown.
        FrameLayout pangle = new FrameLayout(game), gdt = new FrameLayout(game);
        List<String> gdtCalls = new CopyOnWriteArrayList<>();
        // c_sj with a blank slot id fails through onError with code 40006.
        new MainActivity().c_sj(game, "5001234", " ", new FrameLayout(game), rec(Ed_CIO.class, calls));
        // g_dt with an empty slot id fails through onNoAD with error 4001.
        new MainActivity().g_dt(game, "1101152570", "", new FrameLayout(game), rec(Ed_GIO.class, gdtCalls));
        assertTrue(await("onError:40006"));
        assertTrue(AndroidHost.await(() -> gdtCalls.contains("onNoAD:AdError(4001, posId is blank)"), 5));

        calls.clear();
        gdtCalls.clear();
        new MainActivity().c_sj(game, "5001234", "887654321", pangle, rec(Ed_CIO.class, calls));
        new MainActivity().g_dt(game, "1101152570", "8863364436", gdt, rec(Ed_GIO.class, gdtCalls));
        assertTrue(await("onAdShow"));
        // A shown ad adds exactly one child to its container.
        assertEquals(1, pangle.getChildCount());
        assertEquals(1, gdt.getChildCount());
        pangle.getChildAt(0).performClick();
        gdt.getChildAt(0).performClick();
        ((ViewGroup) pangle.getChildAt(0)).getChildAt(1).performClick(); // "Skip"
        // The c_sj wrapper's listener gets show, click and skip in that order and nothing else.
        assertEquals(Arrays.asList("onAdShow", "onAdClicked", "onAdSkip"), calls);
        assertTrue(AndroidHost.await(() -> gdtCalls.contains("onADDismissed"), 10));
        // The g_dt wrapper ticks once a second, counting down from 3000 ms, and reports dismissal
        // after the 1000 ms tick.
        assertEquals(Arrays.asList("onADPresent", "onADExposure", "onADTick:3000", "onADClicked", "onADTick:2000", "onADTick:1000", "onADDismissed"), gdtCalls);
    }
}

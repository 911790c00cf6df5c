/*
 * Tests the ad SDK's rules under Robolectric: which listener callback and flags each match (init)
 * and lookup answer produces, which screen a splash or interstitial opens for a file suffix, how
 * ad calls report failure, and when the download cache reuses a file. Before each test, start
 * installs an https handler once per JVM. It serves the CANNED body for a request's appId and
 * passes every other https request on, recording each URL in OPENED. match and lookup each clear
 * calls, start one request, wait for the first callback and return it, so each table row is one
 * request and one answer. CANNED, OPENED and the TuttiInfo and TuttiManager statics outlive a
 * single test.
 */
package com.welretia.game.sdk;

import android.content.Intent;

import com.welretia.account.AccountManager;
import com.welretia.example.AndroidHost;
import com.welretia.example.GameActivity;
import com.welretia.game.sdk.Function.Flowing.VideoListener;
import com.welretia.game.sdk.Function.GetDownloadCache;
import com.welretia.game.sdk.Function.StillGif.PopUpWindow;
import com.welretia.game.sdk.Function.StillGif.StillGifListener;
import com.welretia.game.sdk.constants.AvailableInfo;
import com.welretia.game.sdk.interstitial.TuttiInsert;
import com.welretia.game.sdk.interstitial.TuttiInsertListener;
import com.welretia.game.sdk.rewardvideo.TuttiVideo;
import com.welretia.game.sdk.splash.TuttiSplash;
import com.welretia.game.sdk.splash.TuttiSplashListener;
import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.OnAdsInitListener;
import com.welretia.sdk.OnTuInitListener;
import com.welretia.sdk.WelretiaSDK;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import static com.welretia.game.sdk.AdsJobsTest.rec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the ads jobs rest on: match/lookup answers, file suffixes, the ad file cache. */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {
    /** Answers of the ad server the stand-in never gives, by app id; other https requests reach the stand-in. */
    private static final Map<String, String> CANNED = new ConcurrentHashMap<>();
    /** Every https URL the code opened. */
    private static final List<String> OPENED = new CopyOnWriteArrayList<>();
    /**
     * Callback names the rec listeners record, in arrival order; each helper clears it before
     * starting a request.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private GameActivity game;

    @Before
    public void start() throws Exception {
        // URL.setURLStreamHandlerFactory throws an Error if called a second time in a JVM, and
        // static state outlives test instances, so a process-wide system property makes the
        // install happen only once.
        if (System.getProperty("ads.canned") == null) {
            System.setProperty("ads.canned", "on");
            // Built before the factory exists, so this URL carries the JDK's https handler. A URL
            // built against it with an https spec inherits that handler instead of calling back
            // into the factory, which would otherwise recurse forever.
            URL standIn = new URL("https://ad.adservice.example/"); // keeps the JDK's https handler
            // Returning null for any other protocol lets URL fall back to its built-in handlers.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws java.io.IOException {
                    OPENED.add(u.toString());
                    // The appId is the value of a leading appId= parameter: for the query
                    // "appId=m1&x=1" it is "m1". A query that doesn't start with appId= is left
                    // whole by replaceFirst, and a missing query gives "".
                    String appId = u.getQuery() == null ? "" : u.getQuery().replaceFirst("^appId=([^&]*).*", "$1");
                    // A body in CANNED answers without any network; any other appId is forwarded
                    // through standIn's JDK handler.
                    return CANNED.containsKey(appId) ? canned(u, CANNED.get(appId)) : new URL(standIn, u.toExternalForm()).openConnection();
                }
            });
        }
        AndroidHost.prepare();
        // EventBus rejects a second registration of the same subscriber, and building GameActivity
        // below registers AccountManager again, so any registration left by an earlier test is
        // removed first.
        if (EventBus.getDefault().isRegistered(AccountManager.getInstance())) EventBus.getDefault().unregister(AccountManager.getInstance());
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A lookup in an earlier test can leave this static true; the continuous checks expect it
        // to start false.
        TuttiInfo.Continuous_flag = false;
    }

    /**
     * connect and disconnect do nothing and every getInputStream call returns a fresh stream over
     * the UTF-8 bytes of body, so the code can read the answer more than once.
     */
    private static HttpsURLConnection canned(URL u, String body) {
        return new HttpsURLConnection(u) {
            @Override public InputStream getInputStream() { return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)); }
            @Override public String getCipherSuite() { return null; }
            @Override public Certificate[] getLocalCertificates() { return null; }
            @Override public Certificate[] getServerCertificates() { return null; }
            @Override public void disconnect() { }
            @Override public boolean usingProxy() { return false; }
            @Override public void connect() { }
        };
    }

    /**
     * Runs a match for appId with user "user1" and returns its first callback. The assert fails
     * the test if none arrives within the await limit.
     */
    private String match(String appId) throws InterruptedException {
        calls.clear();
        TuttiInfo.getInstance().init(game, game, appId, "user1", true, false, rec(OnAdsInitListener.class, calls));
        assertTrue(AndroidHost.await(() -> !calls.isEmpty(), 15));
        return calls.get(0);
    }

    /**
     * Runs a lookup for appId with the "eidos1" type and returns the first callback from the
     * OnTuInitListener.
     */
    private String lookup(String appId) throws InterruptedException {
        calls.clear();
        TuttiInfo.getInstance().LookupInfo(appId, "user1", game, "eidos1", rec(OnTuInitListener.class, calls));
        assertTrue(AndroidHost.await(() -> !calls.isEmpty(), 15));
        return calls.get(0);
    }

    @Test
    public void matchAnswersByStatusAndContent() throws Exception {
        // Each row is an appId used only here, so its CANNED body can't clash with others, the
        // body served for it, and the expected first callback. m1 shows that status and hasAds
        // given as strings are accepted; m8 is an empty body and m9 a body that isn't JSON.
        String[][] rows = {
                {"m1", "{\"status\":\"200\",\"content\":{\"hasAds\":\"2\"}}", "onContinuity"},
                {"m2", "{\"status\":5000,\"content\":{}}", "onFailed:服务端错误或者服务端异常，请确认服务端正确"},
                {"m3", "{\"status\":302,\"content\":{}}", "onFailed:未知异常或错误，请确认错误原因"},
                {"m4", "{\"content\":{\"hasAds\":1}}", "onFailed:json格式有问题，请确认格式为status"},
                {"m5", "{\"status\":200}", "onFailed:json格式有问题，请确认格式为content"},
                {"m6", "{\"status\":200,\"content\":{}}", "onFailed:json格式有问题，请确认格式为hasAds"},
                {"m7", "{\"status\":200,\"content\":{\"hasAds\":3}}", "onFailed:内容不为boolean，匹配请求失败"},
                {"m8", "", "onFailed:访问服务器失败，请确认服务器能正常访问或访问链接没问题"},
                {"m9", "<html>", "onFailed:网络有问题，请确认网络正常"},
        };
        // ButtonFlag is reset for every row so each row's final value comes from that row's answer
        // alone: only a failed match sets it, and only onContinuity sets AdsInitFlag.
        for (String[] row : rows) {
            CANNED.put(row[0], row[1]);
            TuttiManager.ButtonFlag = false;
            assertEquals(row[0], row[2], match(row[0]));
            assertEquals(row[0], row[2].equals("onContinuity"), TuttiInfo.AdsInitFlag);
            assertEquals(row[0], !row[2].equals("onContinuity"), TuttiManager.ButtonFlag);
        }
        calls.clear();
        // No await: an empty userId is refused before any request, and exactly one callback
        // arrives.
        TuttiInfo.getInstance().init(game, game, "tt20001", "", true, false, rec(OnAdsInitListener.class, calls));
        assertEquals(Collections.singletonList("onFailed:userId为空，请填写正确userId"), calls);
    }

    @Test
    public void lookupAnswersAndContinuousRule() throws Exception {
        // continuous only counts after a match with hasAds 1
        assertEquals("onContinuity", match("tt20002"));
        // tt20002 is not in CANNED, so both requests are forwarded; this lookup yields two
        // available entries and leaves the continuous flag off.
        assertEquals("onSucceed", lookup("tt20002"));
        assertEquals(2, TuttiInfo.availableInfoList.size());
        assertFalse(TuttiInfo.Continuous_flag);
        // After the onChange match for tt20003, that lookup's answer turns Continuous_flag on.
        assertEquals("onChange", match("tt20003"));
        assertEquals("onSucceed", lookup("tt20003"));
        assertTrue(TuttiInfo.Continuous_flag);
        // The iterator is taken before the next lookup replaces the list and has already passed
        // the first entry.
        Iterator<AvailableInfo> held = TuttiInfo.getInstance().getAvailableInfoList().iterator();
        held.next();
        assertEquals("onSucceed", lookup("tt20001"));
        assertEquals("tt20003_102", held.next().getAdPosId()); // a reader mid-loop keeps the whole old list
        // The tt20001 lookup's own answer turns the flag off again, and its first entry carries
        // the link and package name checked below.
        assertFalse(TuttiInfo.Continuous_flag);
        assertEquals("tt20001_101", TuttiInfo.availableInfoList.get(0).getAdPosId());
        assertEquals("https://landing.vendor.example/game", TuttiInfo.availableInfoList.get(0).getLink());
        assertEquals("com.example.game", TuttiInfo.availableInfoList.get(0).getPackageName());

        // A null body leaves CANNED untouched, so " " is forwarded and answered by the server. l6
        // (no list) gives the same failure as l4 (empty list), while l7 fails on the missing
        // continuous value even though it has a list.
        String[][] rows = {
                {" ", null, "onFailed:客户端错误，参数错误或者签名错误，请确认格式正确"}, // the stand-in's 4000
                {"l1", "{\"status\":5000}", "onFailed:服务端错误或者服务端异常，请确认服务端正确"},
                {"l2", "{\"status\":302}", "onFailed:未知异常或错误，请确认错误原因"},
                {"l3", "{\"status\":200}", "onFailed:content获取到的参数为空"},
                {"l4", "{\"status\":200,\"content\":{\"continuous\":false,\"availableAds\":[]}}", "onFailed:获取的available列表为空，请确认服务端有正确资源"},
                {"l6", "{\"status\":200,\"content\":{\"continuous\":false}}", "onFailed:获取的available列表为空，请确认服务端有正确资源"},
                {"l7", "{\"status\":200,\"content\":{\"availableAds\":[]}}", "onFailed:获取continuous结果失败，请确认continuous的值为boolean值"},
                {"l5", "", "onFailed:lookup访问服务器失败，请确认服务器能正常访问或访问链接没问题"},
        };
        for (String[] row : rows) {
            // Every row except " " has its body in CANNED; row[2] is the only callback compared.
            if (row[1] != null) CANNED.put(row[0], row[1]);
            assertEquals(row[0], row[2], lookup(row[0]));
        }
        assertEquals("tt20001_101", TuttiInfo.availableInfoList.get(0).getAdPosId()); // a failed lookup keeps the list
    }

    /** The screen that showing the loaded ad starts: image or gif popup, video, or none. */
    private String shown() {
        // getNextStartedActivity removes the intent it returns, so each call reports one show and
        // a later call can't see it again.
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent == null) return "none";
        // A VideoLayout component means video; any other started screen is a popup whose IsGif
        // extra picks gif or image.
        if (intent.getComponent().getClassName().endsWith("VideoLayout")) return "video";
        return "yes".equals(intent.getStringExtra("IsGif")) ? "gif" : "image";
    }

    @Test
    public void splashAndInterstitialPickTheScreenBySuffix() throws Exception {
        // Both singletons report into calls, which the download-failure count below relies on.
        TuttiSplash.getInstance().SetTuttiSplashListener(rec(TuttiSplashListener.class, calls));
        TuttiInsert.getInstance().SetTuttiInsertListener(rec(TuttiInsertListener.class, calls));
        TuttiSplash.getInstance().loadSplash("https://ad.adservice.example/files/x.png", null); // refused: only logged
        // A row's third entry, when given, would override the interstitial's expected screen;
        // matching is case-insensitive (x.PNG) and a name with no suffix opens nothing.
        String[][] rows = {{"x.png", "image"}, {"x.jpg", "image"}, {"x.gif", "gif"}, {"x.mp4", "video"},
                {"x.jpeg", "image"}, {"x.PNG", "image"}, {"x", "none"}}; // splash, interstitial if other
        for (String[] row : rows) {
            String url = "https://ad.adservice.example/files/" + row[0]; // not served: nothing is cached
            // Show follows load at once, before any download ends, so the screen is picked from
            // the URL suffix and not from a cached file.
            TuttiSplash.getInstance().loadSplash(url, game);
            TuttiSplash.getInstance().showSplash();
            assertEquals("splash " + row[0], row[1], shown());
            TuttiInsert.getInstance().loadInsertAds(url, game);
            TuttiInsert.getInstance().ShowInsertAds();
            assertEquals("interstitial " + row[0], row.length > 2 ? row[2] : row[1], shown());
        }
        // the 12 downloads of known types fail (not served) before the next test
        assertTrue(AndroidHost.await(() -> calls.stream().filter(c -> c.startsWith("onLoadingFailed")).count() == 12, 15));

        // a popup with nothing cached reports only a failed show
        calls.clear();
        // With an empty cache path the popup has no file to show.
        GetDownloadCache.getInstance().CacheAddress = "";
        game.startActivity(new Intent(game, PopUpWindow.class).putExtra("type", "eidos1").putExtra("IsGif", "no"));
        // The popup finishes itself at once, and onShowFailed is its only callback.
        assertTrue(AndroidHost.startNext(game).isFinishing());
        assertEquals(Collections.singletonList("onShowFailed:CacheAddress is empty"), calls);
    }

    @Test
    public void adCallsReportFailuresAndFreeTheButtons() throws Exception {
        // Set before the calls below so the later asserts show that failures leave it set.
        TuttiManager.ButtonFlag = true;
        TuttiVideo.getInstance().ShowRewardAds(); // nothing loaded: only logged
        assertEquals("none", shown());
        // the match passes, the lookup names a video the server doesn't have
        CANNED.put("r1", "{\"status\":200,\"content\":{\"hasAds\":\"1\",\"continuous\":false,\"availableAds\":[{\"adPosId\":\"r1_1\","
                + "\"ossUrl\":\"https://ad.adservice.example/files/none.mp4\",\"link\":[\"x\"],\"packageName\":[\"p\"]}]}}");
        // TuttiManager.Init reads the app id from this meta-data key.
        WelretiaSDK.getInstance().getMetaData().putString("TUTTIDATA_APPID", "r1");
        TuttiManager.getInstance().Init(game, game, true, false, rec(OnAdsInitListener.class, calls));
        assertTrue(AndroidHost.await(() -> calls.contains("onChange"), 15));
        calls.clear();
        // Eidos3 yields two callbacks in this order: the lookup's onSucceed, then the ad
        // listener's onFailed when the video can't be fetched.
        TuttiManager.getInstance().Eidos3(rec(OnTuInitListener.class, calls), rec(IAdsListener.class, calls));
        assertTrue(AndroidHost.await(() -> calls.size() == 2, 15));
        assertEquals("onSucceed", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).startsWith("onFailed:"));
        assertTrue(TuttiManager.ButtonFlag);

        // no device id: told once, nothing loads
        game.getSharedPreferences("tuttidata", 0).edit().putString("device_id", "").commit();
        calls.clear();
        TuttiManager.getInstance().LEidos3(rec(OnTuInitListener.class, calls));
        assertTrue(TuttiManager.ButtonFlag);
        TuttiManager.getInstance().Init(game, game, true, false, rec(OnAdsInitListener.class, calls));
        // The three-unit wait proves no third callback arrives: LEidos3 and Init each fail once
        // and nothing loads.
        assertFalse(AndroidHost.await(() -> calls.size() > 2, 3));
        assertEquals(Arrays.asList("onFailed:UserID is null", "onFailed:UserID is null"), calls);

        // a new init without an app id fails; each later ad call is still answered
        game.getSharedPreferences("tuttidata", 0).edit().putString("device_id", "dev1").commit();
        WelretiaSDK.getInstance().getMetaData().putString("TUTTIDATA_APPID", "");
        // The answer to this Init is cleared unchecked; only the two LEidos2 calls after it are
        // compared.
        TuttiManager.getInstance().Init(game, game, true, false, rec(OnAdsInitListener.class, calls));
        calls.clear();
        TuttiManager.getInstance().LEidos2(rec(OnTuInitListener.class, calls));
        TuttiManager.getInstance().LEidos2(rec(OnTuInitListener.class, calls));
        // Both LEidos2 calls fail at once with the same message, with no await needed.
        assertEquals(Collections.nCopies(2, "onFailed:context and appid should never be null while init"), calls);
    }

    @Test
    public void adFileCacheHitsOnlyWhenTheSizeMatches() throws Exception {
        String url = "https://ad.adservice.example/files/ad.gif";
        StillGifListener listener = rec(StillGifListener.class, calls);
        // A first download reports onLoadStart and then onLoadingSuccess, and leaves CacheAddress
        // pointing at the saved file.
        GetDownloadCache.getInstance().DownloadCache(game, url, listener);
        assertTrue(AndroidHost.await(() -> calls.contains("onLoadingSuccess"), 15));
        assertEquals("onLoadStart", calls.get(0));
        File file = new File(GetDownloadCache.getInstance().CacheAddress);
        // The file under stubs/ads is the one served, so its length is the size a full download
        // must have.
        byte[] served = Files.readAllBytes(Paths.get("stubs/ads/ad.gif"));
        assertEquals(served.length, file.length());

        calls.clear();
        // A cache hit answers synchronously with only onLoadingSuccess, opens no new connection to
        // the URL, and keeps the same path.
        GetDownloadCache.getInstance().DownloadCache(game, url, listener);
        assertEquals(Collections.singletonList("onLoadingSuccess"), calls); // a hit, at once
        assertEquals(file.getPath(), GetDownloadCache.getInstance().CacheAddress);
        assertEquals(1, OPENED.stream().filter(url::equals).count());

        // Three bytes differ from the served size, so the next call downloads again: a second
        // request, and the file regains its full length.
        Files.write(file.toPath(), new byte[]{1, 2, 3}); // not the size the server gave
        calls.clear();
        GetDownloadCache.getInstance().DownloadCache(game, url, listener);
        assertTrue(AndroidHost.await(() -> calls.contains("onLoadingSuccess"), 15));
        assertEquals("onLoadStart", calls.get(0));
        assertEquals(2, OPENED.stream().filter(url::equals).count());
        assertEquals(served.length, file.length());

        // a video, then an image before the video is in: each caller hears of its own file
        List<String> video = new CopyOnWriteArrayList<>();
        calls.clear();
        // The video and the image download overlap; the image listener must see exactly one
        // success, for its own file, and none meant for the video's listener.
        GetDownloadCache.getInstance().DownloadCache(game, "https://ad.adservice.example/files/ad.mp4", rec(VideoListener.class, video));
        GetDownloadCache.getInstance().DownloadCache(game, "https://ad.adservice.example/files/ad.png", listener);
        assertTrue(AndroidHost.await(() -> video.contains("onLoadingSuccess") && calls.contains("onLoadingSuccess"), 15));
        assertEquals(1, calls.stream().filter("onLoadingSuccess"::equals).count());
    }
}

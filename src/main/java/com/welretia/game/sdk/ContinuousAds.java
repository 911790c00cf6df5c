/*
 * Chains splash ads: a first load through TuttiSplash shows the splash once caching succeeds, and
 * each close shows another splash from the URL saved in preferences. One shared instance comes
 * from getInstance, and each call overwrites the activity, URL and flag fields it holds.
 * TuttiInfo.Continuous_second is set while a splash is on screen and cleared when it closes.
 */
package com.welretia.game.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.welretia.game.sdk.Function.DownloadCacheListener;
import com.welretia.game.sdk.splash.TuttiSplash;
import com.welretia.game.sdk.splash.TuttiSplashListener;
import com.welretia.game.sdk.util.FileUtil;

public class ContinuousAds extends Activity {
    private static int i = 0;
    String gifUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1591858713419&di=a6ae88563b2a821c07dc4fb0c7e0a399&imgtype=0&src=http%3A%2F%2Fimg2.100bt.com%2Fupload%2Fttq%2F20121029%2F1351501394920.gif";
    String url = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2387296049,4035594974&fm=26&gp=0.jpg";
    String videoUrl = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
    private Boolean flag;
    private Activity activity;
    private TuttiSplashListener tuttiSplashListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the instance built by the nested Init holder, which the JVM creates once, when Init
     * is first initialised on the first call.
     */
    public static ContinuousAds getInstance() {

        return Init.Instance;
    }

    private void ContinuousAds() {

    }

    /**
     * Declared void, so this is an ordinary method rather than a constructor; it only stores the
     * activity and flag on the instance.
     */
    public void ContinuousAds(Activity activity, Boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    /**
     * A load starts only when isFirst is true; with false it just records the URL and activity.
     * Loading results other than success are ignored.
     */
    public void SplashContinuousLoadAds(final Activity activity, Boolean isFirst, String url) {
        this.url = url;
        if (isFirst) {
            TuttiSplash.getInstance().loadSplash(url, activity, new DownloadCacheListener() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoading() {
                }

                @Override
                public void onLoadingFailed(String error) {
                }

                @Override
                public void onLoadingSuccess() {
                    // Showing waits for the load to finish, so the splash is already cached when
                    // it is displayed.
                    SplashContinuousShowAds(activity);
                }
            });
            isFirst = false;
        }
        this.activity = activity;
    }

    public void SplashContinuousShowAds(final Activity activity) {
        this.activity = activity;
        TuttiSplash.getInstance().showSplash(new TuttiSplashListener() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadingSuccess() {

            }

            @Override
            public void onLoadingFailed(String error) {

            }

            @Override
            public void onShowSuccess() {
                // Set only once a splash has actually been shown, so it stays false after a show
                // failure.
                TuttiInfo.Continuous_second = true;
            }

            @Override
            public void onShowFailed(String error) {

            }

            @Override
            public void onShowFinish() {
            }

            // The next splash uses the URL stored under key "url" in the "URL" preferences, not
            // the url field, so it follows whatever was saved there last.
            @Override
            public void onClose(Boolean IsCompulsory) {
                TuttiInfo.Continuous_second = false;
                TuttiSplash.getInstance().showSplash(FileUtil.getPreferences(activity, "URL", "url"));
            }

            @Override
            public void onClickLoading() {

            }
        });
    }


    private static class Init {
        static ContinuousAds Instance = new ContinuousAds();
    }

}

/*
 * Runs the example game once from start to finish and prints each step to standard output through
 * GameActivity.report. The single test prepares the host, starts GameActivity, waits for the init
 * line and opens the login dialog, reporting the dialog's visible labels. It then inits ads and
 * asks TuttiManager for a splash, an interstitial and a rewarded video. Each time it waits for the
 * activity the SDK started and creates it with AndroidHost.startNext. No assertion is made and the
 * await results are ignored, so it reports whatever came back within each time limit.
 */
package com.welretia.example;

import android.app.Dialog;
import android.widget.TextView;

import com.welretia.game.sdk.TuttiManager;
import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.OnAdsInitListener;
import com.welretia.sdk.OnTuInitListener;
import com.welretia.sdk.WelretiaSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example host, run by the README's start command: the game starts the SDK and logs in, then
 * starts the ads (init, splash, interstitial, rewarded video), and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        AndroidHost.prepare();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The first result is the init callback; the login below assumes the SDK is up.
        AndroidHost.await(() -> !game.results.isEmpty(), 10);

        WelretiaSDK.getInstance().login();
        // The wait ends once any dialog has been shown, and the dialog is read again below in case
        // none came.
        AndroidHost.await(() -> ShadowDialog.getLatestDialog() != null, 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reports whether the dialog is still up and the non-empty texts of its views joined by "
        // | ".
        game.report("login dialog showing: " + (dialog != null && dialog.isShowing()) + ", options: " + labels(dialog));

        // The fourth argument is the preload flag AdsJobsTest's init helper passes, false here so
        // nothing is preloaded.
        TuttiManager.getInstance().Init(game, game, true, false, new OnAdsInitListener() {
            @Override
            public void onChange() {
                game.report("ads init: match hasAds 1 (onChange)");
            }

            @Override
            public void onContinuity() {
                game.report("ads init: match hasAds 2 (onContinuity)");
            }

            @Override
            public void onFailed(String error) {
                game.report("ads init failed: " + error);
            }
        });
        // Waits for a third line: init, the login dialog report, then one of the three ads-init
        // outcomes.
        AndroidHost.await(() -> game.results.size() > 2, 15);

        TuttiManager.getInstance().Eidos1(listener(game, "splash"));
        AndroidHost.await(() -> shadowOf(game).peekNextStartedActivity() != null, 15);
        // startNext consumes the intent Eidos1 left on the game and creates, shows and focuses
        // that activity.
        android.app.Activity splash = AndroidHost.startNext(game);
        game.report("splash screen showing: " + splash);
        // The splash starts the next screen itself, so the wait watches the splash's shadow, not
        // the game's.
        AndroidHost.await(() -> shadowOf(splash).peekNextStartedActivity() != null, 15);
        game.report("after the splash: " + AndroidHost.startNext(splash));
        // Called without checking the splash outcome; the interstitial starts its own activity
        // from the game.
        TuttiManager.getInstance().Eidos2(listener(game, "interstitial"));
        AndroidHost.await(() -> shadowOf(game).peekNextStartedActivity() != null, 15);
        game.report("interstitial screen showing: " + AndroidHost.startNext(game));
        TuttiManager.getInstance().Eidos3(listener(game, "rewarded video"), new IAdsListener() {
            @Override
            public void onAdsLoaded() {
                game.report("rewarded video loaded");
            }

            @Override
            public void onAdsComplete() {
                game.report("rewarded video complete");
            }
        });
        AndroidHost.await(() -> shadowOf(game).peekNextStartedActivity() != null, 15);
        game.report("rewarded video screen showing: " + AndroidHost.startNext(game));
    }

    /**
     * One listener per ad kind, differing only in the prefix of its report lines.
     */
    private static OnTuInitListener listener(GameActivity game, String name) {
        return new OnTuInitListener() {
            @Override
            public void onSucceed() {
                game.report(name + ": lookup succeeded, loading the ad file");
            }

            @Override
            public void onFailed(String error) {
                game.report(name + " failed: " + error);
            }
        };
    }

    private static String labels(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        if (dialog != null) {
            // Walks the dialog's whole decor view, so labels from every nested layout are found.
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collect(android.view.View view, StringBuilder text) {
        // A TextView with text is appended and not descended into; an empty one adds nothing. Two
        // buttons "A" and "B" give "A | B".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(text.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}

// Stand-in for the Pangle (bytedance openadsdk) SDK's TTSplashAd: a placeholder splash view
// ("Splash Ad" and the app name, with a "Skip" label at the top right). On the main looper:
// onAdShow 100 ms after the listener is set, then onAdTimeOver 3000 ms later unless "Skip" is
// clicked first (onAdSkip at once, no time-over). A click on the view gives onAdClicked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    static final int SHOW_DELAY = 100;
    static final int SHOW_TIME = 3000;
    /** The one kind of interaction the placeholder reports with show and click. */
    static final int INTERACTION_TYPE = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout view;
    private final TextView skip;
    private AdInteractionListener listener;

    private final Runnable show = new Runnable() {
        @Override
        public void run() {
            listener.onAdShow(view, INTERACTION_TYPE);
            handler.postDelayed(timeOver, SHOW_TIME);
        }
    };

    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            skip.setOnClickListener(null);
            listener.onAdTimeOver();
        }
    };

    TTSplashAd(Context context, String appName) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(21, 101, 192));
        TextView text = new TextView(context);
        text.setText("Splash Ad\n" + appName);
        text.setTextColor(Color.WHITE);
        text.setTextSize(32);
        text.setGravity(Gravity.CENTER);
        view.addView(text, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skip = new TextView(context);
        skip.setText("Skip");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.argb(128, 0, 0, 0));
        skip.setPadding(24, 12, 24, 12);
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener adListener) {
        listener = adListener;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(view, INTERACTION_TYPE);
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(show);
                handler.removeCallbacks(timeOver);
                skip.setOnClickListener(null);
                listener.onAdSkip();
            }
        });
        handler.postDelayed(show, SHOW_DELAY);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}

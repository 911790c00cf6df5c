// Stand-in for the GDT (Tencent ads) SDK's SplashAD. No ad network: 100 ms after
// fetchAndShowIn, on the main looper, a blank position id ends in onNoAD; any other adds a
// placeholder splash view ("Splash Ad", with a "Skip" label at the top right) to the container
// and calls onADPresent, onADExposure and onADTick(3000), then onADTick(2000) and onADTick(1000)
// a second apart, and onADDismissed a second after the last tick. A click on "Skip" ends the
// ticks and calls onADDismissed at once; a click on the view calls onADClicked. The fetch is
// local, so it always ends within fetchDelay.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    static final int FETCH_DELAY = 100;
    static final int SHOW_TIME = 3000;
    static final int TICK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity context;
    private final String posId;
    private final SplashADListener listener;
    private long remaining = SHOW_TIME;
    private TextView skip;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining <= 0) {
                skip.setOnClickListener(null);
                listener.onADDismissed();
                return;
            }
            listener.onADTick(remaining);
            remaining -= TICK;
            handler.postDelayed(this, TICK);
        }
    };

    /**
     * appId and fetchDelay are ignored here. In GDT, fetchDelay caps how long the fetch may take.
     */
    public SplashAD(Activity context, String appId, String posId, SplashADListener listener,
                    int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.trim().isEmpty()) {
                    listener.onNoAD(new AdError(4001, "posId is blank"));
                    return;
                }
                container.addView(splashView());
                listener.onADPresent();
                listener.onADExposure();
                tick.run();
            }
        }, FETCH_DELAY);
    }

    private View splashView() {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(46, 125, 50));
        TextView text = new TextView(context);
        text.setText("Splash Ad");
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
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(tick);
                skip.setOnClickListener(null);
                listener.onADDismissed();
            }
        });
        return view;
    }
}

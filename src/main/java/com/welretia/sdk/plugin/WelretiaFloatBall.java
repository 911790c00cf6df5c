/*
 * Shows the player's nickname as a label in the top-left corner of the current activity's content
 * area. initFloatBall has to be called before showFloatBall, because showFloatBall uses the stored
 * activity directly. Each show runs on the UI thread, reuses the existing label while the activity
 * has not changed, and builds and adds a new one when it has.
 */
package com.welretia.sdk.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 悬浮球：游戏画面左上角显示用户昵称的按钮
 */
public class WelretiaFloatBall {

    private static WelretiaFloatBall instance;

    private Activity activity;

    private TextView ballView;

    private WelretiaFloatBall() {
    }

    public static WelretiaFloatBall getInstance() {
        if (instance == null) {
            instance = new WelretiaFloatBall();
        }
        return instance;
    }

    public void initFloatBall(Activity activity) {
        this.activity = activity;
    }

    public void showFloatBall(String token, final String nickName, String userId, String iconUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //换了Activity时重新添加
                if (ballView == null || ballView.getContext() != activity) {
                    ballView = new TextView(activity);
                    ballView.setBackgroundColor(Color.parseColor("#CC2D6CDF"));
                    ballView.setTextColor(Color.WHITE);
                    // These padding values are raw pixels, not dp.
                    ballView.setPadding(24, 12, 24, 12);
                    // android.R.id.content is the activity's content FrameLayout; a child added
                    // last is drawn above the game's views.
                    FrameLayout content = activity.findViewById(android.R.id.content);
                    content.addView(ballView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
                }
                ballView.setText(nickName);
            }
        });
    }
}

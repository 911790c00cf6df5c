/*
 * Host activity the tests drive. onCreate inits WelretiaSDK with a listener that turns each
 * callback into a line, printed and appended to results in the order received. onPause and
 * onResume are passed to the SDK.
 */
package com.welretia.example;

import android.app.Activity;
import android.os.Bundle;

import com.welretia.sdk.PayResult;
import com.welretia.sdk.UserInfo;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.WelretiaSDKListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's activity: it starts the SDK, forwards its pause and resume, and prints
 * every result the SDK hands back.
 */
public class GameActivity extends Activity {

    /**
     * Tests read this by index: results[0] is the init line and later entries are login or failure
     * lines.
     */
    public final List<String> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WelretiaSDK.getInstance().init(this, new WelretiaSDKListener() {
            @Override
            public void onInitialized() {
                report("init: initialized");
            }

            @Override
            public void onInitializeFailed(String msg) {
                // Login failures come through this callback too, so tests see them as "init or
                // login failed: ..." lines.
                report("init or login failed: " + msg);
            }

            @Override
            public void onLogin(UserInfo userInfo) {
                report("login: " + userInfo.getAccount() + " (user " + userInfo.getUserId() + ")");
            }

            @Override
            public void onPaid(PayResult payResult, double money) {
                report("paid: " + payResult.getOrderId() + " " + money);
            }

            @Override
            public void onPayFailed(String msg) {
                report("pay failed: " + msg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // LoginJobsTest relies on these two calls to rerun the SDK's time check after a pause.
        WelretiaSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WelretiaSDK.getInstance().onResume();
    }

    public void report(String line) {
        // Printing lets ExampleRun's output show each result; the list is what assertions read.
        System.out.println("[game] " + line);
        results.add(line);
    }
}

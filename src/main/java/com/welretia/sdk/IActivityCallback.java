/*
 * Declares one method per Android Activity lifecycle or event callback, each with the same
 * parameters as Android's own, so an implementer can follow a host Activity's life step by step.
 */
package com.welretia.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏Activity生命周期回调
 */
public interface IActivityCallback {

    void onCreate();

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onRestart();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void attachBaseContext(Context context);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onBackPressed();

    /**
     * grantResults lines up by index with permissions; requestCode is the value given to
     * requestPermissions.
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}

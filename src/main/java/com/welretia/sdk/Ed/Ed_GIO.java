package com.welretia.sdk.Ed;

/**
 * Receives the SplashAD callbacks that MainActivity.g_dt forwards unchanged; onNoAD gets the
 * error as text.
 */
public interface Ed_GIO {
    /**
     * The error arrives as text, not as the error object.
     */
    void onNoAD(String error);

    void onADTick(long millisUntilFinished);

    void onADPresent();

    void onADExposure();

    void onADDismissed();

    void onADClicked();
}

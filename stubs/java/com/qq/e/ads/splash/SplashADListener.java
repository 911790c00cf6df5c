// Stand-in for the GDT (Tencent ads) SDK's SplashADListener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onNoAD(AdError error);

    void onADTick(long millisUntilFinished);

    void onADPresent();

    void onADExposure();

    void onADDismissed();

    void onADClicked();
}

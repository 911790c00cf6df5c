/*
 * Splash callback type extending StillGifListener; each method here overrides one of its load,
 * show, click or close callbacks, so a splash listener can be passed where StillGif expects its
 * listener.
 */
package com.welretia.game.sdk.splash;

import com.welretia.game.sdk.Function.StillGif.StillGifListener;

public interface TuttiSplashListener extends StillGifListener {
    @Override
    void onClickLoading();

    @Override
    void onClose(Boolean close);

    @Override
    void onLoadStart();

    @Override
    void onLoading();

    @Override
    void onLoadingFailed(String error);

    @Override
    void onLoadingSuccess();

    @Override
    void onShowFailed(String error);

    @Override
    void onShowFinish();

    @Override
    void onShowSuccess();
}

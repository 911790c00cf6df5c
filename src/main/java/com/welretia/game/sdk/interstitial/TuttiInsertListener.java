/*
 * Re-declares nine StillGifListener callbacks, each marked @Override, and adds none of its own. A
 * TuttiInsertListener can therefore be handed to StillGif.loadStill_Gif, as TuttiInsert does, and
 * its method names match Constant's event-string fields.
 */
package com.welretia.game.sdk.interstitial;

import com.welretia.game.sdk.Function.StillGif.StillGifListener;

public interface TuttiInsertListener extends StillGifListener {

    @Override
    void onLoadStart();


    @Override
    void onLoadingSuccess();

    @Override
    void onLoadingFailed(String code);

    @Override
    void onLoading();


    @Override
    void onClickLoading();

    @Override
    void onShowSuccess();

    @Override
    void onShowFailed(String code);

    @Override
    void onShowFinish();

    @Override
    void onClose(Boolean show);


}

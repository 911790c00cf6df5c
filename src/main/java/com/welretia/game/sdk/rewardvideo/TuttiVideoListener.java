package com.welretia.game.sdk.rewardvideo;

import com.welretia.game.sdk.Function.StillGif.StillGifListener;

/**
 * 回调接口
 */
public interface TuttiVideoListener extends StillGifListener {

    /**
     * 视频加载中的回调接口
     */
    public void onLoading();

    /**
     * 视频开始加载的回调接口
     */
    public void onLoadStart();

    /**
     * 视频加载成功的回调接口
     */
    public void onLoadingSuccess();

    /**
     * 视频加载失败的回调接口
     */
    public void onLoadingFailed(String error);

    /**
     * 视频播放成功的回调接口
     */
    public void onShowSuccess();

    /**
     * 视频播放失败的回调接口
     */
    public void onShowFailed(String error);

    /**
     * 视频播放结束的回调接口
     */
    public void onShowFinish();


    /**
     * 视频播放关闭的回调接口
     */
    public void onClose(Boolean isReward);

    /**
     * 点击后正在下载的回调接口
     */
    public void onClickLoading();
}

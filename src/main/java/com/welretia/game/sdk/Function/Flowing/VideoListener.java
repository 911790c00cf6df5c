/*
 * Playback events for the video ad, on top of the DownloadCacheListener callbacks; onClose's flag
 * tells whether viewing completed, and VideoLayout forwards these by stored type.
 */
package com.welretia.game.sdk.Function.Flowing;

import com.welretia.game.sdk.Function.DownloadCacheListener;

public interface VideoListener extends DownloadCacheListener {
    /**
     * 广告开始播放回调
     */
    void onShowSuccess();
    /**
     * 广告播放失败回调
     */
    void onShowFailed(String error);
    /**
     * 广告播放结束回调
     */
    void onShowFinish();
    /**
     * 广告关闭回调
     * @param isclose 是否完成观看
     */
    void onClose(Boolean isclose);
    /**
     * 广告点击回调
     */
    void onClickLoading();
}

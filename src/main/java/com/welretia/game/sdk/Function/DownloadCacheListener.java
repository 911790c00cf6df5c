/*
 * Callbacks reporting start, progress, failure and success of caching a file.
 */
package com.welretia.game.sdk.Function;

public interface DownloadCacheListener {

    void onLoadStart();

    void onLoading();

    void onLoadingFailed(String error);

    void onLoadingSuccess();

}

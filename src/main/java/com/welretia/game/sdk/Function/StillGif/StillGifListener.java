/*
 * Callbacks for one ad image: loading events from DownloadCacheListener plus show, close and click
 * events.
 */
package com.welretia.game.sdk.Function.StillGif;

import com.welretia.game.sdk.Function.DownloadCacheListener;

public interface StillGifListener extends DownloadCacheListener{

	void onShowSuccess();
	
	void onShowFailed(String error);
	
	void onShowFinish();
	
	void onClose(Boolean isClose);
	
	void onClickLoading();
	
	
}

/*
 * Downloads an ad image into GetDownloadCache and launches PopUpWindow to display it. Each load
 * overload hands GetDownloadCache a wrapper listener that forwards only the four loading
 * callbacks: to the caller, and in the three-argument form also to a DownloadCacheListener. Show
 * callbacks are left empty here because PopUpWindow reports them itself. showInterstitial and
 * showGif differ only in the IsGif extra. Both rely on a prior load having set the cache address;
 * otherwise the popup reports onShowFailed and finishes.
 */
package com.welretia.game.sdk.Function.StillGif;

import android.app.Activity;
import android.content.Intent;

import com.welretia.game.sdk.Function.DownloadCacheListener;
import com.welretia.game.sdk.Function.GetDownloadCache;
import com.welretia.game.sdk.interstitial.TuttiInsertListener;
import com.welretia.game.sdk.util.TuttiLogger;

public class StillGif {

	private static final String TAG = "Eidos6";
	private Activity activity;

	/**
	 * Holds the wrapper from the latest load call; each call replaces it.
	 */
	private StillGifListener still_gifListener;
	
	private TuttiInsertListener tuttiInsertListener;
	
	public  StillGif(Activity activity){
		this.activity = activity;
	}

	/**
	 * Both listeners are called without null checks, so each must be non-null.
	 */
	public void loadStill_Gif(String URL, final StillGifListener Listener, final DownloadCacheListener downloadCacheListener){

		GetDownloadCache.getInstance().DownloadCache(activity,URL, still_gifListener = new StillGifListener() {
			@Override
			public void onShowSuccess() {

			}
			@Override
			public void onShowFailed(String error) {

			}
			@Override
			public void onShowFinish() {

			}
			@Override
			public void onClose(Boolean isClose) {

			}
			@Override
			public void onClickLoading() {
			}
			@Override
			public void onLoadingSuccess() {
				Listener.onLoadingSuccess();
				downloadCacheListener.onLoadingSuccess();
				TuttiLogger.d(TAG, "GetSuccess");
			}
			@Override
			public void onLoadingFailed(String error) {
				Listener.onLoadingFailed(error);
				downloadCacheListener.onLoadingFailed(error);
				TuttiLogger.d(TAG, "GetFailed:" + error);
			}
			@Override
			public void onLoading() {
				Listener.onLoading();
				downloadCacheListener.onLoading();

			}
			@Override
			public void onLoadStart() {
				Listener.onLoadStart();
				downloadCacheListener.onLoadStart();
				TuttiLogger.d(TAG, "GetStart");
			}
		});

	}

	/**
	 * Same as the three-argument form, but loading events reach only Listener.
	 */
	public void loadStill_Gif(String URL, final StillGifListener Listener){

		GetDownloadCache.getInstance().DownloadCache(activity,URL, still_gifListener = new StillGifListener() {
			@Override
			public void onShowSuccess() {

			}
			@Override
			public void onShowFailed(String error) {

			}
			@Override
			public void onShowFinish() {

			}
			@Override
			public void onClose(Boolean isClose) {

			}
			@Override
			public void onClickLoading() {
			}
			@Override
			public void onLoadingSuccess() {
				Listener.onLoadingSuccess();
				TuttiLogger.d(TAG, "GetSuccess");
			}
			@Override
			public void onLoadingFailed(String error) {
				Listener.onLoadingFailed(error);
				TuttiLogger.d(TAG, "GetFailed:" + error);
			}
			@Override
			public void onLoading() {
				Listener.onLoading();

			}
			@Override
			public void onLoadStart() {
				Listener.onLoadStart();
				TuttiLogger.d(TAG, "GetStart");
			}
		});

	}

	public void showInterstitial(String type){
		Intent intent = new Intent(activity, PopUpWindow.class);
		intent.putExtra("IsGif", "no");
		// String.valueOf turns a null type into the string "null", so PopUpWindow never reads a
		// null "type" extra from here.
		intent.putExtra("type",String.valueOf(type));
		activity.startActivity(intent);
	}

	public void showGif(String type){
		Intent intent = new Intent(activity, PopUpWindow.class);
		intent.putExtra("IsGif", "yes");
		intent.putExtra("type",String.valueOf(type));
		activity.startActivity(intent);
	}


	
}

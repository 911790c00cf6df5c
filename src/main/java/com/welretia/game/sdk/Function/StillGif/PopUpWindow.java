/*
 * Displays a cached ad image in a full-screen PopupWindow and reports show, click and close events
 * to the SDK's listeners. StillGif starts this activity with the "type" and "IsGif" extras.
 * onCreate reads them and picks the listeners, and the first focused window afterwards builds and
 * shows the popup. A successful show posts a 5-second auto-close, which onPause cancels and
 * onResume reposts. The close button, the auto-close and onDestroy each dismiss the popup. Image
 * taps are gated by the static JumpToURL.allowClick flag, so one successful show allows one jump.
 */
package com.welretia.game.sdk.Function.StillGif;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.welretia.game.sdk.Function.GetDownloadCache;
import com.welretia.game.sdk.TuttiInfo;
import com.welretia.game.sdk.TuttiManager;
import com.welretia.game.sdk.interstitial.TuttiInsert;
import com.welretia.game.sdk.services.DownloadService;
import com.welretia.game.sdk.splash.TuttiSplash;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.JumpToURL;
import com.welretia.game.sdk.util.ResUtil;
import com.welretia.game.sdk.util.TuttiLogger;
import com.bumptech.glide.Glide;

public class PopUpWindow extends Activity implements View.OnClickListener{
	private String type;
	private String IsGif;
	/**
	 * True only from onCreate until the first focused window, so the popup is built once even
	 * though focus can change many times.
	 */
	private boolean isCreate=false;


	private PopupWindow popupWindow;
	private ImageView imageView_close,imageView_iv;
	private static final String TAG = "Eidos5";
	private StillGifListener still_gifListener ;
	/**
	 * Splash-level listener, which may be null; it is checked before every call.
	 */
	private StillGifListener listener;
	/**
	 * Set by GetPreferences from the "type" extra: the interstitial listener for "eidosAll2", the
	 * splash listener otherwise.
	 */
	private StillGifListener adListener;
	/**
	 * Only the one-argument constructor sets this; an instance that Android starts as an activity
	 * uses the no-argument constructor, leaving it null.
	 */
	private Activity context;

	public PopUpWindow(){}
	public  PopUpWindow(Activity context){
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResUtil.getLayoutId(this,"activity_i"));

		TuttiLogger.d(TAG, "onCreate");
		isCreate = true;
		// Must run before still_gifListener fires, because its show callbacks forward to listener
		// and adListener.
		GetPreferences();

		// This local listener fans each show event out to listener, which may be null, and to
		// adListener, which is called without a check. A null adListener throws here. The loading
		// callbacks are left empty because loading is handled in StillGif.
		still_gifListener = new StillGifListener() {
			@Override
			public void onLoadingSuccess() {

			}
			@Override
			public void onLoadingFailed(String error) {

			}
			@Override
			public void onLoading() {

			}
			@Override
			public void onLoadStart() {

			}
			@Override
			public void onShowSuccess() {
				if(listener != null){
					listener.onShowSuccess();
				}
				adListener.onShowSuccess();
				handler.postDelayed(autoCloseRunnable, 5000);
				JumpToURL.allowClick = true;
				TuttiLogger.d(TAG, "SetSuccess");
			}
			@Override
			public void onShowFailed(String error) {
				if(listener != null){
					listener.onShowFailed(error);
				}
				adListener.onShowFailed(error);
				TuttiLogger.d(TAG, "SetFailed:" + error);
			}
			@Override
			public void onShowFinish() {
				if(listener != null){
					listener.onShowFinish();
				}
				adListener.onShowFinish();
				TuttiLogger.d(TAG, "SetFinish");
			}
			@Override
			public void onClose(Boolean isClose) {
				if(listener != null){
					listener.onClose(isClose);
				}
				adListener.onClose(isClose);
				TuttiLogger.d(TAG, "Close");
			}
			@Override
			public void onClickLoading() {
				if(listener != null){
					listener.onClickLoading();
				}
				adListener.onClickLoading();
				TuttiLogger.d(TAG, "ClickLoading");
			}
		};

	}

   	/**
   	 * Reads both extras and resolves the two outer listeners. A type of "eidosAll2" routes show
   	 * events to TuttiInsert, and any other value, including the string "null" that StillGif sends
   	 * for a null type, routes them to TuttiSplash.
   	 */
   	private void GetPreferences(){
		type = getIntent().getStringExtra("type");
		IsGif =getIntent().getStringExtra("IsGif");
		listener = TuttiSplash.getInstance().GetStill_gifListener();
		if(type.equals("eidosAll2")){
			adListener = TuttiInsert.getInstance().GetTuttiInsertListener();
		}else {
			adListener = TuttiSplash.getInstance().GetTuttiSplashListener();
		}
			
    }


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// showAtLocation needs the activity window to be attached, so the popup waits for focus
		// instead of being shown in onCreate.
		if (hasFocus && isCreate) {
			TuttiLogger.d(TAG, "onWindowFocusChanged");
			LayoutInflater inflater = LayoutInflater.from(this);
			// A fresh copy of the layout is inflated for the popup because a View can have only
			// one parent, and the content view already has one.
			View rootview = inflater.inflate(ResUtil.getLayoutId(this,"activity_i"), null);
			ShowPopUpWindow(rootview);
			isCreate = false;
		}
	}

	/**
	 * Builds a full-screen popup that outside touches do not dismiss. The views are looked up
	 * before showImage because it sets the close button's background, and the click listeners are
	 * attached afterwards.
	 */
	public void ShowPopUpWindow(View activity_view) {
		TuttiLogger.d(TAG, "showPopupwindow");
		popupWindow = new PopupWindow(activity_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			popupWindow.setElevation(8);
		}
		popupWindow.setTouchable(true);
		
    	imageView_iv = activity_view.findViewById(ResUtil.getId(this,"iv"));
    	imageView_close = activity_view.findViewById(ResUtil.getId(this,"close"));
    	
		showImage();
		imageView_close.setOnClickListener(this);
		imageView_iv.setOnClickListener(this);
		popupWindow.showAtLocation(activity_view, Gravity.CENTER, 0, 0);
	}
   
   /**
    * onShowSuccess fires once the image is handed to Glide. An empty cache address or any
    * exception reports onShowFailed instead and closes the activity.
    */
   private void showImage(){
		try{
			// CacheAddress is filled by GetDownloadCache during the earlier load; an empty value
			// means no image was cached.
			if(!GetDownloadCache.getInstance().CacheAddress.isEmpty()){
				if(IsGif.equals("yes")){
					String fileName = GetDownloadCache.getInstance().CacheAddress;
					Glide.with(this).load(fileName).into(imageView_iv);

					imageView_close.setBackground(getResources().getDrawable(ResUtil.getDrawable(this,"close")));
				}else{
					String fileName = GetDownloadCache.getInstance().CacheAddress;
					Glide.with(this).load(fileName).into(imageView_iv);

					imageView_close.setBackground(getResources().getDrawable(ResUtil.getDrawable(this,"close")));
				}
				// This call posts the auto-close and enables image clicks, so both exist only
				// after Glide is given the file.
				still_gifListener.onShowSuccess();
			}else{
				still_gifListener.onShowFailed("CacheAddress is empty");
				finish();
			}
		}catch (Exception e){
			still_gifListener.onShowFailed(e.toString());
			e.printStackTrace();
			finish();
		}

   }


	@Override
	public void onClick(View v) {
		// The pending auto-close is removed before finishing so it cannot run again on a finished
		// activity.
		if (v.getId()==ResUtil.getId(this,"close")) {
			still_gifListener.onClose(true);
			handler.removeCallbacks(autoCloseRunnable);
			popupWindow.dismiss();
			finish();
		}else {
			// allowClick is set true in onShowSuccess and cleared on the first tap, so further
			// taps do nothing until the next show.
			if (JumpToURL.allowClick){
				still_gifListener.onClickLoading();
				JumpToURL.allowClick = false;
				// With Continuous_flag set, Continuous_second picks entry 1 of the available list
				// and otherwise entry 0. Without it, NowType picks saved preferences for eidos3 or
				// eidos2, and any other type uses the entry at TuttiManager.availableValue.
				if(TuttiInfo.Continuous_flag){
					if(TuttiInfo.Continuous_second){
						JumpToURL.getInstance().ToUrl(PopUpWindow.this, TuttiInfo.getInstance().getAvailableInfoList().get(1).getLink(),
								TuttiInfo.getInstance().getAvailableInfoList().get(1).getPackageName());

					}else {
						JumpToURL.getInstance().ToUrl(PopUpWindow.this, TuttiInfo.getInstance().getAvailableInfoList().get(0).getLink(),
								TuttiInfo.getInstance().getAvailableInfoList().get(0).getPackageName());
					}
				}else if(TuttiManager.NowType.equals("tutti_eidos3")){
					// The id, link and package name are read from preferences, passing the same
					// type name as the third argument.
					JumpToURL.getInstance().ToUrl(PopUpWindow.this, "eidos3",FileUtil.getPreferences(getApplicationContext(),"Tutti_id","tutti_eidos3"),
							FileUtil.getPreferences(getApplicationContext(),"Tutti_link","tutti_eidos3"),FileUtil.getPreferences(getApplicationContext(),"Tutti_packageName","tutti_eidos3"));
				}else if (TuttiManager.NowType.equals("tutti_eidos2")){
					JumpToURL.getInstance().ToUrl(PopUpWindow.this, "eidos2",FileUtil.getPreferences(getApplicationContext(),"Tutti_id","tutti_eidos2"),
							FileUtil.getPreferences(getApplicationContext(),"Tutti_link","tutti_eidos2"),FileUtil.getPreferences(getApplicationContext(),"Tutti_packageName","tutti_eidos2"));
				}else {
					JumpToURL.getInstance().ToUrl(PopUpWindow.this, TuttiInfo.getInstance().getAvailableInfoList().
									get(TuttiManager.availableValue).getLink(),
							TuttiInfo.getInstance().getAvailableInfoList().get(TuttiManager.availableValue).getPackageName());
				}
			}

		}

	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    	TuttiLogger.d(TAG, "onPause");
    	// Handler.removeCallbacks drops every pending post of the runnable, including the separate
    	// posts made by onResume and onShowSuccess.
    	handler.removeCallbacks(autoCloseRunnable);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	TuttiLogger.d(TAG, "onResume");
    	// Each resume restarts a full 5-second countdown. For example, pausing at second 3 and
    	// resuming gives 5 more seconds, not 2.
    	handler.postDelayed(autoCloseRunnable, 5000);
    }
    
    /**
     * Left empty so the back key does nothing; the popup closes only through the close button, the
     * auto-close or the activity being destroyed.
     */
    @Override
    public void onBackPressed() {
    	
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
		// Dismissing here keeps the popup's window from outliving the activity when it ends some
		// other way.
		if(popupWindow != null&&popupWindow.isShowing()){
			popupWindow.dismiss();//PopuWindow 消除
		}
    	handler.removeCallbacks(autoCloseRunnable);
    	TuttiLogger.d(TAG, "onDestroy");
    }
	
	  
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Only request code 1 is handled. A first result of granted starts DownloadService; an
		// empty or denied result shows a long toast and logs the denial.
		if(requestCode==1){
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Permission Granted
				TuttiLogger.d("权限申请允许");
		        Intent downloadService = new Intent(this, DownloadService.class);
		        startService(downloadService);
		     	
			} else {
				Toast.makeText(this, "缺少必要的权限，请手动设置打开权限", Toast.LENGTH_LONG).show();
				TuttiLogger.d("权限已拒绝");
			}
		}			
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Created when the activity is constructed on the main thread, so autoCloseRunnable runs on
	 * the UI thread.
	 */
	private Handler handler=new Handler();

	private Runnable autoCloseRunnable = new Runnable() {
		@Override
		public void run() {
			// The "eidosAll2" type never closes on its own. Every other type closes after the
			// delay, reporting onClose(true) just as the close button does.
			if(!type.equals("eidosAll2")){
				still_gifListener.onClose(true);
				handler.removeCallbacks(autoCloseRunnable);
				popupWindow.dismiss();
				finish();
			}

		}
	};

}

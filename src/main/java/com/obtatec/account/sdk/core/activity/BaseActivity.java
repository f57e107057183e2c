/*
 * Provides the shared base for the SDK's account screens. onCreate records the creation time,
 * applies a default theme unless a subclass opts out, reads the "channel" extra, fixes the
 * orientation, opens the SDK preferences and then calls the processAfterCreate hook. Between
 * onResume and onPause, mHandler is registered with HandlerManager under mActivityName, and on
 * resume the last message kept for that name is replayed, so a subclass must set both fields
 * before it is resumed. Screens report back either through an "accountStatus" JSON string built by
 * hand or through mSdkErrorCode, which sub-activity results can change.
 */
package com.obtatec.account.sdk.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.dialog.CustomDialog;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.statics.SdkStaticsAssistant;
import com.obtatec.account.sdk.core.utils.GetPhotoUtil;
import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.itf.vo.LoginInfo;

import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	OrientationEventListener mScreenOrientationEventListener;
	protected Handler mHandler;
	protected String mActivityName;
	protected boolean isGNSupport = true;
	protected String mChannel;
	protected GNAccountSDKApplication mApp;
	protected SharedPreferences mSharedPreferences;
	protected long mCreatTime;
	/**
	 * This is the default that setSdkErrorCodeResult reports when neither onActivityResult nor a
	 * subclass has replaced it.
	 */
	protected int mSdkErrorCode = 91008;
	protected static final int REQUEST_CODE_RESET_PASSWORD = 998;
	protected EditText mEt;
	protected Timer mTimer;
	/**
	 * This holds the pending delayed keyboard toggle. Once showSoftKeyboard has run it stays
	 * non-null, and cancelSoftKeyboard uses it as its guard.
	 */
	protected TimerTask mShowKeybordTask;
	/**
	 * Only the most recent transparent dialog is held, because each showFullFilledPopupWindow call
	 * replaces it.
	 */
	Dialog Transparentdialog;
	protected GetPhotoUtil mGetPhotoUtil;
	
	
	
    /**
     * The width is applied after show(), which stretches the window to the full display width and
     * leaves the other attributes unchanged. The CustomDialog overload does the same.
     */
    public void showDialog(final AlertDialog dialog) {
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay(); 
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
        lp.width = display.getWidth(); //设置宽度
        dialog.getWindow().setAttributes(lp); 
	}
    public void showDialog(final CustomDialog dialog) {
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay(); 
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
        lp.width = display.getWidth(); //设置宽度
        dialog.getWindow().setAttributes(lp); 
	}
    
    /**
     * Only an explicit landscape configuration returns false. Portrait and any other value, such
     * as undefined, count as portrait.
     */
    public  boolean isPortarit(){
		Configuration configuration = getResources().getConfiguration(); // 获取设置的配置信息
		int ori = configuration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			return false;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			return true;
		}
		return true;
    }

	/**
	 * A screen may open before AccountService, which otherwise sets the SDK up for the app; the
	 * screens use it from the start (a theme by name before onCreate).
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// The comparison is by reference, so inite runs whenever the singleton holds another
		// context object or none. Later screens skip it once this application context is held.
		if (GNAccountSDKApplication.getInstance().getContext() != newBase.getApplicationContext()) {
			GNAccountSDKApplication.getInstance().inite(newBase.getApplicationContext());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCreatTime = System.currentTimeMillis();
		mApp = GNAccountSDKApplication.getInstance();
		// The white theme applies only when a subclass reports neither its own theme nor a dialog
		// style. It must be set before any content view is inflated.
		if(!hasSelfTheme()&&!isDialogActivity()){
		    this.setTheme(ResourceUtil.getStyleId("gn_account_Theme_AndroidDevelopers_white"));  
		}
		mChannel = getIntent().getStringExtra("channel");
		// The requested orientation is locked to what the device shows now, so a later rotation
		// does not rotate this screen.
		initRequestedOrientationDefault();
		mSharedPreferences = getSharedPreferences(
				GNAccountSDKApplication.getSpName(), MODE_PRIVATE);
		// The hook runs last, so an override can already use mSharedPreferences, mChannel and
		// mApp.
		processAfterCreate();
	}
	
	protected boolean needSetStatusBar(){
		return false;
	}
	
	protected void processAfterCreate(){
	
	}
	


	/**
	 * 将请求的屏幕方向固定为当前方向
	 */
	protected void initRequestedOrientationDefault() {
		// A touch outside a dialog-styled window does not finish the screen.
		setFinishOnTouchOutside(false);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		Configuration configuration = getResources().getConfiguration(); // 获取设置的配置信息
		int ori = configuration.orientation; // 获取屏幕方向
		// An undefined orientation leaves the requested orientation as it was.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The attributes read above are written back unchanged.
		getWindow().setAttributes(params);
	}

	@Override
	protected void onPause() {
		LogUtil.i(mActivityName, "onPause()");
		// The handler is removed before super.onPause, so while paused HandlerManager holds no
		// handler under this name until onResume adds it again.
		HandlerManager.removeHandler(mActivityName);
		super.onPause();
	}

	@Override
	protected void onResume() {
		LogUtil.i(mActivityName, "onResume()");
		super.onResume();
		/**
		 * 取出并执行相对当前Activity 消息队列中的最后一个消息内容
		 */
		Message msg = HandlerManager.getLastMessage(mActivityName);
		// The kept message goes straight to mHandler. If a subclass has not set mHandler, nothing
		// is replayed and null is what gets registered.
		if (null != msg && null != mHandler) {
			mHandler.sendMessage(msg);
		}

		HandlerManager.addHandler(mActivityName, mHandler);
	}

	protected boolean hasSelfTheme() {
		return false;
	}

	@Override
	public void onClick(View v) {

	}

	
	@Override
	 public boolean onTouchEvent(MotionEvent event) {
			// Activity.onTouchEvent only receives touches that no view consumed, so lifting a
			// finger on empty space hides the keyboard.
			if(MotionEvent.ACTION_UP == event.getAction())
			{
				closeKeyboard();
			}
		   return super.onTouchEvent(event);
	}
	
	public void closeKeyboard() {
		InputMethodManager manager = ((InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Only the keyboard tied to mEt's window is hidden. When no mEt was set, nothing happens.
		if(null != mEt){

			manager.hideSoftInputFromWindow(mEt.getWindowToken(), 0);			
		}

	}
	/**
	 * 延迟400毫秒切换软键盘
	 */
	protected void showSoftKeyboard() {
		// Any earlier pending toggle is cancelled first, so repeated calls within 400 ms produce
		// only one toggle.
		cancelSoftKeyboard();
		mShowKeybordTask = new TimerTask() {
			
			@Override
			public void run() {
				InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
				// This runs on the Timer's own thread after the delay. It toggles the keyboard's
				// current state rather than forcing it open.
				manager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		};
		// A new Timer is needed each time because a cancelled java.util.Timer cannot schedule
		// again.
		mTimer = new Timer();
		mTimer.schedule(mShowKeybordTask, 400);
	}
	
	protected void cancelSoftKeyboard(){
		if(null != mShowKeybordTask){
			// Cancelling the Timer ends its thread. The task reference stays, so a repeat call
			// simply cancels again.
			mTimer.cancel();
			mShowKeybordTask.cancel();
		}
	}
	public void onBack() {
		
	}
	protected void showFullFilledPopupWindow() {
		Transparentdialog = new Dialog(this, ResourceUtil.getStyleId("gn_account_Transparent"));
		// Because the dialog is not cancelable, Back does not close it; only
		// dissmissFullFilledPopupWindow does.
		Transparentdialog.setCancelable(false);
		Transparentdialog.show();

	}
	
	protected void dissmissFullFilledPopupWindow() {

		if (null!=Transparentdialog) {
			Transparentdialog.dismiss();
		}
	}
	protected boolean isDialogActivity(){
			return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops a pending keyboard toggle from firing after the screen is destroyed.
		cancelSoftKeyboard();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			// Any returned data replaces mSdkErrorCode, with 0 when the error extra is absent. The
			// request-code checks below can then override it.
			mSdkErrorCode = data.getIntExtra(SdkStaticsAssistant.getErrorKey(),0);
		}
		if(requestCode == 3009){
			if(resultCode != 1018){
				// For request 3009 answered with anything but 1018, the code is forced to 91003
				// and also written back into data.
				mSdkErrorCode = 91003;
				if (data != null) {
					data.putExtra(SdkStaticsAssistant.getErrorKey(), mSdkErrorCode);
				}
			}
		}
		if (requestCode == 3010) {
			if (resultCode != 1004) {
               // For request 3010 answered with anything but 1004, the code becomes the returned
               // error value, or 92008 when there is no data or no such extra.
               mSdkErrorCode = data != null ? data.getIntExtra(SdkStaticsAssistant.getErrorKey(), 92008) : 92008;
			}
		}
	
	}
	protected Intent getResultIntent(final AccountInfoMainRowEntity accountInfo,final PlayerInfoRowEntity playerInfo,String
	token) {
		LogUtil.i("getResultIntent()");
		String accountStatus = null;
		
		// The JSON is concatenated by hand. user_id and pid sit between quotes exactly as given,
		// while tel_no and player_na go through JSONObject.quote, which escapes and wraps them.
		// String.valueOf turns a null into the text null.
		accountStatus = "{\"status\":\"login\"" + ",\"user_id\":\"" + accountInfo.getU()
			+ "\",\"account_type\":\"" + "gionee";
		accountStatus+="\",\"tel_no\":" + JSONObject.quote(String.valueOf(accountInfo.getTn())) + ",\"pid\":\"" + playerInfo.getPid() 
				+ "\",\"player_na\":" + JSONObject.quote(String.valueOf(playerInfo.getNa()));
		// The token is appended as given, without quoting. When it is null, the token key is left
		// out and the object is simply closed.
		if(token!=null){
			accountStatus+=",\"token\":"+token+"}";
		}else{
			accountStatus+= "}";
		}
		
		Intent intent = new Intent();
		intent.putExtra("accountStatus", accountStatus);
		LogUtil.i("accountStatus built, has token = " + (token != null));
		return intent;
	}
	
	protected Intent getResultIntent(LoginInfo loginInfo){
		LogUtil.i("getResultIntent()");
		String accountStatus = null;
		
		// This has the same layout as the overload above, but every value comes from one
		// LoginInfo. Its name fills tel_no, and its token decides whether the token key appears.
		accountStatus = "{\"status\":\"login\"" + ",\"user_id\":\"" + loginInfo.getUid()
			+ "\",\"account_type\":\"" + "gionee";
		accountStatus+="\",\"tel_no\":" + JSONObject.quote(String.valueOf(loginInfo.getName())) + ",\"pid\":\"" + loginInfo.getPid() 
				+ "\",\"player_na\":" + JSONObject.quote(String.valueOf(loginInfo.getPlayerNa()));
		if(loginInfo.getToken()!=null){
			accountStatus+=",\"token\":"+loginInfo.getToken()+"}";
		}else{
			accountStatus+= "}";
		}
		
		Intent intent = new Intent();
		intent.putExtra("accountStatus", accountStatus);
		LogUtil.i("accountStatus built, has token = " + (loginInfo.getToken() != null));
		return intent;
	}
	
	// The login form's parts, which the login screens have; a screen without the form has none.
	public String getmActivityName() { return mActivityName; }
	public void login(String tn, String password, String authCode) {}
	public void setWaitingState(ProgressBar waitingPb) {}
	public void setTn(String tn) {}
	public void setPassword(String password) {}
	public void setPasswordEtText(String password) {}
	public void setVty(String vty) {}
	public String getVty() { return null; }
	public void setVid(String vid) {}
	public int getAuthCodeLayoutVisibility() { return View.GONE; }
	public void setAuthCodeLayoutVisibility(int visibility) {}
	public void setAuthCodeLayoutGone() {}
	public void setAuthCodeInputEtText(String text) {}
	public void setAuthCodeIv(Bitmap bitmap) {}
	public void showErrorInfo(String errorInfo) {}

	/**
	 * This sets RESULT_CANCELED with the current mSdkErrorCode under the shared error key. The
	 * caller still has to call finish().
	 */
	public void setSdkErrorCodeResult(){
	    Intent intent = new Intent();
	    intent.putExtra(SdkStaticsAssistant.getErrorKey(), mSdkErrorCode);
		this.setResult(RESULT_CANCELED, intent);
	}
}

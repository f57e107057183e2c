/*
 * Shows an authorization screen that names the calling app with its icon and label, shows the
 * account that will be used, and logs in on a button tap. The tap sends an auto-login request with
 * the chosen account's user id and pass key. Replies come back as messages to
 * AuthenticationHandler, where one reply triggers a token request and a later reply ends the
 * screen with an "accountStatus" result built from the last player stored for the app id. Error
 * replies show toasts and clear the waiting state. While a request is pending, Back is ignored;
 * otherwise Back returns a cancelled result carrying the latest error code.
 */
package com.obtatec.account.sdk.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.dialog.CustomDialog;
import com.obtatec.account.sdk.core.inferface.BackOnClickListener;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.StatisticsManager;
import com.obtatec.account.sdk.core.statics.SdkStaticsAssistant;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.core.utils.ToastEnumUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GSPAutoLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetTokenHttpParVo;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.AccountInfoMainRowEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAuthorizationActivity extends BaseActivity{

	private static final String TEL_NO = "tel_no";
	private static final String TAG = "AuthenticationActivity";
	private TextView mUsernameTv;
	private Button mLoginBtn;
	private CustomDialog loginDialog;
	private String mUsername;
	private String mUserId;
	private static final String USER_ID = "user_id";
	private ImageView mCallingPackageIv;
	private ImageView mAccountIcon;
	private TextView mCallingPackageTv;
	private boolean mIsWaiting;
	private boolean mShowWhenLocked = false;
	private String mAppid;
	private  AccountInfoMainRowEntity mAccountInfoMainRowEntity;
	/**
	 * This is the cycle length of CountDown's dot animation.
	 */
	private static final int countDown = 4;
	private CountDownTimer mCountDownTime;
	private PlayerInfoRowEntity mPlayerInfoRowEntity ;
	private TextView mChangAccountTV;
	private ProgressBar mWaitPb;
	public static final int Authentication_SUCCESS = 2;
	public static final int Authentication_FAIL = 3;
	/**
	 * Used as the result code when setting up the action bar throws.
	 */
	public static final int Authentication_CANCEL = 4;
	
	class AuthenticationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Every message first refreshes mSdkErrorCode, so a later Back reports the latest
			// login error.
			mSdkErrorCode = SdkStaticsAssistant.getLoginErrorCode(msg, mSdkErrorCode);
			LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);

			int what = msg.what;
			Bundle data = msg.getData();
			// msg.getData() never returns null. A missing "info" falls back to the generic
			// unusual-error string.
			String info = null == data.getString("info") ? getResources().getString(ResourceUtil.getStringId("gn_account_unusual"))
					: data.getString("info");
			switch (what) {
			
			// Case 110 requests a token for mAppid with the account's user id and decoded pass
			// key. The waiting state stays on until a later reply clears it.
			case 110:
	          {
	        	  // With no stored account row the auto-login was made as the current account, so the token is too.
	        	  if (mAccountInfoMainRowEntity == null) {
	        		  mAccountInfoMainRowEntity = DaoFactory.getAccountInfoMainDao().getAccountHostInfo(GNAccountSDKApplication.getInstance().getUser_id());
	        	  }
	        	  GetTokenHttpParVo request = new GetTokenHttpParVo(mAppid, null);
	        	  request.setPk(PassKeyUtil.decodePasskey(mAccountInfoMainRowEntity.getPk()));
	        	  request.setU(mAccountInfoMainRowEntity.getU());
	  			  CommandManager.getToken(mActivityName, request);
	      	  }
	       	  break;
			case 120:
				removeWaitingState();
				// Case 120 builds the result with the token and the last player stored for this
				// app id. With no such player, the screen finishes without setting a result here.
				String token = data.getString("token");
				mPlayerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(mAppid);
				if (mPlayerInfoRowEntity == null) {
					finish();
					return;
				}
				setResult(RESULT_OK, getResultIntent(mAccountInfoMainRowEntity, mPlayerInfoRowEntity, token));
				finish();
				break;
			case 20:
				// A reply with r equal to 1011 deletes the stored player info for this app id
				// before the message is shown.
				if (data.containsKey("r")&&data.getInt("r")==1011) {
					DaoFactory.getAccountInfoMainDao().deletePlayerInfo(mAppid);
				}
				removeWaitingState();
				mApp.showToast(info);
				break;
			case 10:
				removeWaitingState();
				// In case 10, r equal to 1011 ends the screen with a cancelled result instead of
				// staying for a retry.
				if (data.containsKey("r") && data.getInt("r") == 1011) {
					mApp.showToast(getResources().getString(ResourceUtil.getStringId("gn_account_error_1011")));
					setSdkErrorCodeResult();
					finish();
					break;
				}
				// A message equal to the account-or-password error text is shown as the
				// password-only error; any other message is shown as received.
				if (getResources().getString(ResourceUtil.getStringId("gn_account_error_account_or_pwd")).equals(info)) {
					mApp.showToast(getResources().getString(ResourceUtil.getStringId("gn_account_error_pwd")));
				} else {
					mApp.showToast(info);
				}				
				break;
			case 80:
			 {
				Toast.makeText(getApplication(), data.getString("info"), Toast.LENGTH_SHORT).show();
			    break;
			 }
			default:
				LogUtil.e(TAG, "handleMessage() error");
				break;
			}			
		}

	}

@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lock-screen flags are read and applied to the window before base setup and before
		// the content view exists.
		mShowWhenLocked = getIntent().getBooleanExtra("flag_show_when_locked", false);
		LogUtil.e("mShowWhenLocked" + mShowWhenLocked);
		if (mShowWhenLocked) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED  
				      | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
		
		// The app id is read before base setup. It feeds the action bar, the statistics, the login
		// request and the token request.
		mAppid = getIntent().getStringExtra("app_id");
		
		super.onCreate(savedInstanceState);
		
		try{
			// If action bar setup throws, the screen shows a generic toast, returns
			// Authentication_CANCEL and finishes before the views or handler are created.
			Utils.initCustomActionBar(getActionBar(), ResourceUtil.getStringId("gn_account_amigo_account_login"), SDKAuthorizationActivity.this, new BackOnClickListener() {
				
				@Override
				public void onClick() {
					onBack();
				}
			}, true,mAppid);
		} catch(Exception e){
			ToastEnumUtil.builder.displayShort(ResourceUtil.getStringId("gn_account_unusual"));
			setResult(Authentication_CANCEL);
			finish();
			return;
		}

		initView();
		// The handler and name are set here, before onResume registers them with HandlerManager.
		mHandler = new AuthenticationHandler();
		mActivityName = TAG;

	// With no stored player, an account entity is built from the singleton's credentials, and its
	// pass key is encoded so a later decodePasskey returns the original. Otherwise the stored host
	// row for the player's user id is used, which may be null and then leaves the username text
	// unchanged.
	mPlayerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo();
	if (mPlayerInfoRowEntity == null) {
		   mAccountInfoMainRowEntity = new AccountInfoMainRowEntity();
		    mAccountInfoMainRowEntity.setU(GNAccountSDKApplication.getInstance().getUser_id());
		    mAccountInfoMainRowEntity.setPk(PassKeyUtil.encodePasskey(GNAccountSDKApplication.getInstance().getPass_key()));
		    mAccountInfoMainRowEntity.setTn(GNAccountSDKApplication.getInstance().getUsername());
	} else {
		mAccountInfoMainRowEntity = DaoFactory.getAccountInfoMainDao().getAccountHostInfo(mPlayerInfoRowEntity.getU());
	}
	
	if (mAccountInfoMainRowEntity != null) {
		mUsernameTv.setText(mAccountInfoMainRowEntity.getTn());
	}
	
	StatisticsManager.getInstance().addStatisticsByAuthorizationPage(mAppid);
	}
	
	
	private void beginCountDown(int time) {
		
		// For example, time 3 gives 3000 ms at a 500 ms interval, so count starts at 6.
		mCountDownTime = new CountDown(time * 1000, 500);  
	    mCountDownTime.start();
		
	}
	
	class CountDown extends CountDownTimer {
		private int count;

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// count is the number of ticks expected over the whole countdown.
			count = (int) (millisInFuture/countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			try{
				count--;
				// count modulo 4 chooses the suffix: 3 gives one dot, 2 gives two, 1 gives three
				// and 0 leaves the text unchanged. Starting from 6, the ticks give 5 (three dots),
				// 4 (unchanged), 3 (one dot), and so on.
				if(count%countDown ==countDown-1){
					mLoginBtn.setText(getString(ResourceUtil.getStringId("gn_account_will_auto_login"))+".");
				}else if (count%countDown ==countDown-2){
					mLoginBtn.setText(getString(ResourceUtil.getStringId("gn_account_will_auto_login"))+"..");
				}else if (count%countDown ==countDown-3){
					mLoginBtn.setText(getString(ResourceUtil.getStringId("gn_account_will_auto_login"))+"...");
				}
			}catch(Exception e){
				LogUtil.e(e);
			}
		}
		@Override
		public void onFinish() {
		}
		
	}

	private void startLogin() {
		// Without a network, the waiting state is not entered and Utils.handleNoNetWork takes
		// over.
		if (Utils.isNetworkConnected()) {	
			setWaitingState();
			if(mAccountInfoMainRowEntity!=null){
				GSPAutoLoginHttpParVo vo = new GSPAutoLoginHttpParVo(mAppid,mAccountInfoMainRowEntity.getU(),PassKeyUtil.decodePasskey(mAccountInfoMainRowEntity.getPk()),mChannel);
			    vo.setHost(false);
				CommandManager.gspAutoLogin(mActivityName, vo);
			}else{
				// With no account entity, the singleton's user id and pass key are sent as is, the
				// same pass key that onCreate encodes for the built entity.
				GSPAutoLoginHttpParVo vo = new GSPAutoLoginHttpParVo(mAppid,GNAccountSDKApplication.getInstance().getUser_id(),GNAccountSDKApplication.getInstance().getPass_key(),mChannel);
			    vo.setHost(false);
				CommandManager.gspAutoLogin(mActivityName, vo);
			}
	    } else {
	    	Utils.handleNoNetWork();
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling the countdown stops its dots from overwriting the label. setText with an int
		// loads the string resource.
		if (mCountDownTime != null) {
			mCountDownTime.cancel();
			mLoginBtn.setText(ResourceUtil.getStringId("gn_account_authorization_and_login"));
		}		
	}
	
	@SuppressLint("NewApi")
	private void getCallingPackageInfo() {
        // getCallingPackage returns null unless this screen was started for a result. Any failure
        // here is printed and leaves the views as the layout defines them.
        String packName = getCallingPackage();
        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(packName,
                    PackageManager.GET_META_DATA);
            String appName = (String) pm.getApplicationLabel(appInfo);
           //Getting  icon
            Drawable icon = pm.getApplicationIcon(appInfo);
            mCallingPackageIv.setBackgroundDrawable(icon);
            mCallingPackageTv.setText(appName);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	private void initView() {
		LogUtil.e(getCallingPackage());
		setContentView(ResourceUtil.getLayoutId("gn_account_sdk_authentication"));
		mUsernameTv = (TextView) findViewById(ResourceUtil.getId("username_tv"));
		mCallingPackageTv = (TextView)findViewById(ResourceUtil.getId("calling_app_name"));
		mCallingPackageIv = (ImageView)findViewById(ResourceUtil.getId("calling_app_iv"));
		mAccountIcon = (ImageView)findViewById(ResourceUtil.getId("amigo_app_iv"));
		mLoginBtn = (Button) findViewById(ResourceUtil.getId("login_button"));
		mWaitPb = (ProgressBar) findViewById(ResourceUtil.getId("wait_pb"));
		mLoginBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				StatisticsManager.getInstance().clickLoginButon(mAppid);
				// A tap stops the countdown first, so its ticks cannot replace the label while the
				// login is running.
				if (mCountDownTime != null) {
					mCountDownTime.cancel();
					mLoginBtn.setText(ResourceUtil.getStringId("gn_account_authorization_and_login"));
				}
				startLogin();
			}
		});	
		getCallingPackageInfo();	
	}

	@Override
	public void onClick(View view) {
		
	}
	
	@Override
	public void onBackPressed() {
		onBack();
	}
	
	private void setWaitingState() {
		mWaitPb.setVisibility(View.VISIBLE);
		setWaitingState("action");
	}
	private void setWaitingState(String action) {
		// mIsWaiting makes onBack do nothing. It is cleared only by removeWaitingState when a 120,
		// 20 or 10 reply arrives.
		mIsWaiting = true;
		mLoginBtn.setEnabled(false);
		mLoginBtn.setText(ResourceUtil.getStringId("gn_account_authorizationing"));
	}
	
	private void removeWaitingState() {
		mIsWaiting = false;
		mLoginBtn.setEnabled(true);
		mLoginBtn.setText(ResourceUtil.getStringId("gn_account_authorization_and_login"));
		mWaitPb.setVisibility(View.GONE);
	}
	
	
	/**
	 * Returns the "user_id" field of the JSON in the "account" extra, or null when the key is
	 * missing or parsing fails.
	 */
	private String getUserId(Intent intent) {
		String userId = null;
		try {
			String accountInfo = intent.getStringExtra("account");
			LogUtil.i(TAG,"accountInfo = " + accountInfo);
			JSONObject json = new JSONObject(accountInfo);
			if (json.has(USER_ID)) {
				userId = json.getString(USER_ID);
			}
		} catch (JSONException e) {
			LogUtil.e(e);
		}
		LogUtil.i("userId:=" + userId);
		return userId;
	}
	
	@Override
	public void onBack() {
		LogUtil.i(TAG, "onBack");
		// While a request is pending, Back does nothing. Otherwise the screen ends with a
		// cancelled result carrying mSdkErrorCode.
		if (!mIsWaiting) {
			setSdkErrorCodeResult();
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// A sub-screen's result is passed on unchanged and this screen finishes. super is not
		// called, so the base class error-code handling does not run here.
		setResult(resultCode, data);
       	finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The base onDestroy has already cancelled any pending keyboard toggle; only the login
		// dialog is left to close.
		if (loginDialog != null) {
			loginDialog.dismiss();
		}	
	}


}

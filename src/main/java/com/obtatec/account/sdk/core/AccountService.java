/*
 * An Android IntentService that does two jobs: it runs queued background work, and it serves the
 * account AIDL interface to other apps. Queued intents are handled one at a time on the worker
 * thread. Each one may carry a serialized HttpTaskCommand, which is sent to its handler, and an
 * integer "task" code for stats upload or the timer. onBind hands out GNAccountInterfaceImpl,
 * whose methods run on binder threads. They read login state from the GNAccountSDKApplication
 * singleton and stored rows from DaoFactory, call HTTP task handlers synchronously, and build
 * their JSON replies by string concatenation. Shared static state (sInstance, sRegistering,
 * source) links the worker path, the binder path and other callers.
 */
package com.obtatec.account.sdk.core;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.sdk.core.Assist.HttpTaskCommandAssistInfo;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.factory.GnHttpTaskHandlerFactory;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.GetTokenGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.getRegisterResult.GetOneKeyRegisterResultGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.getSMSInfo.OneKeyGetSMSInfoNotQueryRegisterResultGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.login.GSPAutoLoginGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.login.GSPLoginGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.potrait.UploadPotraitGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.profile.GetUserProfileParTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.profile.SetUserPropertiesTaskHandler;
import com.obtatec.account.sdk.core.manager.NotificationMgr;
import com.obtatec.account.sdk.core.manager.StatisticsManager;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.CommonUtil;
import com.obtatec.account.sdk.core.utils.GnSDKCommonUtils;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.utils.PortraitUtil;
import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.core.utils.SignUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.GetOneKeyRegisterResultHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.GSPLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.getSmsInfoParVo.OneKeyGetSMSInfoHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GSPAutoLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetTokenHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.potrait.UploadPotraitHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.profile.GetUserProfileParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.profile.SetUserPropertiesParVo;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.itf.vo.Md;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles intents and binder calls on different threads, so instance and static fields can be read
 * by a binder thread while the worker thread writes them.
 */
public class AccountService extends IntentService {

	private static final String TAG = "AccountService";
	/**
	 * Created by countDown (task 26) and cancelled by cancelCountDown (task 27). Both run on the
	 * worker thread in intent order, so a cancel only reaches a timer started by an earlier
	 * intent.
	 */
	private CountDownTimer mCountDownTimer;
	//是否正在注册
	private static boolean sRegistering = false; 
	
	/**
	 * Reports the static flag that setRegisteringTrue and setRegisteringFalse switch. While it is
	 * true, preOneKeyRegisterLocal refuses to start another registration.
	 */
	public static boolean isRegistering(){
		return sRegistering;
	}
	
	/**
	 * Taken from the singleton when the service object is built. Every binder method reads status,
	 * user id, pass key, rank and growth values from it.
	 */
	private GNAccountSDKApplication mApp = GNAccountSDKApplication.getInstance();
	/**
	 * Assigned when an intent is handled, not in onCreate, so getsInstance returns null until the
	 * first intent has reached onHandleIntent.
	 */
	private static AccountService sInstance = null;
	/**
	 * Written only by setSource; it holds the intent's "source" extra, or the empty string when
	 * that extra is absent.
	 */
	public static String source = null;
	
	public static AccountService getsInstance() {
		return sInstance;
	}

	public AccountService() {
		super("AccountService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent is logged and dropped before sInstance or any other state is touched.
		if(intent == null){
			LogUtil.e("intent is null");
			return;
		}
		// Recorded on every intent so that static callers can reach the live service through
		// getsInstance.
		initInstance(this);

		// Intents without a "task" extra get 0, which no case handles, so they only log in the
		// default branch.
		int task = intent.getIntExtra("task", 0);
		LogUtil.i(TAG, "onHanlder task = " + task);
		
		// A manual-register intent stops here, so neither its command nor its task code is
		// processed.
		if(isSourceManualRegister(intent)){
			try{
				LogUtil.e("isSourceManualRegister");
			}catch(Throwable e){
				LogUtil.e(e);
			}
			return;			
		}
		
		// The command is optional and runs before the task switch, so one intent can both execute
		// a command and trigger a task. The handler is chosen by the command's ID and runs
		// synchronously on the worker thread.
		HttpTaskCommand commondVo = (HttpTaskCommand)intent.getSerializableExtra("commondVo");
		if(commondVo == null){
			LogUtil.e("baseCommondVo is null");
		} else {
			GnHttpTaskHandlerFactory.getGnHttpTaskHandler(
					commondVo.getHttpTaskCommondAssistInfo().getCommondID(), commondVo).excute();
		}
		
		// 20 is the code queued by startUploadDataStatTask, and 26 and 27 start and cancel the
		// timer.
		switch (task) {
			case 20:
				try {
					// Upload failures are caught here so the worker thread goes on to later
					// intents; SecurityException from the IMEI lookup also lands here.
					uploadDataStat();
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e(TAG, e);
				}
			break;
			case 26:
				countDown();
			break;
			case 27:
				cancelCountDown();
			break;
			default:{
				LogUtil.i(TAG, "onHandleIntent() task is default");
			}
		}
	}


	/**
	 * A static setter, so the last service object that handled an intent is the one getsInstance
	 * returns.
	 */
	private static void initInstance(AccountService instance) {
		AccountService.sInstance = instance;
	}
	
	public static void setRegisteringFalse(){
		AccountService.sRegistering = false;
	}
	
	/**
	 * Passing true also removes the notification that setRegistingForeground posted.
	 */
	public void stopForeground(){
		this.stopForeground(true);
	}
	
	@Deprecated
	private void registPre(Intent intent){
		setSource(intent);
		setRegistingForeground();
		setRegisteringTrue();
	}
	
	public static void setRegisteringTrue(){
		AccountService.sRegistering = true;
	}
	
	/**
	 * Puts the service in the foreground with the registering notification, using a notification
	 * id looked up from resources by name.
	 */
	public void setRegistingForeground(){
		this.startForeground(
				ResourceUtil.getId("gn_account_rigistering_notification_id"),
				NotificationMgr.getRegisteringNotification());
	}
	
	/**
	 * Replaces the static source on each call, so a later intent overwrites the value an earlier
	 * one stored.
	 */
	private void setSource(Intent intent){
		if(intent.hasExtra("source")){
			source = intent.getStringExtra("source");
		} 
		else{
			source = "";
		}
	}

	/**
	 * Binder stub whose methods run on binder pool threads, not the IntentService worker. Calls
	 * may run at the same time as each other and as onHandleIntent, and each network call blocks
	 * the calling app until it finishes.
	 */
	public class GNAccountInterfaceImpl extends GNAccountInterface.Stub {

		/**
		 * Maps the caller's uid to a package through PackageManager. When several packages share
		 * the uid, the first one is used; the result is null when none match. It has to run inside
		 * the binder call for getCallingUid to identify the caller.
		 */
		private String getCallingPackageName() throws RemoteException {
			String packageName = null;

			PackageManager pm = AccountService.this.getPackageManager();
			int uid = getCallingUid();
			String[] packages = pm.getPackagesForUid(uid);
			if (packages != null && packages.length > 0) {
				packageName = packages[0];
			} 

			return packageName;
		}
		
		@Override
		public String getInfo(String appId) throws RemoteException { 
			GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			long tid = Thread.currentThread().getId();
			LogUtil.i(TAG, "getInfo thread = " + tid);
			AccountStatus status = mApp.getStatus();
			LogUtil.i(TAG, "status = " + status);
			switch (status) {
			case UNLOGIN:
				return "{\"status\":\"unlogin\",\"reason\":\"unlogin\"}";
			case LOGINING :
				// While login is in progress, the status is polled every 300 ms with no time
				// limit, which keeps the calling binder thread blocked. An interrupt is logged and
				// the loop keeps waiting.
				while (AccountStatus.LOGINING == mApp.getStatus()) {
					try {
						Thread.sleep(300);
						LogUtil.i(TAG, "WAIT FOR LOGINING");
					} catch (InterruptedException e) {
						LogUtil.e(TAG, "getInfo() exception=" + e);
						e.printStackTrace();
					}
				}
				// UNLOGIN ends the call here. Any other status falls through into the LOGIN case,
				// because this case has no break.
				if (AccountStatus.UNLOGIN == mApp.getStatus()) {
					return "{\"status\":\"unlogin\",\"reason\":\"unlogin\"}";
				}
			case LOGIN: {
				String username = mApp.getUsername();
				String user_id  = mApp.getUser_id();
				String packageName = getCallingPackageName();
				SignUtil signUtil = new SignUtil(getApplicationContext());
				// The "package:signature" pair is sent as hapk so the token server can tell which
				// calling app asked.
				String sign = signUtil.getSign(packageName);

				// Uses the three-argument getToken, so no phone and no pass key are sent; the
				// request relies on the login state the handler itself uses.
				String token = getToken(appId, null, packageName + ":" + sign);

				String result = null;
				String pid = null;
				String na = null;
				
				if (null != token) {
					try {
						PlayerInfoRowEntity playerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(appId);
						if(playerInfoRowEntity != null){
							pid = playerInfoRowEntity.getPid();
							na = playerInfoRowEntity.getNa();
						}
						// If the server reply contains "status", it is returned unchanged.
						// Otherwise "as" and "ul" are pasted in without quotes, so they must
						// already be valid JSON values.
						JSONObject obj = new JSONObject(token);
						if(obj.has("status")){
							result = token;
						}else{
							String _token = obj.getString("as");
							// Picks one of four shapes depending on whether the reply has "ul" and
							// a stored player exists for appId. For example, with both, the reply
							// holds user_id, tel_no, pid, player_na, token and ul. No value is
							// escaped before it is concatenated.
							if (obj.has("ul")&&pid!=null) {
								String ul = obj.getString("ul");
								result = "{\"user_id\":\"" + user_id + "\",\"tel_no\":\"" + username + "\",\"pid\":\"" + pid + "\",\"player_na\":\"" + na + "\",\"token\":" + _token + ",\"ul\":" + ul + "}";
							} else if(obj.has("ul")){
								String ul = obj.getString("ul");
								result = "{\"user_id\":\"" + user_id + "\",\"tel_no\":\"" + username + "\",\"token\":" + _token + ",\"ul\":" + ul + "}";
							} else if(pid!=null){
								result = "{\"user_id\":\"" + user_id + "\",\"tel_no\":\"" + username + "\",\"pid\":\"" + pid + "\",\"player_na\":\"" + na + "\",\"token\":" + _token + "}";
							}  else {
								result = "{\"user_id\":\"" + user_id + "\",\"tel_no\":\"" + username + "\",\"token\":" + _token + "}";
							}
							// Statistics are recorded on every successful token, and the entity is
							// null when no player is stored for appId.
							StatisticsManager.getInstance().loginPlayerInfo(playerInfoRowEntity);
						}
					} catch (Exception e) {
						LogUtil.e(TAG, "getInfo() exception=" + e);
						e.printStackTrace();
						result = "{\"status\":\"login\",\"reason\":\"get token error\"}";
					}
				} else {
					result = "{\"status\":\"login\",\"reason\":\"get token error\"}";
				}
				LogUtil.i(TAG, result);
				return result;
			}
			}
			// Reached only when the status matches none of the switch cases.
			return "{\"status\":\"unlogin\",\"reason\":\"unlogin\"}";
		}
		
		@Override
		public String getAccountStatus() throws RemoteException {
			return CommonUtil.getAccountStatus();
		}
		
		@Override
		public Bitmap getCurrentPortrait() throws RemoteException {
			GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			LogUtil.e("getCurrentPortrait()");
			return CommonUtil.getCurrentPortrait();
		}
		
		@Override
		public String getUserId() throws RemoteException {
			GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			return mApp.getUser_id();
		}

		@Override
		public String getWeiboAccessToken(String appId, String packageName) {
			return "{\"status\":\"unRefresh\"}";
		}
		
		@Override
		public String getBaiduPcsToken(String phoneNumber, String appId)
				throws RemoteException {
			return appId;
		}

		@Override
		public void logoutGioneeAccount() throws RemoteException {
			AccountUtil.logout();
		}
		
	
		@Override
		public boolean hasAccountInfo() throws RemoteException {
		    GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
		    SharedPreferences preference = getSharedPreferences(GNAccountSDKApplication.getSpName(), Context.MODE_PRIVATE);
		    String username = preference.getString("username", "");
			if(TextUtils.isEmpty(username)){
				return false;
			} else {
				return true;
			}
		}

		@Override
		public void dataStatistics(String dataInfo) throws RemoteException {
			getSharedPreferences(GNAccountSDKApplication.getSpName(), Context.MODE_PRIVATE);
		}
		
		@Override
		public String preOneKeyRegister(int simId) {
			return preOneKeyRegisterLocal(simId);
		}

		@Override
		public void getOneKeyRegisterResult(String session, String action) {
			getOneKeyRegisterResultLocal(session, action);
		}

		@Override
		public int getUserLevel() throws RemoteException {
			SharedPreferences preference = getSharedPreferences(GNAccountSDKApplication.getSpName(), Context.MODE_PRIVATE);
			// Returns 0 when no level has been stored yet.
			return preference.getInt("userLevel", 0);
		}

		@Override
		public String getProfileInfo(String appId, String phone)
				throws RemoteException {
			long tid = Thread.currentThread().getId();
			String tname = Thread.currentThread().getName();
			LogUtil.i(TAG, "ThreadId=" + tid + ", ThreadName=" + tname);
			// Returns null when no account row is stored for phone. Otherwise the stored pass key
			// is decoded and sent with the account's user id, and the handler's result is returned
			// as a String.
			AccountInfoMainRowEntity accountInfo = DaoFactory.getAccountInfoMainDao().getAccountHostInfo(phone);
			if (accountInfo == null) {
				return null;
			}
			HttpTaskCommandAssistInfo assistInfo = new HttpTaskCommandAssistInfo();
			GetUserProfileParVo paVo = new GetUserProfileParVo(appId, accountInfo.getU(),PassKeyUtil.decodePasskey(accountInfo.getPk()));
			HttpTaskCommand commondVo = new HttpTaskCommand(assistInfo, paVo);
			GetUserProfileParTaskHandler hander = new GetUserProfileParTaskHandler(commondVo);	
			return (String)hander.excute();
		}
		
		@Override
		public boolean setProfileInfo(String appId, String phone, String fim,
				String fam, String rem, String rem2, int gnd, String bid,
				String csl, String phm, String qq, String adr, String loc,
				String job, String edu) throws RemoteException {
			long tid = Thread.currentThread().getId();
			String tname = Thread.currentThread().getName();
			LogUtil.i(TAG, "ThreadId=" + tid + ", ThreadName=" + tname);

			AccountInfoMainRowEntity accountInfo = DaoFactory.getAccountInfoMainDao().getAccountHostInfo(phone);
			if (accountInfo == null) {
				return false;
			}
			HttpTaskCommandAssistInfo assistInfo = new HttpTaskCommandAssistInfo();
			SetUserPropertiesParVo paVo = new SetUserPropertiesParVo(appId, accountInfo.getU(),PassKeyUtil.decodePasskey(accountInfo.getPk()));
			// Copies each argument into the matching Md field; note that rem2 is stored as nim.
			Md md=new Md();
			md.setFim(fim);
			md.setFam(fam);
			md.setRem(rem);
			md.setNim(rem2);
			// -100 means "gender not given" and is sent as null. For example, gnd=-100 gives null,
			// while gnd=1 gives Integer 1.
			md.setGnd(gnd==-100?null:Integer.valueOf(gnd));
			md.setBid(bid);
			md.setCsl(csl);
			md.setPhm(phm);
			md.setQq(qq);
			md.setAdr(adr);
			md.setLoc(loc);
			md.setJob(job);
			md.setEdu(edu);
			paVo.setMd(md);
			HttpTaskCommand commondVo = new HttpTaskCommand(assistInfo, paVo);
			SetUserPropertiesTaskHandler hander = new SetUserPropertiesTaskHandler(commondVo);
			Object obj = hander.excute();
			// A null or non-Boolean handler result counts as failure.
			return Boolean.TRUE.equals(obj);
		}
		
		@Override
		public String getTokenInfo(String appId,String phone) throws RemoteException {
		    GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			long tid = Thread.currentThread().getId();
			LogUtil.i(TAG, "getInfo thread = " + tid);
			String result = null;
			AccountInfoMainRowEntity accountInfo = DaoFactory.getAccountInfoMainDao().getAccountHostInfo(phone);
			PlayerInfoRowEntity playerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getPlayerInfo(phone, appId);
			if (accountInfo != null) {
				String tn = accountInfo.getTn();
				String user_id  = phone;
				String packageName = getCallingPackageName();
				SignUtil signUtil = new SignUtil(getApplicationContext());
				String sign = signUtil.getSign(packageName);
				String token = getToken(appId, phone, PassKeyUtil.decodePasskey(accountInfo.getPk()), packageName + ":" + sign);
				String pid = null;
				String na = null;
				// With no stored player for phone and appId, pid and na stay null, and the reply
				// then carries them as the quoted text null.
				if(playerInfoRowEntity != null){
					pid = playerInfoRowEntity.getPid();
					na = playerInfoRowEntity.getNa();
				}
                if (null != token) {
                    try {
                        JSONObject obj = new JSONObject(token);
                        if(obj.has("status")){
                            result = token;
                        }else{
                            String _token = obj.getString("as");
                            if (obj.has("ul")) {
                                String ul = obj.getString("ul");
                                result = "{\"user_id\":\"" + user_id + "\",\"tel_no\":\"" + tn + "\",\"pid\":\"" + pid + "\",\"player_na\":\"" + na + "\",\"token\":" + _token + ",\"ul\":" + ul + "}";
                            } else {
                                result = "{\"user_id\":\"" + user_id + "\",\"tel_no\":\"" + tn + "\",\"pid\":\"" + pid + "\",\"player_na\":\"" + na + "\",\"token\":" + _token + "}";
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "getInfo() exception=" + e);
                        e.printStackTrace();
                        result = "{\"status\":\"login\",\"reason\":\"get token error\"}";
                    }
                } else {
                    result = "{\"status\":\"login\",\"reason\":\"get token error\"}";
                }
                LogUtil.i(TAG, result);
				return result;
			} else {
				return "{\"status\":\"unlogin\",\"reason\":\"unlogin\"}";
			}

		}
		
		@Override
		public Bitmap getCurrentPortrait2() throws RemoteException {
			return getCurrentPortrait();
		}
		
		@Override
		public String getTokenInfoForStandalone(String appId,String phoneNumber) throws RemoteException {
			// Passes phoneNumber as the second argument, which getLastAppidToken treats as
			// packageName.
			return getLastAppidToken(appId, phoneNumber);
		}

		@Override
		public int verify(String appId, String data) throws RemoteException {
			return 0;
		}
		
		/**
		 * The account status with the rank "ur", growth value "gv" and rank bands "gur" of the
		 * logged-in account.
		 */
		@Override
		public String getAccountStatusV2() throws RemoteException {
			// Starts from the JSON text returned by getAccountStatus, and adds rank, growth value
			// and rank bands only when someone is logged in.
			try {
				JSONObject status = new JSONObject(getAccountStatus());
				if (mApp.isLogined()) {
					status.put("ur", mApp.getUr()).put("gv", mApp.getGv());
					// The bands are stored as JSON array text. If that text fails to parse, the
					// JSONException makes the whole call return null.
					if (!TextUtils.isEmpty(mApp.getGur())) {
						status.put("gur", new JSONArray(mApp.getGur()));
					}
				}
				return status.toString();
			} catch (JSONException e) {
				LogUtil.e(e);
				return null;
			}
		}

		/**
		 * GET_SCORE (2003): the growth value of the logged-in account as "score". UPLOAD_POTRAIT
		 * (2002): uploads bitmap as its portrait and keeps it as the current one; "status" 1 when
		 * the server took it. Null for other types, or when no one is logged in.
		 */
		@Override
		public String request(int type, String data, Bitmap bitmap) throws RemoteException {
			if (!mApp.isLogined()) {
				return null;
			}
			if (type == 2003) {
				return "{\"score\":" + mApp.getGv() + "}";
			}
			// Type 2002 with a null bitmap falls to the final null, the same as an unknown type.
			if (type == 2002 && bitmap != null) {
				Object uploaded = new UploadPotraitGnHttpTaskHandler(new HttpTaskCommand(
						new HttpTaskCommandAssistInfo(), new UploadPotraitHttpParVo(mApp.getAppid(), bitmap))).excute();
				try {
					// The portrait is saved locally only after the server accepts it. A save
					// failure still returns status 0, even though the upload went through.
					if (Boolean.TRUE.equals(uploaded)) {
						GnSDKCommonUtils.savePortraitBitmap(PortraitUtil.PHONE_POTRAIT_PATH, bitmap);
						return "{\"status\":1}";
					}
				} catch (Exception e) {
					LogUtil.e(e);
				}
				return "{\"status\":0}";
			}
			return null;
		}

		@Override
		public String getLastAppidTokenInfo(String appId) throws RemoteException {
			GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			long tid = Thread.currentThread().getId();
			LogUtil.i(TAG, "getInfo thread = " + tid);
			PlayerInfoRowEntity playerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(appId);
			if(playerInfoRowEntity == null){
				playerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo();
				if(playerInfoRowEntity == null){
					return "{\"status\":\"unlogin\",\"reason\":\"unlogin\"}";
				}
			}
						
			// The account row is found by the player's user id, and its decoded pass key is sent
			// with the token request.
			AccountInfoMainRowEntity accountInfo = DaoFactory.getAccountInfoMainDao().getAccountHostInfo(playerInfoRowEntity.getU());
			if (accountInfo != null) {
				
				String result = null;
				
				String tn = accountInfo.getTn();
				String user_id  = playerInfoRowEntity.getU();
				String player_na  = playerInfoRowEntity.getNa();
				String pid  = playerInfoRowEntity.getPid();
				String packageName = getCallingPackageName();
				SignUtil signUtil = new SignUtil(getApplicationContext());
				String sign = signUtil.getSign(packageName);
				String token = getToken(appId, playerInfoRowEntity.getU(), PassKeyUtil.decodePasskey(accountInfo.getPk()), packageName + ":" + sign);
                if (null != token) {
                    try {
                        JSONObject obj = new JSONObject(token);
                        if(obj.has("status")){
                            result = token;
                        }else{
                            String _token = obj.getString("as");
                            if (obj.has("ul")) {
                                String ul = obj.getString("ul");
                                result = "{\"user_id\":\"" + user_id + "\",\"tel_no\":\"" + tn + "\",\"pid\":\"" + pid + "\",\"player_na\":\"" + player_na + "\",\"token\":" + _token + ",\"ul\":" + ul + "}";
                            } else {
                                result = "{\"user_id\":\"" + user_id + "\",\"pid\":\"" + pid + "\",\"player_na\":\"" + player_na + "\",\"tel_no\":\"" + tn + "\",\"token\":" + _token + "}";
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "getInfo() exception=" + e);
                        e.printStackTrace();
                        result = "{\"status\":\"login\",\"reason\":\"get token error\"}";
                    }
                } else {
                    result = "{\"status\":\"login\",\"reason\":\"get token error\"}";
                }
                LogUtil.i(TAG, result);
				return result;
			} else {
				return "{\"status\":\"unlogin\",\"reason\":\"unlogin\"}";
			}

		}

		@Override
		public Map getBIInfo(String appId) throws RemoteException {
			GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			Map info = new HashMap();		
			PlayerInfoRowEntity playerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(appId);
			if(playerInfoRowEntity == null){
				return null;
			}
			AccountInfoMainRowEntity accountInfo = DaoFactory.getAccountInfoMainDao().
					getAccountHostInfo(playerInfoRowEntity.getU());
			if(accountInfo==null || accountInfo.getU()==null)
				return null;
			info.put("u", playerInfoRowEntity.getU());
			info.put("player_nickname", playerInfoRowEntity.getNa());
			info.put("pid",  playerInfoRowEntity.getPid());
			info.put("tn", accountInfo.getTn());
			String packageName = getCallingPackageName();
			// The stored pass key is added only when the caller's package equals this one fixed
			// name.
			if("com.obtatec.gsp".equals(packageName))
				info.put("pk", accountInfo.getPk());
			return info;
		}
		@Override
		public boolean isAccountLoginByAppid(String appId) throws RemoteException {
			GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			return CommonUtil.isAccountLoginByAppid(AccountService.this.getPackageName(), appId);
		}

		@Override
		public boolean callAccountLoginPt(String username, String user_id,
				String passkey) throws RemoteException {
			GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			// Only a result of exactly 1 counts as success; the SMS-related fields are passed as
			// null.
			int result = loginPt(username,user_id,passkey,null,null,null);
			if(result == 1){
				return true;
			}
			return false;
		}
		@Override
		public int loginAccountPt(String username, String user_id,
				String passkey, String SmsBody, String MtPort,
				String SmsAccessNumber) throws RemoteException {
			GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			return loginPt(username,user_id,passkey,SmsBody,MtPort,SmsAccessNumber);
		}
		/**
		 * The login is sent as host when no user id is held yet, and as non-host otherwise; the
		 * two branches differ only in that flag. A null result gives 0, and a result that is not
		 * numeric raises NumberFormatException, which the catch also turns into 0.
		 */
		private int loginPt(String username, String user_id, String passkey, String SmsBody, String MtPort,String SmsAccessNumber){
			GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			try{
				if(TextUtils.isEmpty(GNAccountSDKApplication.getInstance().getUser_id())){
					GSPLoginHttpParVo par = new GSPLoginHttpParVo(username, SmsBody, MtPort, SmsAccessNumber, passkey, user_id);
					par.setHost(true);
					HttpTaskCommand commondVo = new HttpTaskCommand(new HttpTaskCommandAssistInfo(), par);
					GSPLoginGnHttpTaskHandler gSPLoginGnHttpTaskHandler = new GSPLoginGnHttpTaskHandler(commondVo);
					Object obj = gSPLoginGnHttpTaskHandler.excute();
					if(obj == null){
						return 0;
					}
					return Integer.parseInt(obj.toString());
				}else{
					GSPLoginHttpParVo par = new GSPLoginHttpParVo(username, SmsBody, MtPort, SmsAccessNumber, passkey, user_id);
					par.setHost(false);
					HttpTaskCommand commondVo = new HttpTaskCommand(new HttpTaskCommandAssistInfo(), par);
					GSPLoginGnHttpTaskHandler gSPLoginGnHttpTaskHandler = new GSPLoginGnHttpTaskHandler(commondVo);
					Object obj = gSPLoginGnHttpTaskHandler.excute();
					if(obj == null){
						return 0;
					}
					return Integer.parseInt(obj.toString());
				}
			}catch (Exception e) {
				LogUtil.e(e);
				return 0;
			}
		}
		@Override
		public String getLastAppidToken(String appId, String packageName)
				throws RemoteException {
			GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			long tid = Thread.currentThread().getId();
			LogUtil.i(TAG, "getInfo thread = " + tid);
			PlayerInfoRowEntity playerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(appId);
			if(playerInfoRowEntity == null){
				LogUtil.i(TAG, appId+"_"+getPackageName()+"_"+"unlogin");
				return "{\"status\":\"unlogin\",\"reason\":\"unlogin\"}";
			} 
			
			AccountStatus status = mApp.getStatus();
			// If that player is the one logged in right now, the call goes to getInfo with
			// packageName in the appId position.
			if(AccountStatus.LOGIN == status && mApp.getUser_id().equals(playerInfoRowEntity.getU())){
				return getInfo(packageName);
			}
			
			AccountInfoMainRowEntity accountInfo = DaoFactory.getAccountInfoMainDao().getAccountHostInfo(playerInfoRowEntity.getU());
			if (accountInfo != null) {
				
				String result = null;
				
				String tn = accountInfo.getTn();
				String user_id  = playerInfoRowEntity.getU();
				String pkn = getCallingPackageName();
				SignUtil signUtil = new SignUtil(getApplicationContext());
				String sign = signUtil.getSign(pkn);
				// The caller's real package and signature form hapk, while the packageName
				// argument takes the appId slot.
				String token = getToken(packageName, playerInfoRowEntity.getU(), PassKeyUtil.decodePasskey(accountInfo.getPk()), pkn + ":" + sign);
				String pid = playerInfoRowEntity.getPid();
                if (null != token) {
                    try {
                        JSONObject obj = new JSONObject(token);
                        if(obj.has("status")){
                            result = token;
                        }else{
                            String _token = obj.getString("as");
                            if (obj.has("ul")) {
                                String ul = obj.getString("ul");
                                result = "{\"user_id\":\"" + user_id + "\",\"tel_no\":\"" + tn + "\",\"pid\":\"" + pid + "\",\"player_na\":\"" + playerInfoRowEntity.getNa() + "\",\"token\":" + _token + ",\"ul\":" + ul + "}";
                            } else {
                                result = "{\"user_id\":\"" + user_id + "\",\"pid\":\"" + pid + "\",\"player_na\":\"" + playerInfoRowEntity.getNa() + "\",\"tel_no\":\"" + tn + "\",\"token\":" + _token + "}";
                            }
                            // A successful token queues task 20, so stats upload runs later on the
                            // worker thread and the caller does not wait for it.
                            startUploadDataStatTask();
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "getInfo() exception=" + e);
                        e.printStackTrace();
                        // Result is already set only if queueing the upload threw. In that case
                        // the built token reply is kept, not replaced by the error text.
                        if (result == null) {
                            result = "{\"status\":\"login\",\"reason\":\"get token error\"}";
                        }
                    }
                } else {
                    result = "{\"status\":\"login\",\"reason\":\"get token error\"}";
                }
                LogUtil.i(TAG, result);
				return result;
			} else {
				return "{\"status\":\"unlogin\",\"reason\":\"unlogin\"}";
			}
		}

		@Override
		public List<String> getLoginedPhoneNumbers() throws RemoteException {
			GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			return CommonUtil.getLoginedTns();
		}

		@Override
        public Map getLastLoginedInfo() throws RemoteException {
		    GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
		    try{
    		    SignUtil signUtil = new SignUtil(getApplicationContext());
    		    String sign = signUtil.getSign(getCallingPackageName());
                if (!"b49792a5687b641492e10a29152f7454".equals(sign)) {
                    return null;
                }
    		    Map info = new HashMap();     
    	        PlayerInfoRowEntity playerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo();
                AccountInfoMainRowEntity accountInfo = DaoFactory.getAccountInfoMainDao().
                        getAccountHostInfo(playerInfoRowEntity.getU());
    	        if(playerInfoRowEntity==null || accountInfo.getU()==null)
                    return null;
                info.put("u", playerInfoRowEntity.getU());
                info.put("player_nickname", playerInfoRowEntity.getNa());
                info.put("pid",  playerInfoRowEntity.getPid());
                info.put("tn", accountInfo.getTn());
                info.put("pk", accountInfo.getPk());
                return info;
		    }catch (Throwable e) {
                    LogUtil.e(e);
                    return null;
            }
    	}

		@Override
		public boolean syncMainAccount(String appId) throws RemoteException {
			GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			if(TextUtils.isEmpty(GNAccountSDKApplication.getInstance().getUser_id()))
				return false;
			GSPAutoLoginHttpParVo paVo = new GSPAutoLoginHttpParVo(appId, GNAccountSDKApplication.getInstance().getUser_id(), GNAccountSDKApplication.getInstance().getPass_key());
			paVo.setHost(false);
			GSPAutoLoginGnHttpTaskHandler autoLoginGnHttpTaskHandler = new GSPAutoLoginGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo(), paVo));
			Object obj = autoLoginGnHttpTaskHandler.excute();
			if(obj != null){
				return true;
            }
    	    return false;
		}

		@Override
		public boolean callAccountLogin(String appId, String phoneNumber,
				String passKey) throws RemoteException {
			GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
			try{
				if(TextUtils.isEmpty(GNAccountSDKApplication.getInstance().getUser_id())){
					GSPAutoLoginHttpParVo par = new GSPAutoLoginHttpParVo(appId,  phoneNumber, passKey);
					par.setHost(true);
					HttpTaskCommand commondVo = new HttpTaskCommand(new HttpTaskCommandAssistInfo(), par);
					GSPAutoLoginGnHttpTaskHandler gSPAutoLoginGnHttpTaskHandler = new GSPAutoLoginGnHttpTaskHandler(commondVo);
					Object obj = gSPAutoLoginGnHttpTaskHandler.excute();
					if(obj == null){
						return false;
					}
					return true;
				}else{
					GSPAutoLoginHttpParVo par = new GSPAutoLoginHttpParVo(appId,  phoneNumber, passKey);
					par.setHost(false);
					HttpTaskCommand commondVo = new HttpTaskCommand(new HttpTaskCommandAssistInfo(), par);
					GSPAutoLoginGnHttpTaskHandler gSPAutoLoginGnHttpTaskHandler = new GSPAutoLoginGnHttpTaskHandler(commondVo);
					Object obj = gSPAutoLoginGnHttpTaskHandler.excute();
					if(obj == null){
						return false;
					}
					return true;
				}
			}catch (Exception e) {
				LogUtil.e(e);
				return false;
			}
		}
	
	}

	/**
	 * Sends appId and phone without a pass key. The handler's result is cast to String and may be
	 * null; callers treat null as "get token error".
	 */
	private String getToken(String appId, String phone, String hapk) {
		long tid = Thread.currentThread().getId();
		String tname = Thread.currentThread().getName();
		LogUtil.i(TAG, "ThreadId=" + tid + ", ThreadName=" + tname);
		GetTokenHttpParVo paVo = new GetTokenHttpParVo(appId, phone);
		paVo.setHapk(hapk);
		GetTokenGnHttpTaskHandler gnHttpTaskHandler = new GetTokenGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo(), paVo));
		return (String) gnHttpTaskHandler.excute();
	}

	/**
	 * Same as the three-argument form, but sends the decoded pass key, so it can fetch a token for
	 * a stored account that is not the logged-in one.
	 */
	private String getToken(String appId, String phone, String passKey, String hapk) {
		long tid = Thread.currentThread().getId();
		String tname = Thread.currentThread().getName();
		LogUtil.i(TAG, "ThreadId=" + tid + ", ThreadName=" + tname);
		GetTokenHttpParVo paVo = new GetTokenHttpParVo(appId, phone, passKey);
		paVo.setHapk(hapk);
		GetTokenGnHttpTaskHandler gnHttpTaskHandler = new GetTokenGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo(), paVo));
		return (String) gnHttpTaskHandler.excute();
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.i(TAG, "onBind()");
		return new GNAccountInterfaceImpl();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		GNAccountSDKApplication.getInstance().inite(getApplicationContext());
		long tid = Thread.currentThread().getId();
		LogUtil.i(TAG, "onCreate thread = " + tid);
		LogUtil.i(TAG, "onCreate()");
		LogUtil.i(TAG, "mApp=" + mApp);
		LogUtil.i(TAG, this + "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "onDestroy()");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		GNAccountSDKApplication.getInstance().setContext(getApplicationContext());
		LogUtil.i(TAG, "onStart()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i(TAG, "onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtil.i(TAG, "onRebind()");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.i(TAG, "onUnbind()");
		return super.onUnbind(intent);
	}

	/**
	 * Skips the upload when the device id is empty. Stored stats are cleared only when uploadData
	 * reports success, so data from a failed upload is kept for the next task 20.
	 */
	private void uploadDataStat() throws Exception {
		LogUtil.i(TAG, "uploadDataStat()");

		long tid = Thread.currentThread().getId();
		String tname = Thread.currentThread().getName();
		LogUtil.i(TAG, "ThreadId=" + tid + ", ThreadName=" + tname);
		
		GNAccountSDKApplication.getInstance();
		SharedPreferences sp = getSharedPreferences(GNAccountSDKApplication.getSpName(),Context.MODE_PRIVATE);
		// Reading the device id needs phone-state permission; a SecurityException propagates to
		// onHandleIntent's catch.
		TelephonyManager telephonyManager = ((TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE));
		String imei = telephonyManager.getDeviceId();   
		if(TextUtils.isEmpty(imei)){
			LogUtil.i(TAG, "imei = null");
			return;
		}
		
		if (DataStatisticsUtils.uploadData(sp, GNDecodeUtils.get(imei), mApp.getVer(), this)) {
			clearData(sp);
		}
	}

	/**
	 * Removes every preference whose key starts with "stat_", plus "time"; other keys such as
	 * username and userLevel are kept. The keys come from getAll, and the removals are collected
	 * in one editor and written with a synchronous commit.
	 */
	private void clearData(SharedPreferences sp) {

		Map<String, ?> map = sp.getAll();
		SharedPreferences.Editor editor = sp.edit();
		for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
			String k = it.next();
			if (k.startsWith("stat_")) {
				editor.remove(k);
			}
		}

		editor.remove("time");
		editor.commit();
	}

	/**
	 * Sends an intent to this same service with task 20, so the upload runs on the worker thread
	 * after any intents already queued.
	 */
	private void startUploadDataStatTask() {
		Intent intent = new Intent(this, AccountService.class);
		intent.putExtra("task", 20);
		startService(intent);
	}

	/**
	 * Returning true from shouldOverrideUrlLoading stops the WebView from following links itself;
	 * the other callbacks only log before calling super.
	 */
	static class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.i(TAG, "on page finished");

			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			LogUtil.i(TAG, "onLoadResource :" + url);
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtil.i(TAG, "onPageStarted");
			super.onPageStarted(view, url, favicon);
		}
	}
	
	private void countDown() {
		// 60,000 ms total with a 1,000 ms interval, so onTick runs about once a second for a
		// minute.
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) { 
			private int countDown = 60;
		     @Override
		     public void onTick(long millisUntilFinished) {
		         countDown--;
		     }
		     @Override
		     public void onFinish() {
		     }
		  };
		mCountDownTimer.start();
	}

	private boolean isSourceManualRegister(Intent intent) {
		// True only when the intent explicitly carries manual_register=true.
		return intent.getBooleanExtra("manual_register", false);
	}
	
	private void cancelCountDown(){
		// Safe to receive before any timer exists, because it only cancels when countDown has
		// created one.
		if(null != mCountDownTimer){
			mCountDownTimer.cancel();
		}
	}
	
	/**
	 * Returns a "fail" JSON with a localized message when a registration is already running or the
	 * given SIM is not ready. Otherwise it runs the SMS-info request synchronously for that SIM's
	 * carrier, with source "gnservice", and returns the handler's String. It does not raise
	 * sRegistering itself.
	 */
	public  String preOneKeyRegisterLocal(int simId){
		if(sRegistering){ //有注册在进行中
			return "{\"fail\":\"  " + getString(ResourceUtil.getStringId("registering_please_wait"))+ "\"}";
		}
		if(!GnSDKCommonUtils.isSimReady(simId)){ //指定SIMID不存在
			return "{\"fail\":\"" + getString(ResourceUtil.getStringId("sim_not_ready")) + "\"}";
		}
		
		return (String)new OneKeyGetSMSInfoNotQueryRegisterResultGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo()
				.setRegisterSimId(simId).setSource("gnservice")
				, new OneKeyGetSMSInfoHttpParVo(GnSDKCommonUtils.getCarrier(simId)))).excute();
	}
	
	public void getOneKeyRegisterResultLocal(String session, String action){
		LogUtil.i(TAG, "session=" + session);
		// An empty or null session is ignored, with no request sent.
		if(TextUtils.isEmpty(session)){
			return;
		}
		// A null action becomes the empty string before it is set as the activity name. The
		// command is tagged with ID 22 and source "gnservice", and false is passed as the result
		// parameter's second argument.
		new GetOneKeyRegisterResultGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo()
				.setActivityName((action == null ? "" : action)).setSource("gnservice").setCommondID(22)
				, new GetOneKeyRegisterResultHttpParVo(session, false))).excute();
	}
}

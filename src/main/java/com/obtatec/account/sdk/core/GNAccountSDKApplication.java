/*
 * Holds the account SDK's process-wide state in one eagerly built singleton: the environment
 * flags, the logged-in user's fields and the shared preferences they are restored from. inite sets
 * this up in a fixed order: initEnv picks the environment, which getSpName uses to choose the
 * preferences file; the context is stored; the pass key entry is tagged; the login fields are
 * restored; and getSp is published for later readers such as checkPhoneInfo. The rest is getters
 * and setters, device-id helpers that feed the UA, version and phone-info strings, and a single
 * reused Toast.
 */
package com.obtatec.account.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.obtatec.account.sdk.core.emun.CurrentLoginAccount;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.GnSDKCommonUtils;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.utils.ToastEnumUtil;
import com.obtatec.account.sdk.itf.GioneeAccount;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class GNAccountSDKApplication {
	private static final String TAG = "GNAccountApplication";

	/**
	 * Built when the class loads, so getInstance never returns null; mContext and globleSp are
	 * static, so they are shared with the static helpers.
	 */
	private final static GNAccountSDKApplication instance = new GNAccountSDKApplication();

	private static final String IMEI_DEFAULT = "111111111100000";

	private GNAccountSDKApplication() {
	}

	public static GNAccountSDKApplication getInstance() {
		return instance;
	}

	/**
	 * Set by initEnv from marker files, and used by getSpName, getAppid and getBaiDuApiKey; these
	 * defaults remain when external storage is not mounted.
	 */
	private static boolean PRO_ENV = true;
	private static boolean DEV_ENV = false;

	public static boolean isPRO_ENV() {
		return PRO_ENV;
	}

	public static void setPRO_ENV(boolean pRO_ENV) {
		PRO_ENV = pRO_ENV;
	}

	public static boolean isDEV_ENV() {
		return DEV_ENV;
	}

	public static void setDEV_ENV(boolean dEV_ENV) {
		DEV_ENV = dEV_ENV;
	}

	private static Context mContext = null;

	public Context getContext() {
		return mContext;
	}

	/**
	 * A null context is ignored, so an earlier context is never cleared through this setter.
	 */
	public void setContext(Context context) {
		if (context == null) {
			return;
		}
		mContext = context;
	}

	private boolean getBindStatusSuccess = false;

	public boolean isGetBindStatusSuccess() {
		return getBindStatusSuccess;
	}

	private boolean isGNSupport;

	public boolean isGNSupport() {
		return isGNSupport;
	}

	public void setGNSupport(boolean isGNSupport) {
		this.isGNSupport = isGNSupport;
	}

	public void setGetBindStatusSuccess(boolean getBindStatusSuccess) {
		this.getBindStatusSuccess = getBindStatusSuccess;
	}

	public String getOldUsername() {
		return oldUsername;
	}

	public static String thremeType;
	private String pass_key;
	private String pass_plain;
	private String username;
	private String user_id;
	private Toast mToast;
	private AccountStatus status;
	private boolean exitLogin;
	private ArrayList<String> mSimList;
	private long timeDiff = 0;
	private String oldUsername;
	private int ur;
	private int gv;

	private String mUAInfo;
	private String mVer;
	private String mEncryptedImei;

	public ArrayList<String> getmSimList() {
		return mSimList;
	}

	public void setmSimList(ArrayList<String> mSimList) {
		this.mSimList = mSimList;
	}

	public String getPass_key() {
		return pass_key;
	}

	public void setPass_key(String pass_key) {
		this.pass_key = pass_key;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public boolean isExitLogin() {
		return exitLogin;
	}

	public void setExitLogin(boolean exitLogin) {
		this.exitLogin = exitLogin;
	}

	/**
	 * Order matters here: initEnv must run before getSpName is used, initInstance must run before
	 * initPasskeyStatus and initStatus read mContext, and initSp must run before checkPhoneInfo
	 * calls getSp. A null ctx logs and returns with nothing set up.
	 */
	public void inite(Context ctx) {
		if (ctx == null) {
			LogUtil.e("ctx is null");
			return;
		}
		initEnv(ctx);
		initInstance(ctx);
		GioneeAccount.mIsOnlyForGionee = false;
		initPasskeyStatus();
		// A new empty list on each call, replacing any list set earlier through setmSimList.
		this.mSimList = new ArrayList<String>();
		initStatus();
		GioneeAccount.getInstance(ctx);
		// Broadcasts an intent with the action string and an "appname" extra; no reply is read.
		Intent i = new Intent("gn.android.intent.action.PopupNetworkAlert");
		i.putExtra("appname", "com.obtatec.account");
		ctx.sendBroadcast(i);
		SharedPreferences sp = ctx
				.getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
		initSp(sp);
		ToastEnumUtil.builder.init(ctx);
		checkSim();
		checkPhoneInfo();
		registerBroadcast();
		setWriteSmsPermission();
		
	}

	/**
	 * Logs the user out when a login exists and the stored "phone_info" is not empty and differs
	 * from getPhoneInfo. For example, stored "X1abc" against a current "X2abc" triggers logout.
	 * Any exception, including a null getSp before initSp, is printed and swallowed.
	 */
	private void checkPhoneInfo() {
		try {
			String value = getSp().getString("phone_info", "");
			if(GnSDKCommonUtils.isAccountLogin() && !TextUtils.isEmpty(value)){
				if(!value.equals(getPhoneInfo())){
					AccountUtil.logout();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Build.MODEL followed by the value getIMEIForRecord returns; this is the string
	 * checkPhoneInfo compares with the stored "phone_info".
	 */
	public String getPhoneInfo() {
        return Build.MODEL + getIMEIForRecord();
    }

	private void setWriteSmsPermission() {
	}


	public void initInstance(Context ctx) {
		mContext = ctx;
	}

	private static SharedPreferences globleSp;

	private static void initSp(SharedPreferences sp) {
		globleSp = sp;
	}

	/**
	 * Returns null until inite has called initSp; getGur and getGurVersion read it directly.
	 */
	public static SharedPreferences getSp() {
		return globleSp;
	}

	private void checkSim() {
	}

	private void registerBroadcast() {
	}

	/**
	 * Reads the same preferences file that initStatus uses. When PassKeyUtil.hasNotEncryptTag
	 * reports true, any stored "pass_key" is passed once through PassKeyUtil.storePassKey before
	 * the tag is written. Both branches end by storing the tag. It runs before initStatus, which
	 * reads "pass_key" back through PassKeyUtil.decodePasskey.
	 */
	private void initPasskeyStatus() {
		SharedPreferences sp = mContext.getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
		if (PassKeyUtil.hasNotEncryptTag(sp)) {
			if (PassKeyUtil.hasStoredPassKey(sp)) {
				PassKeyUtil.storePassKey(sp, sp.getString("pass_key", null));
			}
			PassKeyUtil.storeEncryptTag(sp);
		} else {
			PassKeyUtil.storeEncryptTag(sp);
		}
	}

	public AccountStatus getStatus() {
		return status;
	}

	public void setStatus(AccountStatus status) {
		this.status = status;
	}

	private String email;
	private String password;
	private void initStatus() {
		SharedPreferences sp = mContext.getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
		// Status 0 (also the default when the key is absent) maps to UNLOGIN and 1 to LOGIN. Any
		// other value leaves status unchanged, which is null on a first inite.
		int s = sp.getInt("status", 0);
		switch (s) {
			case 0:
				status = AccountStatus.UNLOGIN;
				break;

			case 1:
				status = AccountStatus.LOGIN;
				String usernameTemp = sp.getString("username", null);
				String emailTemp = sp.getString("e", null);
				String useridTmp = sp.getString("user_id", null);
				String passkeyTmp = sp.getString("pass_key", null);
				String passplainTemp = sp.getString("p", null);
				// When the keys are absent these fall back to 10 for "ur" and 0 for "gv".
				int urTmp = sp.getInt("ur", 10);
				int gvTmp = sp.getInt("gv", 0);
				setUser_id(useridTmp);
				setUsername(usernameTemp);
				setEmail(emailTemp);
				setPass_plain(passplainTemp);
				setUr(urTmp);
				setGv(gvTmp);
				setPass_key(PassKeyUtil.decodePasskey(passkeyTmp));
				String accountType = sp.getString("accountType", null);
				// A non-null value other than the four known strings leaves mCurrentLoginAccount
				// unchanged.
				if ("gionee".equals(accountType)) {
					this.setmCurrentLoginAccount(CurrentLoginAccount.GIONEE);
				} else if ("qq".equals(accountType)) {
					this.setmCurrentLoginAccount(CurrentLoginAccount.QQ);
				} else if ("weibo".equals(accountType)) {
					this.setmCurrentLoginAccount(CurrentLoginAccount.WEIBO);

				} else if ("email".equals(accountType)) {
					this.setmCurrentLoginAccount(CurrentLoginAccount.EMAIL);
				}

				if (null == accountType) {
					// 未保存帐号类型时默认为gionee帐号
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("accountType", "gionee");
					// commit writes synchronously, so the default type is on disk before the
					// in-memory value is set.
					editor.commit();

					this.setmCurrentLoginAccount(CurrentLoginAccount.GIONEE);
				}

				this.setmSinaWeiboUid(sp.getString("sinaWeiboUid", null));
				this.setmWeiboNickName(sp.getString("sinaWeiboNickName", null));
				this.setmWeiboPortrait(sp.getString("sinaWeiboPortrait", null));
				this.setmWeiboGender(sp.getInt("sinaWeiboGender", -1));
				this.setmWeiboLocation(sp.getString("sinaWeiboLocation", null));
				this.setmCurrentNickName(sp.getString("currentNickName", null));
				this.setmCurrentPortrait(sp.getString("currentPortrait", null));
				this.setmSNSType(sp.getString("snsType", null));
				// The key is spelled "getBindStatuesSuccess" in storage; any writer must use that
				// exact key.
				getBindStatusSuccess = sp.getBoolean("getBindStatuesSuccess", false);
				break;
		}
		// Runs whatever the status is, so timeDiff and oldUsername are restored even when logged
		// out.
		setTimeDiff(sp.getLong("timeDiff", 0));
		this.oldUsername = sp.getString("oldUsername", null);
	}

	public void setOldUsername(String oldUsername) {
		this.oldUsername = oldUsername;
	}

	/**
	 * One Toast is reused, so a new message replaces the text of the one on screen instead of
	 * queueing. The first toast made here is long; reuses are set to short.
	 */
	public void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		} else {

			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void showToast(int msg) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * Gravity and offset are applied to the shared Toast, so later showToast calls without gravity
	 * keep this position.
	 */
	public void showToast(String msg, int gravity, int x, int y) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		} else {

			mToast.setText(msg);
		}
		mToast.setGravity(gravity, x, y);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void setPass_plain(String pass_plain) {
		this.pass_plain = pass_plain;
	}

	public String getPass_plain() {
		return pass_plain;
	}

	/**
	 * The external storage state only gates the check; the marker files are looked up in the app's
	 * internal files directory. For example, if only "account1234567890test" exists, PRO_ENV
	 * becomes false and DEV_ENV false, so getSpName returns "GNAccountTest". mTestMode is
	 * refreshed whether or not storage is mounted.
	 */
	private void initEnv(Context ctx) {
		String sdcard = Environment.MEDIA_MOUNTED;
		String state = Environment.getExternalStorageState();
		boolean exist = state.equals(sdcard);
		LogUtil.i(TAG, "SDCard exist=" + exist);
		if (exist) {
			String path = ctx.getFilesDir().getAbsolutePath();
			String pro_str = path + "/" + "account1234567890test";
			File pro_file = new File(pro_str);
			boolean pro_exist = pro_file.exists();
			if (pro_exist) {
				LogUtil.i(TAG, "file exist");
				GNAccountSDKApplication.setPRO_ENV(false);
			} else {
				LogUtil.i(TAG, "file not exist");
				GNAccountSDKApplication.setPRO_ENV(true);
			}

			String dev_str = path + "/" + "account1234567890dev";
			File dev_file = new File(dev_str);
			boolean dev_exist = dev_file.exists();
			if (dev_exist) {
				LogUtil.i(TAG, "file exist");
				GNAccountSDKApplication.setDEV_ENV(true);
			} else {
				LogUtil.i(TAG, "file not exist");
				GNAccountSDKApplication.setDEV_ENV(false);
			}

			LogUtil.i(TAG, "GNAccountApplication.isPRO_ENV()=" + GNAccountSDKApplication.isPRO_ENV());
		}
        mTestMode = GnSDKCommonUtils.isTestMode();
	}

	public String getAppid() {
		return GNAccountSDKApplication.isPRO_ENV() ? "APP_ID_PRO_PLACEHOLDER" : "APP_ID_TEST_PLACEHOLDER";
	}

	public void setTimeDiff(long timeDiff) {
		this.timeDiff = timeDiff;
	}

	public long getTimeDiff() {
		return timeDiff;
	}

	// mVer: model/ver/packageName/versionName
	private void initUAInfo() throws Exception {
		// Needs mContext to be set. mEncryptedImei is filled only when getDeviceId returns a
		// non-empty id; otherwise it stays empty. ver is the empty string, so mVer looks like
		// "MODEL//pkg/1.0".
		mUAInfo = Utils.getUaString();
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String model = Build.MODEL;
		String imei = tm.getDeviceId();
		String ver = "";
		String packageName = mContext.getApplicationInfo().packageName;
		if (!TextUtils.isEmpty(imei)) {
			mEncryptedImei = GNDecodeUtils.get(imei);
		}
		mVer = ((null == model ? "" : model) + "/" + (null == ver ? "" : ver) + "/" + packageName + "/"
				+ getVerCode(mContext));
		LogUtil.i(TAG, "ua info = " + mUAInfo);
	}

	/**
	 * versionName of the host app's own package; getPackageInfo throws if the package is not
	 * found, and the exception goes up to the caller.
	 */
	private static String getVerCode(Context context) throws Exception {
		String strPn = context.getApplicationInfo().packageName;
		return context.getPackageManager().getPackageInfo(strPn, 0).versionName;
	}

	/**
	 * The cache is used only when both mUAInfo and mEncryptedImei are non-empty. On a device with
	 * no id, every call runs initUAInfo again.
	 */
	public String getUAInfo() throws Exception {
		if (!TextUtils.isEmpty(mUAInfo) && !TextUtils.isEmpty(mEncryptedImei)) {
			return mUAInfo;
		} else {
			initUAInfo();
		}
		return mUAInfo;
	}

	/**
	 * Same cache rule as getUAInfo, but failures are logged and swallowed, so this can return null
	 * when initUAInfo throws before mVer is set.
	 */
	public String getVer() {
		if (!TextUtils.isEmpty(mVer) && !TextUtils.isEmpty(mEncryptedImei)) {
			return mVer;
		} else {
			try {
				initUAInfo();
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
		return mVer;
	}

	/**
	 * The id from getIMEI is passed to GNDecodeUtils.get even when the check fails; the check only
	 * logs.
	 */
	public String getEncryptedImei() {
		String imei = getIMEI();
		if (isNotIMEIOK(imei)) {
			LogUtil.e("imei is error. imei =" + imei);
		}
		return GNDecodeUtils.get(imei);
	}


	/**
	 * An id passes when it is non-empty and at least 10 characters; for example "12345" fails and
	 * "1234567890" passes.
	 */
	private boolean isIMEIOK(String imei) {
		if (TextUtils.isEmpty(imei) || imei.length() < 10) {
			LogUtil.e("imei is error. imei =" + imei);
			return false;
		} else {
			return true;
		}
	}

	private boolean isNotIMEIOK(String imei) {
		return !isIMEIOK(imei);
	}

	/**
	 * Logs when the id is null, shorter than 10 characters or equal to IMEI_DEFAULT, then encodes
	 * it unchanged either way.
	 */
	public String getEncryptedImei(String imei) {
		if (imei == null || imei.length() < 10 || IMEI_DEFAULT.equals(imei)) {
			LogUtil.e("imei is error. imei =" + imei);
		}
		return GNDecodeUtils.get(imei);
	}


	/**
	 * 获取IMEI失败时返回默认IMEI“111111111100000”
	 */
	private String getIMEI() {
		// The default is returned only when getDeviceId throws; a null returned by getDeviceId is
		// passed on as null.
		String imei = IMEI_DEFAULT;
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return imei;
	}

	/**
	 * Unlike getEncryptedImei(), an id that fails isIMEIOK is swapped for IMEI_DEFAULT before
	 * encoding, so the input to GNDecodeUtils.get is never null or short.
	 */
	public String getIMEIForBaiDuToken() {
		String imei = getIMEI();
		if (isNotIMEIOK(imei)) {
			imei = IMEI_DEFAULT;
		}
		return getEncryptedImei(imei);
	}

	/**
	 * Shares getIMEIForBaiDuToken's result, so getPhoneInfo and the stored "phone_info" stay
	 * comparable.
	 */
	public String getIMEIForRecord() {
		return getIMEIForBaiDuToken();
	}

	private String passwordSetSeesion;

	public String getPasswordSetSeesion() {
		return passwordSetSeesion;
	}

	public void setPasswordSetSeesion(String passwordSetSeesion) {
		this.passwordSetSeesion = passwordSetSeesion;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	private CurrentLoginAccount mCurrentLoginAccount = null;

	private static boolean mTestMode = false;

	public CurrentLoginAccount getmCurrentLoginAccount() {
		return mCurrentLoginAccount;
	}

	public void setmCurrentLoginAccount(CurrentLoginAccount mCurrentLoginAccount) {
		this.mCurrentLoginAccount = mCurrentLoginAccount;
	}

	// sina weibo
	private String mSinaWeiboAccessToken = null;
	private String mSinaWeiboUid = null;
	private String mWeiboNickName = null;
	private String mWeiboPortrait = null;
	private int mWeiboGender = -1;
	private String mWeiboLocation = null;

	// current login
	private String mCurrentNickName = null;
	private String mCurrentPortrait = null;
	private String mSNSType = null;

	public String getmSinaWeiboAccessToken() {
		return mSinaWeiboAccessToken;
	}

	public String getmSinaWeiboUid() {
		return mSinaWeiboUid;
	}


	public void setmSinaWeiboUid(String mSinaWeiboUid) {
		this.mSinaWeiboUid = mSinaWeiboUid;
	}

	public String getmWeiboNickName() {
		return mWeiboNickName;
	}

	public void setmWeiboNickName(String mWeiboNickName) {
		this.mWeiboNickName = mWeiboNickName;
	}

	public String getmWeiboPortrait() {
		return mWeiboPortrait;
	}

	public void setmWeiboPortrait(String mWeiboPortrait) {
		this.mWeiboPortrait = mWeiboPortrait;
	}

	public int getmWeiboGender() {
		return mWeiboGender;
	}

	public void setmWeiboGender(int mWeiboGender) {
		this.mWeiboGender = mWeiboGender;
	}

	public String getmWeiboLocation() {
		return mWeiboLocation;
	}

	public void setmWeiboLocation(String mWeiboLocation) {
		this.mWeiboLocation = mWeiboLocation;
	}

	public String getmCurrentNickName() {
		return mCurrentNickName;
	}

	public void setmCurrentNickName(String mCurrentNickName) {
		this.mCurrentNickName = mCurrentNickName;
	}

	public String getmCurrentPortrait() {
		return mCurrentPortrait;
	}

	public void setmCurrentPortrait(String mCurrentPortrait) {
		this.mCurrentPortrait = mCurrentPortrait;
	}

	public String getmSNSType() {
		return mSNSType;
	}

	public void setmSNSType(String mSNSType) {
		this.mSNSType = mSNSType;
	}

	// tencent
	private String mTencentAccessToken = null;
	private String mTencentExpiresIn = null;
	private String mTencentOpenId = null;
	private String mTencentNickName = null;
	private String mTencentPortrait = null;
	private int mTencentGender = -1;
	private String mTencentLocation = null;

	public String getmTencentAccessToken() {
		return mTencentAccessToken;
	}

	public void setTencentAccessToken(String token) {
		mTencentAccessToken = token;
	}

	public String getTencentExpiresIn() {
		return mTencentExpiresIn;
	}

	public void setTencentExpiresIn(String expiresIn) {
		mTencentExpiresIn = expiresIn;
	}

	public String getTencentOpenId() {
		return mTencentOpenId;
	}

	public void setTencentOpenId(String openid) {
		mTencentOpenId = openid;
	}

	public String getTencentNickName() {
		return mTencentNickName;
	}

	public void setTencentNickName(String qqNickName) {
		mTencentNickName = qqNickName;
	}

	public String getTencentPortrait() {
		return mTencentPortrait;
	}

	public void setTencentPortrait(String qqPortrait) {
		mTencentPortrait = qqPortrait;
	}

	public int getTencentGender() {
		return mTencentGender;
	}

	public void setTencentGender(int qqGender) {
		mTencentGender = qqGender;
	}

	public String getTencentLocation() {
		return mTencentLocation;
	}

	public void setTencentLocation(String qqLocation) {
		mTencentLocation = qqLocation;
	}

	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}

	public int getUr() {
		return ur;
	}

	public void setUr(int ur) {
		this.ur = ur;
	}

	public int getGv() {
		return gv;
	}

	public void setGv(int gv) {
		this.gv = gv;
	}

	/**
	 * Returns 0 when "gur" is empty or absent, and otherwise the stored "gurver" (0 if absent).
	 * Needs inite to have run first, because globleSp is read directly.
	 */
	public int getGurVersion() {
		if (TextUtils.isEmpty(getGur())) {
			return 0;
		}
		return globleSp.getInt("gurver", 0);
	}

	public String getGur() {
		return globleSp.getString("gur", "");
	}

	public static String getBaiDuApiKey() {
		return GNAccountSDKApplication.isPRO_ENV() ? "BAIDU_API_KEY_PRO_PLACEHOLDER" : "BAIDU_API_KEY_TEST_PLACEHOLDER";
	}

	/**
	 * PRO_ENV decides first: true gives "GNAccount"; otherwise DEV_ENV picks "GNAccountDev" or
	 * "GNAccountTest". Callers that read preferences before initEnv get the name for the default
	 * flags.
	 */
	public static String getSpName() {
		return GNAccountSDKApplication.isPRO_ENV() ?
				"GNAccount" : (
				isDEV_ENV() ? "GNAccountDev"
						: "GNAccountTest");
	}

	/**
	 * Returns false while status is still null, as it is before initStatus or after an
	 * unrecognised stored status.
	 */
	public boolean isLogined() {
		return AccountStatus.LOGIN == getStatus();
	}

	/**
	 * Falls back from username to email and then to the nickname. The nickname itself falls back
	 * to email, which at that point is empty. For example, username null and email "a@b" gives
	 * "a@b"; both empty with nickname "Tom" gives "Tom".
	 */
	public String getUrPriDisplayName() {
		String name = getUsername();
		String email = getEmail();
		String nickName = getmCurrentNickName();
		nickName = TextUtils.isEmpty(nickName)? email : nickName;
		name = !TextUtils.isEmpty(name) ? name :
				!TextUtils.isEmpty(email)? email : nickName;
		return name;
	}

	public static boolean isTestMode() {
		return mTestMode;
	}
	/**
	 * Looks for marker files in the external storage root, in the order ur10, ur20, ur30, ur40,
	 * ur50, and the first one found wins. For example, with both ur20 and ur40 present it returns
	 * 20. It returns -1 when none exists or storage is not mounted.
	 */
	public static int getTestUr() {
        int ur = -1;
        String sdcard = Environment.MEDIA_MOUNTED;
        String state = Environment.getExternalStorageState();
        boolean exist = state.equals(sdcard);
        LogUtil.i(TAG, "SDCard exist=" + exist);
        if (exist) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            String ur10Str = path + "/" + "ur10";
            String ur20Str = path + "/" + "ur20";
            String ur30Str = path + "/" + "ur30";
            String ur40Str = path + "/" + "ur40";
            String ur50Str = path + "/" + "ur50";

            if (new File(ur10Str).exists()) {
                ur = 10;
            } else if (new File(ur20Str).exists()) {
                ur = 20;
            } else if (new File(ur30Str).exists()) {
                ur = 30;
            } else if (new File(ur40Str).exists()) {
                ur = 40;
            } else if (new File(ur50Str).exists()) {
                ur = 50;
            }
        }

        return ur;
    }
}

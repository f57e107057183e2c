/*
 * Takes the account server's JSON login and profile replies and spreads them over three stores: a
 * local database through DaoFactory, the SDK's SharedPreferences file, and fields on the
 * GNAccountSDKApplication singleton. saveResponseInfo is the entry point. The database path always
 * runs, and with isCache the preferences path runs first on the same text. Both paths read the
 * same JSON keys, and each branches on the login source to decide which third-party binding
 * receives the top-level sid, na and ptr. The remove methods clear the same preference keys and
 * singleton fields that the save paths write, and the remaining helpers record server clock skew,
 * normalise error codes, save portrait bitmaps and store player rows.
 */
package com.obtatec.account.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.db.accountinfo.vo.SnsInfoRowEntity;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.itf.vo.PlayerInfo;
import com.obtatec.account.sdk.itf.vo.ResponseLoginVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtil {
	private static final String TAG = "ResponseUtil";

	/**
	 * Fires a change on the account-status content URI so registered observers can re-query; any
	 * failure is logged here and never reaches the caller.
	 */
	public static void contentResolverNotifyChange(){
		try {
			Uri uri = Uri.parse("content://com.obtatec.account/accountStatus");
			GNAccountSDKApplication.getInstance().getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/*****
	 * 保存服务器返回的账户信息，isCache为true时同时写入sp
	 * @param isCache
	 * @param userId
	 * @param result
	 * @param source
	 * @throws Throwable 
	 */
	public static void saveResponseInfo(boolean isCache, String userId, String result ,ResponseSourceTpye source) throws Throwable {
		// A null or empty reply returns before any JSON parsing, so none of the stores is touched.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		// With isCache the preferences and singleton are written before the database, so malformed
		// JSON throws out of the first call and the database is left unchanged.
		if(isCache){
			saveResponseInfoSp(userId,result, source);
			saveResponseInfoDb(userId,result, source);
		}else{
			saveResponseInfoDb(userId,result, source);
		}
	}

	/*****
	 * 更新数据库的内容
	 * @param userId
	 * @param result
	 * @param source
	 * @throws Throwable
	 */
	private static void saveResponseInfoDb(String userId, String result , ResponseSourceTpye source) throws Throwable{
		// Malformed text throws JSONException straight to the caller.
		JSONObject jsonObj = new JSONObject(result);
		AccountInfoMainRowEntity accountInfoMainRowEntity = new AccountInfoMainRowEntity();
		
		// The reply's "u" wins over the userId argument when choosing which stored row to load and
		// update; the 0 is the same value later written with setHost before persisting.
		if (jsonObj.has("u")) {
			String user_ID = jsonObj.getString("u");
			accountInfoMainRowEntity = DaoFactory.getAccountInfoMainDao()
					.getAccountHostInfo(user_ID, 0);
		} else if(!TextUtils.isEmpty(userId)){
			accountInfoMainRowEntity = DaoFactory.getAccountInfoMainDao()
					.getAccountHostInfo(userId, 0);
		}else{	//返回数据中没有 "u" 字段且未传入userId时，直接返回
			return;
		}
		// Two separate binding entities: qqSnsInfo collects sty 4 data and snsInfoRowEntity
		// collects sty 1 data, and each is persisted only if its sid ends up non-null.
		SnsInfoRowEntity qqSnsInfo = new SnsInfoRowEntity();
		SnsInfoRowEntity snsInfoRowEntity = new SnsInfoRowEntity();

		// Stays null when the reply has no "u", so any binding rows saved below then carry a null
		// user id even when userId was passed in.
		String responseUserId = null;
		if (jsonObj.has("u")) {
			responseUserId = jsonObj.getString("u");
			accountInfoMainRowEntity.setU(responseUserId);
		}
		if (jsonObj.has("pk")) {
			String passKey = jsonObj.getString("pk");
			accountInfoMainRowEntity.setPk(PassKeyUtil
					.encodePasskey(passKey));
		}
		if (jsonObj.has("su")) {// 记录第三方绑定 信息
			JSONArray jsonArray = jsonObj.getJSONArray("su");
			// Every element must hold an integer "sty" or getInt throws; two elements of the same
			// type write into the same entity, so the later one's fields win.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject snsJsonObject = jsonArray.getJSONObject(i);
				int sty = snsJsonObject.getInt("sty");
				switch (sty) {
				case 1:// 微博
					recordSinaWeiboAccountDataDb(snsInfoRowEntity, snsJsonObject);
					break;
				case 4:// 腾讯
					recordTencentAccountDataDb(qqSnsInfo, snsJsonObject);
					break;
				default:
					LogUtil.e(TAG, "SNS TYPE = " + sty);
					break;
				}
			}
		}
		if (jsonObj.has("tn")) {// 记录手机信息
			String tn = jsonObj.getString("tn");
			// replaceFirst removes the first "+86" wherever it appears, e.g. "+86123" becomes
			// "123".
			if(tn.contains("+86")){
				tn = tn.replaceFirst("[+][8][6]", "");
			}
			// If stripping leaves nothing (a bare "+86"), the row keeps whatever phone number it
			// already had.
			if (tn != null && !"".equals(tn)) {
				accountInfoMainRowEntity.setTn(tn);
			}
		}
		if (jsonObj.has("e")) {// 记录邮箱信息
			String email = null;
			email = jsonObj.getString("e");
			if (!TextUtils.isEmpty(email)) {
				accountInfoMainRowEntity.setE(email);
			}
		}
		if(jsonObj.has("ul")){ //记录用户等级
			int ul = jsonObj.getInt("ul");
			GnSDKCommonUtils.setUserLevel(ul);
			accountInfoMainRowEntity.setUl(jsonObj.getInt("ul"));
		}
		
		// For QQ and WEIBO, a top-level "sid" overwrites any sid copied from "su". Switching on a
		// null source throws NullPointerException.
		switch (source) {
			case QQ:
				if (jsonObj.has("sid")) {// 记录open id
					qqSnsInfo.setSid(jsonObj.getString("sid"));
				}
				saveQQnaDb(accountInfoMainRowEntity,qqSnsInfo, jsonObj);
				saveQQptrDb(accountInfoMainRowEntity,qqSnsInfo, jsonObj);
				break;
			case WEIBO:
				if (jsonObj.has("sid")) {// 记录微博 uid
					snsInfoRowEntity.setSid(jsonObj.getString("sid"));
				}
				saveWeiBOptrDb(accountInfoMainRowEntity, snsInfoRowEntity, jsonObj);
				saveWeiboNaDb(accountInfoMainRowEntity,snsInfoRowEntity, jsonObj);
				break;
				
			case GIONEE:
			case EMAIL:
				// For GIONEE and EMAIL, a top-level "sty" of 1 or 4 copies only na and ptr and
				// never sets a sid, so that binding is persisted only if "su" supplied one.
				if (jsonObj.has("sty")) {// 记录返回数据里第三方 数据
					int stype = jsonObj.getInt("sty");
					if (1 == stype) {
						saveWeiBOptrDb(accountInfoMainRowEntity, snsInfoRowEntity, jsonObj);
						saveWeiboNaDb(accountInfoMainRowEntity,snsInfoRowEntity, jsonObj);
					} else if (4 == stype) {
						saveQQnaDb(accountInfoMainRowEntity,qqSnsInfo, jsonObj);
						saveQQptrDb(accountInfoMainRowEntity,qqSnsInfo, jsonObj);
					}
				}
				break;
			default:
				break;
		}
		// 更新主账户信息
		if(accountInfoMainRowEntity.getTn() != null || accountInfoMainRowEntity.getE() != null){
			accountInfoMainRowEntity.setHost(0);	//设为主账户并存入数据库
			DaoFactory.getAccountInfoMainDao().persistAccountHostInfoToDB(accountInfoMainRowEntity);
		}
		// Binding rows are tied to the reply's user id, not to the userId argument.
		if(snsInfoRowEntity.getSid() != null){
			snsInfoRowEntity.setU(responseUserId);
			DaoFactory.getAccountInfoMainDao().persistAccountSnsInfoRowEntityToDB(snsInfoRowEntity);
		}
		if(qqSnsInfo.getSid() != null){
			qqSnsInfo.setU(responseUserId);
			DaoFactory.getAccountInfoMainDao().persistAccountSnsInfoRowEntityToDB(qqSnsInfo);
		}
	}
	
	/*****
	 * 记录腾讯绑定信息到数据库实体
	 * @param qqSnsInfoEntity
	 * @param jsonObj
	 * @throws JSONException
	 */
	private static void recordTencentAccountDataDb(SnsInfoRowEntity qqSnsInfoEntity,JSONObject jsonObj)throws JSONException{
		// Here the type is set together with the sid, so a QQ binding persisted from this data
		// carries type 4.
		LogUtil.e(TAG, "recordTencentAccountData=" + jsonObj.toString());
		if (jsonObj.has("sid")) {// 记录 open id
			qqSnsInfoEntity.setType(4);
			qqSnsInfoEntity.setSid(jsonObj.getString("sid"));
		}
		if (jsonObj.has("na")) {// 记录 nickname
			qqSnsInfoEntity.setNa(jsonObj.getString("na"));
		}
		if (jsonObj.has("gd")) {// 记录gd
			qqSnsInfoEntity.setGd(jsonObj.getInt("gd"));
		}
		if (jsonObj.has("lt")) {
			qqSnsInfoEntity.setLt(jsonObj.getString("lt"));// 记录lt
		}
		if (jsonObj.has("ptr")) {// 记录ptr
			qqSnsInfoEntity.setPtr(jsonObj.getString("ptr"));// 记录ptr
		}
	}
	
	/*****
	 * 记录新浪微博绑定信息到数据库实体
	 * @param snsInfoRowEntity
	 * @param jsonObj
	 * @throws Exception
	 */
	private static void recordSinaWeiboAccountDataDb(SnsInfoRowEntity snsInfoRowEntity,JSONObject jsonObj)throws Exception {
		LogUtil.e(TAG, "recordTencentAccountData=" + jsonObj.toString());
		if (jsonObj.has("sid")) {// 记录 uid
			snsInfoRowEntity.setSid(jsonObj.getString("sid"));
		}
		if (jsonObj.has("na")) {// 记录 nickname
			snsInfoRowEntity.setNa(jsonObj.getString("na"));
		}
		if (jsonObj.has("gd")) {// 记录gd
			snsInfoRowEntity.setGd(jsonObj.getInt("gd"));
		}
		if (jsonObj.has("lt")) {
			snsInfoRowEntity.setLt(jsonObj.getString("lt"));// 记录lt
		}
		if (jsonObj.has("ptr")) {// 记录ptr
			snsInfoRowEntity.setPtr(jsonObj.getString("ptr"));// 记录ptr
		}
	}
	
	/**
	 * Copies a non-empty top-level ptr into the main row and the QQ binding, and makes it both the
	 * current and the Tencent portrait on the singleton; an absent or empty ptr changes nothing.
	 */
	private static void saveQQptrDb(AccountInfoMainRowEntity accountInfoMainRowEntity,SnsInfoRowEntity qqSnsInfo,JSONObject jsonObj)
			throws Exception {
		if (jsonObj.has("ptr")) {
			String ptr = jsonObj.getString("ptr");
			if (!"".equals(ptr)) {
				GNAccountSDKApplication.getInstance().setmCurrentPortrait(ptr);
				GNAccountSDKApplication.getInstance().setTencentPortrait(ptr);
				accountInfoMainRowEntity.setPtr(ptr);
				qqSnsInfo.setPtr(ptr);
			}
		}
	}

	/**
	 * Copies a non-empty top-level nickname into the main row and the QQ binding; unlike
	 * saveQQnaSp, it leaves the singleton alone.
	 */
	private static void saveQQnaDb(AccountInfoMainRowEntity accountInfoMainRowEntity,SnsInfoRowEntity qqSnsInfo,
			JSONObject jsonObj) throws Exception {
		if (jsonObj.has("na")) {
			String na = jsonObj.getString("na");
			if (!"".equals(na)) {
				accountInfoMainRowEntity.setNa(na);
				qqSnsInfo.setNa(na);
			}
		}
	}

	/**
	 * Weibo counterpart of saveQQnaDb: a non-empty na goes to the main row and the Weibo binding
	 * only.
	 */
	private static void saveWeiboNaDb(AccountInfoMainRowEntity accountInfoMainRowEntity,SnsInfoRowEntity snsInfoRowEntity,
			JSONObject jsonObj) throws Exception {
		if (jsonObj.has("na")) {
			String na = jsonObj.getString("na");
			if (!"".equals(na)) {
				accountInfoMainRowEntity.setNa(na);
				snsInfoRowEntity.setNa(na);
			}
		}
	}

	/**
	 * Unlike saveQQptrDb, this touches no singleton fields; the Weibo portrait on the singleton is
	 * set only by the preferences path.
	 */
	private static void saveWeiBOptrDb(AccountInfoMainRowEntity accountInfoMainRowEntity,SnsInfoRowEntity snsInfoRowEntity,
			JSONObject jsonObj) throws Exception {
		if (jsonObj.has("ptr")) {
			String ptr = jsonObj.getString("ptr");
			if (!"".equals(ptr)) {
				accountInfoMainRowEntity.setPtr(ptr);
				snsInfoRowEntity.setPtr(ptr);
			}
		}
	}
	
	/*****
	 * 更新sp中的内容
	 * @param userId
	 * @param result
	 * @param source
	 * @throws Throwable
	 */
	private static void saveResponseInfoSp(String userId, String result ,ResponseSourceTpye source) throws Throwable{
		// Mirrors saveResponseInfoDb key by key, but targets the preferences file named by
		// getSpName and the singleton; the puts are batched in one editor and committed together
		// at the end.
		JSONObject jsonObj = new JSONObject(result);
		Context context = GNAccountSDKApplication.getInstance().getContext();
		SharedPreferences sp = context.getSharedPreferences(GNAccountSDKApplication.getInstance().getSpName(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (jsonObj.has("u")) {// 记录user id
			String user_ID = jsonObj.getString("u");
			editor.putString("user_id", user_ID);
			GNAccountSDKApplication.getInstance().setUser_id(user_ID);
		}
		if (jsonObj.has("pk")) {// 记录pass key
			String passKey = jsonObj.getString("pk");
			// Preferences hold the encoded pass key, while the singleton receives the raw value.
			editor.putString("pass_key",
					PassKeyUtil.encodePasskey(passKey));
			GNAccountSDKApplication.getInstance().setPass_key(passKey);
		}
		if (jsonObj.has("ur")) {
			int ur = jsonObj.getInt("ur");
			editor.putInt("ur", ur);
			GNAccountSDKApplication.getInstance().setUr(ur);
			// In test mode, a test ur other than -1 replaces the server value in both places; the
			// toast shows the test value even when it is -1 and nothing was replaced.
			if (GNAccountSDKApplication.isTestMode()) {
				if (GNAccountSDKApplication.getTestUr() != -1) {
					editor.putInt("ur",
							GNAccountSDKApplication.getTestUr());
					GNAccountSDKApplication.getInstance().setUr(
							GNAccountSDKApplication.getTestUr());
				}
				ToastEnumUtil.builder.displayLong("ur="
						+ GNAccountSDKApplication.getTestUr());
			}
		}
		if (jsonObj.has("gv")) {// 记录用户内部版本号
			int gv = jsonObj.getInt("gv");
			editor.putInt("gv", gv);
			GNAccountSDKApplication.getInstance().setGv(gv);
		}
		if (jsonObj.has("gur")) {// 记录内容更新提醒
			JSONArray gurJsonArray = jsonObj.getJSONArray("gur");
			// Kept as JSON text, so readers must parse it back into an array.
			editor.putString("gur", gurJsonArray.toString());
		}
		if (jsonObj.has("gurver")) {
			int gurver = jsonObj.getInt("gurver");
			editor.putInt("gurver", gurver);
		}
		if (jsonObj.has("su")) {// 记录第三方绑定 信息
			JSONArray jsonArray = jsonObj.getJSONArray("su");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject snsJsonObject = jsonArray.getJSONObject(i);
				int sty = snsJsonObject.getInt("sty");
				switch (sty) {
				case 1:// 微博
					// These helpers open and commit their own editors on the same file right away,
					// so their keys land before this method's commit.
					recordSinaWeiboAccountDataSp(snsJsonObject);
					break;
				case 4:// 腾讯
					recordTencentAccountDataSp(snsJsonObject);
					break;
				default:
					LogUtil.e(TAG, "SNS TYPE = " + sty);
					break;
				}
			}
		}
		if (jsonObj.has("tn")) {// 记录手机信息
			String tn = jsonObj.getString("tn");
			if(tn.contains("+86")){
				tn = tn.replaceFirst("[+][8][6]", "");
			}
			// The cleaned phone number is stored under "username", both in preferences and on the
			// singleton.
			if (tn != null && !"".equals(tn)) {
				GNAccountSDKApplication.getInstance().setUsername(tn);
				editor.putString("username", tn);
			}
		}
		if (jsonObj.has("e")) {// 记录邮箱信息
			String email = null;
			email = jsonObj.getString("e");
			if (!TextUtils.isEmpty(email)) {
				GNAccountSDKApplication.getInstance().setEmail(email);
				editor.putString("e", email);
			}
		}
		if(jsonObj.has("ul")){//记录用户等级
			int ul = jsonObj.getInt("ul");
			GnSDKCommonUtils.setUserLevel(ul);
		}
		// For QQ and WEIBO, snsType is written even when the reply has no sid; for GIONEE and
		// EMAIL, only a top-level sty of 1 or 4 sets it.
		switch (source) {
		case QQ:
			if (jsonObj.has("sid")) {// 记录open id
				GNAccountSDKApplication
						.getInstance()
						.setTencentOpenId(jsonObj.getString("sid"));
				editor.putString("tencentOpenId", jsonObj.getString("sid"));
			}
			GNAccountSDKApplication.getInstance().setmSNSType("qq");
			editor.putString("snsType", "qq");
			saveQQnaSp(jsonObj,editor);
			saveQQptrSp(jsonObj,editor);	
			break;
		case WEIBO:
			if (jsonObj.has("sid")) {// 记录微博 uid
				String id = jsonObj.getString("sid");
				GNAccountSDKApplication.getInstance().setmSinaWeiboUid(id);
				editor.putString("sinaWeiboUid", id);
			}
			GNAccountSDKApplication.getInstance().setmSNSType("weibo");
			editor.putString("snsType", "weibo");
			saveWeiBOptrSp(jsonObj,editor);
			saveWeiboNaSp(jsonObj,editor);
			break;
		case GIONEE:
		case EMAIL:
			if (jsonObj.has("sty")) {// 记录返回数据里第三方 数据
				int stype = jsonObj.getInt("sty");
				if (1 == stype) {
					GNAccountSDKApplication.getInstance().setmSNSType("weibo");
					editor.putString("snsType", "weibo");
					saveWeiBOptrSp(jsonObj,editor);
					saveWeiboNaSp(jsonObj,editor);
				} else if (4 == stype) {
					GNAccountSDKApplication.getInstance().setmSNSType("qq");
					editor.putString("snsType", "qq");
					saveQQnaSp(jsonObj,editor);
					saveQQptrSp(jsonObj,editor);				
				}
			}
			break;
		default:
			break;
		}
		// commit writes synchronously, so every key batched above becomes visible at once when
		// this returns.
		editor.commit();
	}
	
	/*****
	 * 记录腾讯sp
	 * @param jsonObj
	 * @throws Exception
	 */
	private static void recordTencentAccountDataSp(JSONObject jsonObj)throws Exception{
		// Stores every field that is present, empty strings included, unlike saveQQnaSp and
		// saveQQptrSp, which skip empty values.
		LogUtil.e(TAG, "recordTencentAccountData=" + jsonObj.toString());
		SharedPreferences sp = GNAccountSDKApplication.getInstance()
				.getContext()
				.getSharedPreferences(GNAccountSDKApplication.getInstance().getSpName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (jsonObj.has("sid")) {// 记录 open id
			String openId = jsonObj.getString("sid");
			GNAccountSDKApplication.getInstance().setTencentOpenId(openId);
			editor.putString("tencentOpenId", openId);
		}
		if (jsonObj.has("na")) {// 记录 nickname
			String na = jsonObj.getString("na");
			GNAccountSDKApplication.getInstance().setTencentNickName(na);
			editor.putString("tencentNickname", na);
		}
		if (jsonObj.has("gd")) {// 记录gd
			int gd = jsonObj.getInt("gd");
			GNAccountSDKApplication.getInstance().setTencentGender(gd);
			editor.putInt("tencentGender", gd);
		}
		if (jsonObj.has("lt")) {
			String lt = jsonObj.getString("lt");
			GNAccountSDKApplication.getInstance().setTencentLocation(lt);
			editor.putString("tencentLocation", lt);
		}
		if (jsonObj.has("ptr")) {// 记录ptr
			String ptr = jsonObj.getString("ptr");
			GNAccountSDKApplication.getInstance().setTencentPortrait(ptr);
			editor.putString("tencentPortrait", ptr);
		}
		editor.commit();
	}

	/*****
	 * 记录新浪微博sp
	 * @param jsonObj
	 * @throws Exception
	 */
	private static void recordSinaWeiboAccountDataSp(JSONObject jsonObj) throws Exception {
		// Weibo counterpart of recordTencentAccountDataSp, writing the sinaWeibo* keys and the
		// matching singleton fields.
		LogUtil.e(TAG, "recordTencentAccountData=" + jsonObj.toString());
		SharedPreferences sp = GNAccountSDKApplication.getInstance()
				.getContext()
				.getSharedPreferences(GNAccountSDKApplication.getInstance().getSpName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (jsonObj.has("sid")) {// 记录 uid
			String uid = jsonObj.getString("sid");
			GNAccountSDKApplication.getInstance().setmSinaWeiboUid(uid);
			editor.putString("sinaWeiboUid", uid);
		}
		if (jsonObj.has("na")) {// 记录 nickname
			String na = jsonObj.getString("na");
			GNAccountSDKApplication.getInstance().setmWeiboNickName(na);
			editor.putString("sinaWeiboNickName", na);
		}
		if (jsonObj.has("gd")) {// 记录gd
			int gd = jsonObj.getInt("gd");
			GNAccountSDKApplication.getInstance().setmWeiboGender(gd);
			editor.putInt("sinaWeiboGender", gd);
		}
		if (jsonObj.has("lt")) {
			String lt = jsonObj.getString("lt");
			GNAccountSDKApplication.getInstance().setmWeiboLocation(lt);
			editor.putString("sinaWeiboLocation", lt);
		}
		if (jsonObj.has("ptr")) {// 记录ptr
			String ptr = jsonObj.getString("ptr");
			GNAccountSDKApplication.getInstance().setmWeiboPortrait(ptr);
			editor.putString("sinaWeiboPortrait", ptr);
		}
		editor.commit();
	}
	
	/**
	 * Writes only into the caller's editor, so nothing reaches disk until the caller commits; a
	 * non-empty ptr becomes both the current and the Tencent portrait.
	 */
	private static void saveQQptrSp(JSONObject jsonObj,SharedPreferences.Editor editor)
			throws Exception {
		if (jsonObj.has("ptr")) {
			String ptr = jsonObj.getString("ptr");
			if (!"".equals(ptr)) {
				GNAccountSDKApplication.getInstance().setmCurrentPortrait(ptr);
				editor.putString("currentPortrait", ptr);
				// 记下new ptr
				editor.putString("tencentPortrait", ptr);
				GNAccountSDKApplication.getInstance().setTencentPortrait(ptr);

			}
		}
	}

	/**
	 * A non-empty nickname becomes both the Tencent nickname and the current nickname, in the
	 * editor and on the singleton.
	 */
	private static void saveQQnaSp(JSONObject jsonObj,SharedPreferences.Editor editor) throws Exception {
		if (jsonObj.has("na")) {
			String na = jsonObj.getString("na");
			if (!"".equals(na)) {
				editor.putString("tencentNickname", na);
				editor.putString("currentNickName", na);
				GNAccountSDKApplication.getInstance().setTencentNickName(na);
				GNAccountSDKApplication.getInstance().setmCurrentNickName(na);
			}
		}
	}

	/**
	 * Same as saveQQnaSp, but uses the Weibo nickname key and field.
	 */
	private static void saveWeiboNaSp(JSONObject jsonObj,SharedPreferences.Editor editor) throws Exception {
		if (jsonObj.has("na")) {
			String na = jsonObj.getString("na");
			if (!"".equals(na)) {
				editor.putString("sinaWeiboNickName", na);
				editor.putString("currentNickName", na);
				GNAccountSDKApplication.getInstance().setmWeiboNickName(na);
				GNAccountSDKApplication.getInstance().setmCurrentNickName(na);
			}
		}
	}

	/**
	 * Same as saveQQptrSp, but uses the Weibo portrait key and field.
	 */
	private static void saveWeiBOptrSp(JSONObject jsonObj,SharedPreferences.Editor editor) throws Exception {
		if (jsonObj.has("ptr")) {
			String ptr = jsonObj.getString("ptr");
			if (!"".equals(ptr)) {
				GNAccountSDKApplication.getInstance().setmCurrentPortrait(ptr);
				editor.putString("currentPortrait", ptr);
				// 记录 new ptr
				editor.putString("sinaWeiboPortrait", ptr);
				GNAccountSDKApplication.getInstance().setmWeiboPortrait(ptr);
			}
		}
	}

	/****
	 * 根据服务器返回的Date头记录与本地的时间差
	 * @param map
	 * @throws Exception
	 */
	public static void ajustTime(Map<String, String> map) throws Exception {
		// Without a "Date" header nothing is stored and the previous offset stays in effect.
		if (map.containsKey("Date")) {
			SharedPreferences sp = GNAccountSDKApplication.getInstance()
					.getContext()
					.getSharedPreferences(GNAccountSDKApplication.getInstance().getSpName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			Date serverTime = DateUtils.parseDate(map.get("Date"));
			// Whole seconds of server time minus local time, each side truncated before
			// subtracting: a server value of 10,900 ms and a local value of 5,100 ms give 10 - 5 =
			// 5. A positive value means the server is ahead.
			long timeDiff = serverTime.getTime() / 1000 - System.currentTimeMillis() / 1000;
			editor.putLong("timeDiff", timeDiff);
			editor.commit();
			GNAccountSDKApplication.getInstance().setTimeDiff(timeDiff);
		}
	}

	
	/*****
	 * 获取错误码
	 * @param jsonObj
	 * @throws Exception
	 */
	public static String getErrorStringCode(JSONObject jsonObj) throws Exception{
		// A missing "r" throws JSONException. A non-numeric code such as "abc" becomes "9999",
		// while a numeric one is returned as given, so "0012" stays "0012".
		String code = jsonObj.getString("r");
		try {
			Integer.parseInt(code);
		} catch (Exception e) {
			code = "9999";
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * Besides the sinaWeibo* keys, this also clears the shared currentNickName, currentPortrait
	 * and snsType, so any QQ nickname or portrait that was current is lost as well.
	 */
	public static void removeWeiBoinfo(){
		SharedPreferences sp = GNAccountSDKApplication.getInstance().getContext()
				.getSharedPreferences(GNAccountSDKApplication.getInstance().getSpName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.remove("sinaWeiboAccessToken").remove("sinaWeiboRefreshToken")
				.remove("sinaWeiboUid").remove("sinaWeiboExpiresTime")
				.remove("sinaWeiboRemindTime").remove("sinaWeiboNickName")
				.remove("sinaWeiboPortrait").remove("sinaWeiboGender")
				.remove("sinaWeiboLocation").remove("currentNickName")
				.remove("currentPortrait").remove("snsType");
		editor.commit();

		GNAccountSDKApplication.getInstance().setmSinaWeiboUid(null);
		GNAccountSDKApplication.getInstance().setmWeiboNickName(null);
		GNAccountSDKApplication.getInstance().setmWeiboPortrait(null);
		// Gender is reset to -1 rather than 0.
		GNAccountSDKApplication.getInstance().setmWeiboGender(-1);
		GNAccountSDKApplication.getInstance().setmWeiboLocation(null);
		GNAccountSDKApplication.getInstance().setmCurrentNickName(null);
		GNAccountSDKApplication.getInstance().setmCurrentPortrait(null);
		GNAccountSDKApplication.getInstance().setmSNSType(null);
	}
	
	/**
	 * Clears the Tencent keys, including the access token and expiry, along with the shared
	 * current* and snsType keys, in preferences and then on the singleton.
	 */
	public static void removeQQinfo(){
		SharedPreferences sp = GNAccountSDKApplication.getInstance().getContext()
				.getSharedPreferences(GNAccountSDKApplication.getInstance().getSpName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// 清除保存的腾讯信息
		editor.remove("tencentAccessToken").remove("tencentExpiresIn")
				.remove("tencentNickname").remove("tencentOpenId")
				.remove("tencentPortrait").remove("tencentGender")
				.remove("tencentLocation").remove("snsType")
				.remove("currentNickName").remove("currentPortrait");
		editor.commit();
		GNAccountSDKApplication.getInstance().setTencentAccessToken(null);
		GNAccountSDKApplication.getInstance().setTencentExpiresIn(null);
		GNAccountSDKApplication.getInstance().setTencentGender(-1);
		GNAccountSDKApplication.getInstance().setTencentLocation(null);
		GNAccountSDKApplication.getInstance().setTencentNickName(null);
		GNAccountSDKApplication.getInstance().setTencentOpenId(null);
		GNAccountSDKApplication.getInstance().setTencentPortrait(null);
		GNAccountSDKApplication.getInstance().setmSNSType(null);
		GNAccountSDKApplication.getInstance().setmCurrentNickName(null);
		GNAccountSDKApplication.getInstance().setmCurrentPortrait(null);
	}
	
	/**
	 * Returns the given path whether or not decoding and saving worked; a failure is only printed.
	 */
	public static String getBitmapPath(String path,byte[] head_icon){
		try {
			Bitmap bitmap = GnSDKCommonUtils.bytes2Bimap(head_icon);
			GnSDKCommonUtils.savePortraitBitmap(path, bitmap);
			return path;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	
	/**
	 * Builds database rows only for players whose "a" equals user_ID, and tags each row with the
	 * reply's u.
	 */
	public static void savePlayerInfo(String user_ID,ResponseLoginVo vo){
		ArrayList<PlayerInfo> playerList = vo.getPly();
		List<PlayerInfoRowEntity> playerInfoList = new ArrayList<PlayerInfoRowEntity>();
		try{
			for(PlayerInfo playerInfo : playerList){
				if(user_ID.equals(playerInfo.getA())){
					PlayerInfoRowEntity playerInfoRowEntity = new PlayerInfoRowEntity();
					playerInfoRowEntity.setA(playerInfo.getA());
					playerInfoRowEntity.setNa(playerInfo.getNa());
					playerInfoRowEntity.setPid(playerInfo.getPid());
					playerInfoRowEntity.setU(vo.getU());
					playerInfoList.add(playerInfoRowEntity);
				}
			}
		}catch(Exception e){
			// Runs when the typed loop throws; it re-reads the list through its toString as a JSON
			// array and matches on "a". Rows added before the failure are kept, and the matches
			// found here are appended after them.
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(playerList.toString());
				for(int i = 0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if(user_ID.equals(jsonObject.get("a"))){
						PlayerInfoRowEntity playerInfoRowEntity = new PlayerInfoRowEntity();
						playerInfoRowEntity.setA((String)jsonObject.get("a"));
						playerInfoRowEntity.setNa((String)jsonObject.get("na"));
						playerInfoRowEntity.setPid((String)jsonObject.get("pid"));
						playerInfoRowEntity.setU(vo.getU());
						playerInfoList.add(playerInfoRowEntity);
					}
				}
			} catch (JSONException e1) {
				LogUtil.e(e1);
			}
		}
		// Called even when nothing matched, with an empty array.
		DaoFactory.getAccountInfoMainDao().persistAccountPlayerInfoRowEntityToDB(playerInfoList.toArray(new PlayerInfoRowEntity[0]));
	}
}

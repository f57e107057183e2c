/*
 * Keeps the pass key in a caller-supplied SharedPreferences under "pass_key", hex-encoded by Hex,
 * with a separate boolean flag stored under the key "ENCRYPED_TAG". storeEncryptTag sets the flag
 * and hasNotEncryptTag reads it. hasStoredPassKey checks presence by reading and decoding the
 * stored value. Writes use commit, so they finish before the call returns.
 */
package com.obtatec.account.sdk.core.utils;

import android.content.SharedPreferences;

import com.obtatec.account.sdk.itf.utils.LogUtil;

public class PassKeyUtil {

	/**
	 * Used both as the log tag and as the preference key for the flag.
	 */
	private static String encrypedTag = "ENCRYPED_TAG";

	/**
	 * 存储passKey
	 * @param sp
	 * @param passKey
	 */
	public static void storePassKey(SharedPreferences sp, String passKey) {
		if (null == passKey || null==sp) {
			// The key's value is masked as "***" so it does not appear in the log.
			LogUtil.e(encrypedTag,"passKey ="+(null == passKey ? "null" : "***")+"sp ="+sp);
			return;
		}
		LogUtil.d(encrypedTag,"storePassKey");
		sp.edit().putString("pass_key", encodePasskey(passKey))
				.commit();
	}

	/**
	 * 获取存储的passkey
	 * @param sp
	 * @return
	 */
	private static String getPassKey(SharedPreferences sp) {
		LogUtil.d(encrypedTag,"getPassKey");
		// The value is read as stored, in hex, and decoded on return.
		String encrypedPassKey = sp.getString("pass_key", null);
		if (null == encrypedPassKey) {
			LogUtil.d(encrypedTag,"encrypedPassKey is null");
			return null;
		}
		return Hex.decode(encrypedPassKey);
	}
	

	/**
	 * 是否包含ENCRYPED_TAG
	 * @param sp
	 * @return
	 */
	private static boolean hasEncryptTag(SharedPreferences sp) {
		boolean returnValue = sp.getBoolean(encrypedTag, false); 
		LogUtil.d(encrypedTag,"hasEncryptTag ="+ returnValue);
		return returnValue;
	}
	
	/**
	 * 添加ENCRYPED_TAG
	 * @param sp
	 */

	public static void storeEncryptTag(SharedPreferences sp) {
		sp.edit().putBoolean(encrypedTag, true).commit();
	}
	

	/**
	 * 是否未存有ENCRYPED_TAG
	 * @param sp
	 * @return
	 */
	public static boolean hasNotEncryptTag(SharedPreferences sp) {
		// The flag defaults to false when absent, so a preferences file that never had it set
		// returns true.
		boolean returnValue = sp.getBoolean(encrypedTag, false); 
		LogUtil.d(encrypedTag,"hasEncryptTag ="+ returnValue);
		return !returnValue;
	}
	

	/**
	 * 是否有存储passKey
	 * @param sp
	 * @return
	 */
	public static boolean hasStoredPassKey(SharedPreferences sp) {
		// False when there is no pass_key entry; otherwise true whenever Hex.decode of the stored
		// text is non-null.
		if(getPassKey(sp) == null){
			return false;
		}else{
			return true;
		}
	}
	
	
	public static String encodePasskey(String passKey) {
		return Hex.encode(passKey) ;
	}

	public static String decodePasskey(String passKey) {
		return Hex.decode(passKey) ;
	}
}

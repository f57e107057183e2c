/*
 * Helpers that inspect HTTP responses and the network state. ContentTypeIsWrong flags a response
 * Content-Type as abnormal, and when the header is missing it defers to isCMWAP, which reads the
 * mobile APN through the application's ConnectivityManager. HasR and getErrorCode read the JSON
 * response body, and the two responseIsEmpty checks test a header map. The methods keep no state
 * and do not depend on one another, apart from ContentTypeIsWrong calling isCMWAP.
 */
package com.obtatec.account.sdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class HttpUtil {

	/**
	 * 判断响应的Content-Type是否异常
	 * 
	 * @param contentType
	 * @return
	 */
	public static boolean ContentTypeIsWrong(String contentType) {
		// A missing Content-Type counts as abnormal only while the mobile APN is cmwap; on any
		// other network it is accepted.
		if(null==contentType){
			if(isCMWAP()){
				return true;
			}
			return false;
		}
		// The checks are prefix matches, so a value with parameters, such as "text/xml;
		// charset=utf-8", is still flagged.
		if (contentType.startsWith("application/octet-stream")
				|| contentType.startsWith("text/xml")
				|| contentType.startsWith("text/vnd.wap.wml")) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是CMWAP
	 * 
	 * @return
	 */
	public static boolean isCMWAP() {
		String apnName = "";
		ConnectivityManager manager = (ConnectivityManager) GNAccountSDKApplication
				.getInstance().getContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		// Type 0 is the mobile network (null on a device without one); its extra info holds the
		// APN name compared below.
		NetworkInfo net = manager.getNetworkInfo(0);
		apnName = null == net ? null : net.getExtraInfo();
		// No mobile network, or one reporting no APN name, means not CMWAP.
		if (null == apnName || "".equals(apnName)) {
			return false;
		} else {
			if ("cmwap".equals(apnName)) {
				LogUtil.e("Current APN is CMWAP");
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * json中是否包含R
	 * 
	 * @param result
	 * @param key
	 * @return
	 */
	public static boolean HasR(String result, String key) {
		try {
			// Null or empty input gives false without any parsing.
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			JSONObject json = new JSONObject(result);
			return json.has(key);
		} catch (Exception e) {
			e.printStackTrace();
			// Non-empty text that fails to parse returns true, so callers treat it as if it held
			// the key.
			return true;
		}
	}

	/**
	 * 
	 * 判断responseHead是否为空
	 * 
	 * @param responseHead
	 * @return
	 */
	public static boolean responseIsEmpty(Map<String, String> responseHead) {
		if (null == responseHead) {
			return true;
		} else if (responseHead.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * 判断responseHead是否为空
	 * 
	 * @param responseHead
	 * @return
	 */
	public static boolean responseIsNotEmpty(Map<String, String> responseHead) {
		// This is the exact negation of responseIsEmpty: null and empty maps both give false.
		if (null == responseHead) {
			return false;
		} else if (responseHead.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}
	
	public static int getErrorCode(JSONObject json) {
		// 9999 is returned whenever "r" is missing, is not an integer string, or json is null. For
		// example, {"r":"1011"} gives 1011, while {"r":"abc"} gives 9999.
		int errCode = 9999;
		try {
			errCode = Integer.parseInt(json.getString("r"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errCode;
	}
	
}

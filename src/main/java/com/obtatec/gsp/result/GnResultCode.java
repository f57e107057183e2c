/*
 * Maps result codes to descriptions and records a code and description on an ad, printing the
 * exception when printing is enabled.
 */
package com.obtatec.gsp.result;

import android.content.Context;

import com.obtatec.gsp.data.GnBaseAd;
import com.obtatec.gsp.util.GnCommonUtil;

/**
 * 平台的返回码和描述。Success is 0 and errors are positive.
 */
public class GnResultCode {

	public static final int COM_PLATFORM_SUCCESS = 0;
	public static final int UNKNOWN_ERROR = 1;
	public static final int NOT_CONNECTION = 2;
	public static final int CANCEL = 3;
	public static final int SAVE_FILE_FAILED = 4;
	public static final int DOWNLOAD_APP_FAILED = 5;

	/**
	 * UNKNOWN_ERROR, like any unlisted code such as 99, falls to the default text.
	 */
	public static String getResult(int resultCode) {
		switch (resultCode) {
		case COM_PLATFORM_SUCCESS:
			return "成功";
		case NOT_CONNECTION:
			return "网络未连接";
		case CANCEL:
			return "用户取消";
		case SAVE_FILE_FAILED:
			return "保存文件失败";
		case DOWNLOAD_APP_FAILED:
			return "下载应用失败";
		default:
			return "未知错误";
		}
	}

	/**
	 * 记录返回码，描述为返回码的说明加上异常信息
	 */
	public static void addResult(Context context, GnBaseAd ad, int resultCode, Exception e) {
		ad.resultCode = resultCode;
		// Concatenation uses e's toString, so a null e yields "null" after the colon.
		ad.resultDesc = getResult(resultCode) + ":" + e;
		GnCommonUtil.printStackTrace(e);
	}
}

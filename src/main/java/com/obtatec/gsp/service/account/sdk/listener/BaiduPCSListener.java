/*
 * Token callback: onComplete receives the token, and a failed lookup goes to onError.
 */
package com.obtatec.gsp.service.account.sdk.listener;

/**
 * 百度PCS Access_Token的结果
 */
public interface BaiduPCSListener extends IGnCommonListener {

	void onComplete(String accessToken);
}

/*
 * Token callback: onComplete gets the token, and a failed lookup gets onError.
 */
package com.obtatec.gsp.service.account.sdk.listener;

/**
 * 新浪微博Access_Token的结果
 */
public interface SinaWeiboListener extends IGnCommonListener {

	void onComplete(String accessToken);
}

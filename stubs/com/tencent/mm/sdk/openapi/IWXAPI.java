/*
 * Stand-in for the WeChat SDK's API (billing): only the calls the SDK makes. See WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	int getWXAppSupportAPI();

	boolean sendReq(PayReq req);
}

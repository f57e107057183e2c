/*
 * Stand-in for the WeChat SDK (billing): the API reports WeChat's support level only when a
 * package com.tencent.mm is installed, and a pay request sent through a registered API always
 * ends unpaid: the app's pay result broadcast (what its WeChat result screen sends) carries
 * "6001", cancelled, posted to the main thread as WeChat answers later. Nothing here pays.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
	public static final int SUPPORTED_API = 0x22000001;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			private String mAppId;

			@Override
			public boolean registerApp(String appId) {
				mAppId = appId;
				return appId != null && appId.length() > 0;
			}

			@Override
			public void unregisterApp() {
				mAppId = null;
			}

			@Override
			public int getWXAppSupportAPI() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE_NAME, 0);
					return SUPPORTED_API;
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			@Override
			public boolean sendReq(PayReq req) {
				if (mAppId == null || !mAppId.equals(req.appId)) {
					return false;
				}
				final Intent result = new Intent("payment_result_receiver_for_cp_" + context.getPackageName());
				result.putExtra("cp_pay_result_code", "6001");
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						context.sendBroadcast(result);
					}
				});
				return true;
			}
		};
	}
}

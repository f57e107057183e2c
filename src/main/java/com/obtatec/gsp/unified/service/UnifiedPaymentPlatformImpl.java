/*
 * Adapts the unified payment API to the platform object: init and pay delegate to it, and pay
 * turns the platform's string state code into success or error for the caller. One instance per
 * process is built lazily from whichever context arrives first.
 */
package com.obtatec.gsp.unified.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.unified.UnifiedPaymentPlatform;
import com.obtatec.gsp.unified.listener.UnifiedPayCallback;
import com.obtatec.pay.gsp.PayCallback;
import com.obtatec.pay.util.GNPayByCPPayer;
import com.obtatec.pay.util.GNPayByStartActivity;

/**
 * 统一收银台的实现，UnifiedPaymentPlatform.getInstance通过反射取得
 */
public class UnifiedPaymentPlatformImpl extends UnifiedPaymentPlatform {

	private static UnifiedPaymentPlatformImpl sInstance;

	/**
	 * assets下的平台apk的版本名，initUnifiedPaymentPlatform读出后设置
	 */
	private static String sAssetsApkVersionName;

	private final GnCommplatformImplForBase mGnCommplatformImpl;

	private UnifiedPaymentPlatformImpl(Context context) {
		mGnCommplatformImpl = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(context);
	}

	/**
	 * Synchronized so two first calls can't build two instances; contexts passed later are
	 * ignored.
	 */
	public static synchronized UnifiedPaymentPlatform getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UnifiedPaymentPlatformImpl(context);
		}
		return sInstance;
	}

	public static void setAssetsApkVersionName(String versionName) {
		sAssetsApkVersionName = versionName;
	}

	@Override
	public void init(Context context, GnEType gnEType, String gspPublicKey) {
		mGnCommplatformImpl.initUnifiedPaymentPlatform(context, gnEType, gspPublicKey);
	}

	/**
	 * Pays the order in the bundle's "order_response_info" after the environment check; the
	 * whole bundle goes on to the pay screen.
	 */
	@Override
	public void pay(Activity activity, Bundle bundle, final UnifiedPayCallback payCallback) {
		// Bundle.getString gives null for a missing order_response_info key, and that null is
		// passed on as the order.
		mGnCommplatformImpl.pay(activity, bundle.getString("order_response_info"), bundle, new PayCallback() {
			@Override
			public void payEnd(String stateCode) {
				// Calling equals on the constant means a null state code is simply not success;
				// any other code becomes an error carrying it.
				if (GNPayByCPPayer.CP_PAY_RESULT_CODE_SUCCESS.equals(stateCode)) {
					payCallback.onSuccess();
				} else {
					payCallback.onError(new Exception("支付没有完成，状态码:" + stateCode));
				}
			}

			@Override
			public void onError(Exception e) {
				payCallback.onError(e);
			}
		}, GNPayByStartActivity.UNIFIED_PAYMENT_TYPE);
	}
}

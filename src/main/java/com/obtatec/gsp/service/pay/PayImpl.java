/*
 * Stateless shared entry that hands payments to GNPayUtil; the short form passes a null bundle.
 */
package com.obtatec.gsp.service.pay;

import android.app.Activity;
import android.os.Bundle;

import com.obtatec.pay.gsp.PayCallback;
import com.obtatec.pay.util.GNPayUtil;

/**
 * 平台的支付功能，交给GNPayUtil
 */
public class PayImpl {

	private static final PayImpl sInstance = new PayImpl();

	public static PayImpl getInstance() {
		return sInstance;
	}

	/**
	 * @param versionCode 支付协议类型，交给GNPayUtil的type
	 */
	public void pay(Activity activity, String orderInfo, PayCallback payCallBack, int versionCode) {
		pay(activity, orderInfo, null, payCallBack, versionCode);
	}

	public void pay(Activity activity, String orderInfo, Bundle bundlePara, PayCallback payCallBack,
			int versionCode) {
		// versionCode goes in as the pay type; the fifth argument is always null, and the bundle
		// comes last.
		GNPayUtil.getInstance().pay(activity, orderInfo, payCallBack, versionCode, null, bundlePara);
	}
}

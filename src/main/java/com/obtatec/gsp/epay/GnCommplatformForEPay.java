/*
 * Process-wide facade that forwards initialization, install checks and the bank-card and
 * payment-password screens to the shared base platform implementation. getInstance must run before
 * any instance method, because it sets the static delegate that they all call. The facade itself
 * is created only once, but each getInstance call fetches the delegate again with the given
 * context.
 */
package com.obtatec.gsp.epay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;

public class GnCommplatformForEPay {
	private static GnCommplatformForEPay sGnCommplatform;
	private static GnCommplatformImplForBase sGnCommplatformImplForBase;
	private static Context sContext;

	private GnCommplatformForEPay(Context context) {
		// Stores the application context instead of the caller's context, so the static field does
		// not hold on to a passed activity.
		sContext = context.getApplicationContext();
	}

	public static synchronized GnCommplatformForEPay getInstance(Context gameContext) {
		if (sGnCommplatform == null) {
			sGnCommplatform = new GnCommplatformForEPay(gameContext);
		}
		sGnCommplatformImplForBase = (GnCommplatformImplForBase) GnCommplatformImplForBase
				.getInstance(gameContext);
		return sGnCommplatform;
	}

	public void init(Context context, GnEType eType, String gameKey) {
		sGnCommplatformImplForBase.init(context, eType, gameKey);
	}

	public boolean checkInstanllState(Activity activity) {
		return sGnCommplatformImplForBase.checkInstanllState(activity);
	}

	/**
	 * 外接SDK进入我的银行卡Activity
	 * 
	 * @param activity
	 * @param listener
	 * @param bundle
	 */
	public void startMyBankCardActivity(Activity activity, IGnCommonListener listener, Bundle bundle) {
		sGnCommplatformImplForBase.startMyBankCardActivity(activity, listener, bundle);
	}

	public void startSetPaymentPassword(Activity activity, IGnCommonListener listener, Bundle bundle) {
		sGnCommplatformImplForBase.startSetPaymentPassword(activity, listener, bundle);
	}

	public void startForgetPaymentPassword(Activity activity, IGnCommonListener listener, Bundle bundle) {
		sGnCommplatformImplForBase.startForgetPaymentPassword(activity, listener, bundle);
	}

}

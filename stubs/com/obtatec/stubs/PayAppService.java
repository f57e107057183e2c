/*
 * Stand-in for the pay app's IGnPay service (billing). A registered payment first asks the SDK
 * to open the app's cashier, then ends unpaid, "6001" (cancelled), unless a test's own call
 * setPaid(true) says the user paid, "9000". Nothing here pays.
 */
package com.obtatec.stubs;

import android.os.Process;
import android.os.RemoteException;

import com.obtatec.pay.gsp.IGnPay;
import com.obtatec.pay.gsp.IGnPayCallback;

public class PayAppService extends IGnPay.Stub {

	public static final String CASHIER_ACTION = "com.obtatec.pay.components.activities.CashierActivity";

	private volatile boolean mPaid;

	public void setPaid(boolean paid) {
		mPaid = paid;
	}

	@Override
	public void registerCallback(IGnPayCallback callback, int type) throws RemoteException {
		callback.startActivity(Process.myPid(), CASHIER_ACTION);
		callback.payEnd(mPaid ? "9000" : "6001");
	}
}

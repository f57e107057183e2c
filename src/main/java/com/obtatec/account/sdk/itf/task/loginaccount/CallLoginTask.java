/*
 * Calls callAccountLogin on the bound remote interface with the first three parameters while
 * holding mLock, and reports the boolean outcome as onSuccess(null) or onFail(null). No result
 * data or error code reaches the listener either way.
 */
package com.obtatec.account.sdk.itf.task.loginaccount;

import android.content.Context;

import com.obtatec.account.sdk.itf.listener.ResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

/**
 * 调用登录Task
 *
 */
public class CallLoginTask extends GioneeAccountBaseTask{

	private static final String TAG = "CallLoginTask";
	private ResultListener mListener;
	private boolean loginSuceess;

	public CallLoginTask(ResultListener listener, Context context) {
		super(context);
		this.mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		LogUtil.i(TAG, "doInBackground");
		synchronized (mLock) {
			// Waits once on mLock while the interface is null; after an interrupt it carries on
			// with whatever the field holds.
			if(null==mGNAccountInterface){
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				// An exception (also a null interface after an interrupted wait) leaves loginSuceess
				// false, so the listener gets onFail(null) with no result code.
				loginSuceess = mGNAccountInterface.callAccountLogin(params[0], params[1], params[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Wakes one thread waiting on mLock, if any, before the synchronized block ends.
			mLock.notify();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		LogUtil.i(TAG, "onPostExecute,result=" + loginSuceess);
		if (loginSuceess) {
			mListener.onSuccess(null);
		} else {
			mListener.onFail(null);
		}
	}

}

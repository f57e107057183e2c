/*
 * Asks the bound remote interface to sync the main account for params[0]. It reports success with
 * an empty string, or failure with a new Exception that has no message. Any exception from the
 * call, including one thrown because the interface is still null, is only logged as a warning and
 * leaves loginSuceess false.
 */
package com.obtatec.account.sdk.itf.task.loginaccount;

import android.content.Context;

import com.obtatec.account.sdk.itf.listener.ResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

/**
 * 同步主账号Task
 *
 */
public class SyncMainAccountTask extends GioneeAccountBaseTask{

	private static final String TAG = "SyncMainAccountTask";
	private ResultListener mListener;
	private boolean loginSuceess = false;

	public SyncMainAccountTask(ResultListener listener, Context context) {
		super(context);
		this.mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		LogUtil.i(TAG, "doInBackground");
		synchronized (mLock) {
			if(null==mGNAccountInterface){
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				loginSuceess = mGNAccountInterface.syncMainAccount(params[0]);
			} catch (Exception e) {
				LogUtil.w("syncMainAccount 异常");
			}
			// Runs whether or not the sync call threw, so one waiter on mLock, if any, is always
			// released.
			mLock.notify();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		LogUtil.i(TAG, "onPostExecute,result=" + loginSuceess);
		if (loginSuceess) {
			mListener.onSuccess("");
		} else {
			mListener.onFail(new Exception());
		}
	}

}

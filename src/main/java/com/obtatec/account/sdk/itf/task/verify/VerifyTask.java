/*
 * Calls verify with the first two parameters on the account interface held by the base task and
 * reports the integer outcome to a VerifyListener. The background step waits on the shared lock
 * until that interface is set, stores the outcome in mResult and notifies the lock, and the
 * post-execute step then reads mResult.
 */
package com.obtatec.account.sdk.itf.task.verify;

import android.content.Context;

import com.obtatec.account.sdk.itf.listener.VerifyListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

public class VerifyTask extends GioneeAccountBaseTask {

	private static final String TAG = "VerifyTask";
	private VerifyListener mListener;
	Context mContext;
	int mResult = 0;
	
	public VerifyTask(VerifyListener listener,
			Context context) {
		super(context);
		mListener = listener;
		mContext = context;
	}

	@Override
	protected String doInBackground(String... params) {
		LogUtil.i(TAG, "doInBackground");
		synchronized (mLock) {
        	if (null == mGNAccountInterface) {
        		try {
					mLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
    		try {
    			mResult = mGNAccountInterface.verify(params[0], params[1]);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
            mLock.notify();
        }
        return null;
	}
	
	@Override
	protected void onPostExecute(String result){
        super.onPostExecute(result);
        LogUtil.i(TAG, "onPostExecute,result=" + result);
        // Only 1 counts as success; any other code goes to onCancel, including the 0 left in
        // mResult when verify throws.
        if(mResult == 1){
        	mListener.onSucess(null);
        }else {
        	mListener.onCancel(mResult);
        }
    }
}

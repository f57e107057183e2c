/*
 * Requests token information for a user through the account interface held by the base task and
 * delivers it through the base class's login-info handling. doInBackground waits on the shared
 * lock until the interface is set, calls getTokenInfo with the first two parameters, notifies the
 * lock and returns the raw string. onPostExecute forwards that string with the listener.
 */
package com.obtatec.account.sdk.itf.task.token;

import android.content.Context;

import com.obtatec.account.sdk.itf.listener.LoginResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

/**
 * 根据UID获取Gionee的Token信息
 * 
 */
public class GetGioneeTokenByUidTask extends GioneeAccountBaseTask {

    private static final String TAG = "GetGioneeTokenByUidTask";

    private LoginResultListener mListener;

    public GetGioneeTokenByUidTask(LoginResultListener listener, Context context) {
        super(context);
        this.mListener = listener;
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
            // Stays null if the call throws, and that null is passed on to
            // onGetLoginInfoPostExecute.
            String result = null;
            try {
                result = mGNAccountInterface.getTokenInfo(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLock.notify();
            return result;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        onGetLoginInfoPostExecute(result, mListener);
    }

}

/*
 * Fetches login info through the account interface and passes the raw result to the base class's
 * login-info handling instead of parsing it here. doInBackground waits on the shared lock until
 * the interface is set, calls getInfo with the first parameter, notifies the lock and returns the
 * string.
 */
package com.obtatec.account.sdk.itf.task.token;

import android.content.Context;

import com.obtatec.account.sdk.itf.listener.LoginResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

/**
 * 获取Gionee Token的异步Task
 * 
 */
public class GetGioneeTokenTaskV2 extends GioneeAccountBaseTask {

    private static final String TAG = "GetGioneeTokenTaskV2";

    private LoginResultListener mListener;

    public GetGioneeTokenTaskV2(LoginResultListener listener, Context context) {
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
            // Stays null if getInfo throws, and onGetLoginInfoPostExecute receives that null
            // together with the listener.
            String result = null;
            try {
                result = mGNAccountInterface.getInfo(params[0]);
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
        LogUtil.i(TAG, "onPostExecute,hasResult=" + (result != null));
        onGetLoginInfoPostExecute(result, mListener);
    }

}

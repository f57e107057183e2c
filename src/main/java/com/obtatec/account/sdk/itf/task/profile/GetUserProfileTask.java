/*
 * Fetches a user's profile text off the caller's thread through the account interface the base
 * task holds, then hands it and the listener to the base class's shared profile handling.
 * doInBackground waits on the shared lock until the interface is available and calls
 * getProfileInfo with the first two parameters. It then notifies the lock so another waiting task
 * can proceed.
 */
package com.obtatec.account.sdk.itf.task.profile;

import android.content.Context;
import android.os.RemoteException;

import com.obtatec.account.sdk.itf.listener.GetUserProfileListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

/**
 * 获取用户Profile信息的异步Task
 * 
 */
public class GetUserProfileTask extends GioneeAccountBaseTask {

    private static final String TAG = "GetGioneeTokenTask";

    private GetUserProfileListener mListener;

    public GetUserProfileTask(GetUserProfileListener listener, Context context) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays null when the call fails or when any exception or error is caught below, and that
        // null is what onGetUserProfilePostExecute then receives.
        String result = null;
        try {
            LogUtil.i(TAG, "doInBackground");
            // Waits only once, with no loop around the wait. If the interface is still null after
            // waking, the call below throws, and the outer catch leaves result null.
            synchronized (mLock) {
                if (null == mGNAccountInterface) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    result = mGNAccountInterface.getProfileInfo(params[0], params[1]);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                mLock.notify();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } catch (Error e) {
            LogUtil.e(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        LogUtil.i(TAG, "onPostExecute,result=" + result);
        onGetUserProfilePostExecute(result, mListener);
    }

}

/*
 * Fetches the list returned by getLoginedPhoneNumbers on the bound account interface and passes it
 * to a GnAccountListener. doInBackground stores the list in mLoginedPhoneNumbers under mLock, and
 * onPostExecute hands it over unchanged.
 */
package com.obtatec.account.sdk.itf.task.getinfo;

import android.content.Context;

import com.obtatec.account.sdk.itf.listener.GnAccountListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.util.List;

public class GetLoginedPhonesTask extends GioneeAccountBaseTask {

    /**
     * Null until the call succeeds; after a failed call it stays null and onComplete receives
     * null.
     */
    List<String> mLoginedPhoneNumbers;
    private GnAccountListener mListener;
    private static final String TAG = "GetLoginedPhonesTask";

    public GetLoginedPhonesTask(GnAccountListener listener, Context context) {
        super(context);
        mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        LogUtil.i(TAG, "doInBackground");
        String result = "";
        synchronized (mLock) {
            if (null == mGNAccountInterface) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                mLoginedPhoneNumbers = mGNAccountInterface.getLoginedPhoneNumbers();
            } catch (Exception e) {
                LogUtil.e(e);
            } catch (Error e) {
                LogUtil.e(e);
            }
            mLock.notify();
            // Returning inside the synchronized block releases mLock on exit; the result is always
            // empty.
            return result;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // result is the empty string from doInBackground, so only the list carries data.
        LogUtil.i(TAG, "onPostExecute,result=" + result);
        mListener.onComplete(mLoginedPhoneNumbers);
    }
}

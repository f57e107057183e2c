/*
 * Asks the bound account interface for the last logged-in account's info map and reports it to a
 * ResultListener. doInBackground stores the map in mBiInfoMap under mLock. onPostExecute converts
 * a non-empty map with the inherited getBiInfo and calls onSuccess, otherwise it calls
 * onFail(null).
 */
package com.obtatec.account.sdk.itf.task.getinfo;

import android.content.Context;

import com.obtatec.account.sdk.itf.listener.ResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.BiInfo;

import java.util.HashMap;

public class GetLastLoginedInfoTask extends GioneeAccountBaseTask {

    private HashMap<String, String> mBiInfoMap = new HashMap<String, String>();
    private ResultListener mListener;
    private final static String TAG = "LoginAccountFromAPkInstalledAccountSDKTask";

    public GetLastLoginedInfoTask(ResultListener listener, Context context) {
        super(context);
        mListener = listener; 

    }

    @Override
    protected String doInBackground(String... params) {
        LogUtil.i(TAG, "doInBackground");
        String result = "";
        // When binding failed, the map stays empty, which onPostExecute turns into onFail.
        if (!mIsBindSuccess) {
            return result;
        }
        synchronized (mLock) {
            if (null == mGNAccountInterface) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                mBiInfoMap = (HashMap<String, String>) mGNAccountInterface
                        .getLastLoginedInfo();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            // Wakes one other waiter on mLock; that thread continues only after this block
            // releases the lock.
            mLock.notify();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        
        // Null comes from a null service return; empty means the initial map survived an unbound
        // state or a thrown call.
        if (mBiInfoMap == null || mBiInfoMap.isEmpty()) {
            mListener.onFail(null);
            return;
        }
        
        BiInfo biInfo = getBiInfo(mBiInfoMap);
        mListener.onSuccess(biInfo);
    }

}

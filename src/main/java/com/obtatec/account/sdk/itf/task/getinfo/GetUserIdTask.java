/*
 * Looks up the info map for one key through the bound account interface and reports only its u
 * entry as a user id. doInBackground fills mBiInfoMap under mLock. onPostExecute calls onError(-1)
 * for a null or empty map, otherwise it calls onSucess with that value.
 */
package com.obtatec.account.sdk.itf.task.getinfo;

import android.content.Context;

import com.obtatec.account.sdk.itf.listener.GetInfoListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.BiInfo;

import java.util.HashMap;

public class GetUserIdTask extends GioneeAccountBaseTask {

    /**
     * Starts empty, so a thrown call leads to onError(-1); a null return from getBIInfo does the
     * same.
     */
    private HashMap<String, String> mBiInfoMap = new HashMap<String, String>();
    private GetInfoListener mListener;
    private static final String TAG = "GetBiInfoTask";

    public GetUserIdTask(GetInfoListener listener, Context context) {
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
                // params[0] is read inside the try, so calling with no arguments is caught and
                // logged here.
                mBiInfoMap = (HashMap<String, String>) mGNAccountInterface.getBIInfo(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            mLock.notify();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        
        if (mBiInfoMap == null || mBiInfoMap.isEmpty()) {
            mListener.onError(-1);
            return;
        }

        BiInfo biInfo = new BiInfo();
        // Null when the map lacks the u key; onSucess still runs with that null.
        String userId = mBiInfoMap.get("u");
        mListener.onSucess(userId);
    }

}

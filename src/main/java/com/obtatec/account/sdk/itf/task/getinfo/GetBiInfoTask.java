/*
 * Fetches the info map for one key from the bound account interface and passes it to
 * onGetBiInfoPostExecute. doInBackground fills mBiInfoMap under mLock, and onPostExecute forwards
 * it together with the listener. When binding failed, the map stays the initial empty one.
 */
package com.obtatec.account.sdk.itf.task.getinfo;

import android.content.Context;

import com.obtatec.account.sdk.itf.listener.GetInfoListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.util.HashMap;

public class GetBiInfoTask extends GioneeAccountBaseTask {

    /**
     * Starts empty, so a failed bind or a thrown call still passes a non-null map on; a null
     * return from getBIInfo replaces it with null.
     */
    private HashMap<String, String> mBiInfoMap = new HashMap<String, String>();
    private GetInfoListener mListener;
    private static final String TAG = "GetBiInfoTask";

    public GetBiInfoTask(GetInfoListener listener, Context context) {
        super(context);
        mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        LogUtil.i(TAG, "doInBackground");
        String result = "";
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
                // A returned Map that is not a HashMap throws ClassCastException, which is caught
                // below and keeps the previous map; params[0] is also read inside the try.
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
        onGetBiInfoPostExecute(result, mBiInfoMap, mListener);
    }

}

/*
 * Reads the info map for one key from the GioneeCoreAccount singleton rather than the bound
 * interface, then hands it with the listener to the shared onGetBiInfoPostExecute.
 */
package com.obtatec.account.sdk.itf.task.getinfo;

import android.content.Context;

import com.obtatec.account.sdk.core.GioneeCoreAccount;
import com.obtatec.account.sdk.itf.listener.GetInfoListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.util.HashMap;

public class GetBiInfoLocalTask extends GioneeAccountBaseTask {
    private static final String TAG = "GetBiInfoTask";
    private HashMap<String, String> mBiInfoMap = new HashMap<String, String>();
    private GetInfoListener mListener;

    public GetBiInfoLocalTask(GetInfoListener listener, Context context) {
        super(context);
        mListener = listener;
    }

    /**
     * Reports that no bound interface is needed; doInBackground never uses mGNAccountInterface or
     * mLock.
     */
    @Override
    protected boolean needBind() {
        return false;
    }

    @Override
    protected String doInBackground(String... params) {
        LogUtil.i(TAG, "doInBackground");
        String result = "";
        
        // Needs at least one parameter, the lookup key. There is no try here, so a missing key or
        // a thrown exception is not caught in this method.
        mBiInfoMap = GioneeCoreAccount.getInstance().getBiInfoMap(mContext, params[0]);

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        onGetBiInfoPostExecute(result, mBiInfoMap, mListener);
    }
}

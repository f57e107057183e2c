/*
 * Produces the same login-type callbacks as GetLoginInfoTask but reads the status text and
 * portrait from the GioneeCoreAccount singleton instead of the bound interface. doInBackground
 * uses no lock, and onPostExecute passes both values to GetLoginInfoTask.handleAccountStatus.
 */
package com.obtatec.account.sdk.itf.task.getinfo;

import android.content.Context;
import android.graphics.Bitmap;

import com.obtatec.account.sdk.core.GioneeCoreAccount;
import com.obtatec.account.sdk.itf.listener.GetLoginInfoListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

public class GetMainLoginInfoTask extends GioneeAccountBaseTask {
    private GetLoginInfoListener mlistener;
    private static final String TAG = "GetAccountInfoTask";

    Bitmap mPortrait;

    public GetMainLoginInfoTask(GetLoginInfoListener listener, Context context) {
        super(context);
        mlistener = listener;
    }

    /**
     * No bound interface is used, so mLock and mGNAccountInterface are never touched.
     */
    @Override
    protected boolean needBind() {
        return false;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            result = GioneeCoreAccount.getInstance().getAccountStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The portrait is fetched even when the status call failed; either failure leaves its own
        // value null.
        try {
            mPortrait = GioneeCoreAccount.getInstance().getCurrentPortrait();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        handleAccountStatus(result, mlistener, mPortrait);
    }

    /**
     * Logs and then delegates, so the same result is logged here and again by GetLoginInfoTask.
     */
    public static void handleAccountStatus(String result, GetLoginInfoListener listener, Bitmap portrait) {
        LogUtil.i(TAG, "onPostExecute,result=" + result);
        GetLoginInfoTask.handleAccountStatus(result, listener, portrait);
    }
}

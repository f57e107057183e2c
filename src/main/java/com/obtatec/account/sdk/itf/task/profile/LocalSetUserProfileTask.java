/*
 * Saves edited profile data for a user directly through the core account singleton rather than the
 * bound account interface, then reports success or failure to a listener. doInBackground passes
 * the uid and key parameters with the stored Md object and encodes the boolean outcome as a
 * string. onPostExecute parses that string back to pick onComplete or onError.
 */
package com.obtatec.account.sdk.itf.task.profile;

import android.content.Context;

import com.obtatec.account.sdk.core.GioneeCoreAccount;
import com.obtatec.account.sdk.itf.listener.SetUserProfileListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.Md;

/**
 * 本地设置用户Profile信息的异步Task
 * 
 */
public class LocalSetUserProfileTask extends GioneeAccountBaseTask {

    private static final String TAG = "GetGioneeTokenTask";

    private SetUserProfileListener mListener;
    private Md mMd;

    public LocalSetUserProfileTask(SetUserProfileListener listener, Context context, Md md) {
        super(context);
        this.mListener = listener;
        this.mMd = md;
    }

    @Override
    protected String doInBackground(String... params) {
        LogUtil.i(TAG, "doInBackground");
        // Starts as the string "false", so an exception from the core call leaves a value that
        // onPostExecute parses as failure.
        String result = false + "";
        try {
            String uid = params[0];
            String key = params[1];
            boolean setSuccess = GioneeCoreAccount.getInstance().SetUserProperties(uid, key, mMd);
            result = setSuccess + "";
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        LogUtil.i(TAG, "onPostExecute,result=" + result);
        if (Boolean.parseBoolean(result)) {
            mListener.onComplete(null);
        } else {
            mListener.onError(null);
        }
    }

}

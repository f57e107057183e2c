/*
 * Gets the last-login token info for an app through the account interface, choosing between a
 * one-id and a two-id interface call. doInBackground waits on the shared lock until the interface
 * is set, derives an account app id and a pay app id from the parameters, makes the call, then
 * notifies the lock. onPostExecute passes the string to the base class's login-info handling.
 */
package com.obtatec.account.sdk.itf.task.token;

import android.content.Context;
import android.text.TextUtils;

import com.obtatec.account.sdk.itf.listener.LoginResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

/**
 * 获取最后一次登陆游戏返回token信息
 *
 *调用getLastAppidToken/getLastAppidTokenInfo接口
 */
public class GetLastLoginedAppIdTokenTask extends GioneeAccountBaseTask {

    protected LoginResultListener mListener;

    public GetLastLoginedAppIdTokenTask(LoginResultListener listener, Context context) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        LogUtil.i("doInBackground");
        synchronized (mLock) {
            if (null == mGNAccountInterface) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            String payAppId = "";
            String packageAppId = "";
            // Two parameters give separate ids, and an empty first one is replaced by the second.
            // Any other count uses the first parameter for both ids.
            if (params.length == 2) {
                packageAppId = params[0];
                payAppId  = params[1];
                if(TextUtils.isEmpty(packageAppId)){
                	packageAppId = payAppId;
                }
            } else {
                packageAppId = params[0];
                payAppId = params[0];
            }
            String result = null;
            try {
            	// Equal ids take the single-argument getLastAppidTokenInfo path. For example, ("",
            	// "A") becomes A and A, while ("P", "A") calls getLastAppidToken("P", "A")
            	// instead.
            	if(packageAppId.equals(payAppId)){
            		LogUtil.i("GetLastLoginedAppIdTokenTask-->paramslength"+params.length+";payAppId="+payAppId);
            		result = mGNAccountInterface.getLastAppidTokenInfo(payAppId);
				}else{
					LogUtil.i("GetLastLoginedAppIdTokenTask-->packageAppid"+packageAppId+";payAppId="+payAppId);
					result = mGNAccountInterface.getLastAppidToken(packageAppId,payAppId);
				}
                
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
        LogUtil.i("onPostExecute,hasResult=" + (result != null));
        onGetLoginInfoStringPostExecute(result, mListener);
    }

}

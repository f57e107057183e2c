/*
 * Gets the player token info of the last logged-in account directly from the core account
 * singleton, without waiting on the shared lock or using the bound account interface.
 * doInBackground maps its parameters to an account app id and a token app id and returns the core
 * result. onPostExecute passes that result to the base class's login-info handling without calling
 * the superclass method.
 */
package com.obtatec.account.sdk.itf.task.token;

import android.content.Context;

import com.obtatec.account.sdk.core.GioneeCoreAccount;
import com.obtatec.account.sdk.itf.listener.LoginResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

/**
 * 获取最后一次登陆Token的异步Task
 * 
 */
public class LocalGetAppIdTokenByLastLoginedAccountTask extends GioneeAccountBaseTask {

	private static final String TAG = "GetGioneeTokenTask";
	Context mContext;

	private LoginResultListener mListener;

	public LocalGetAppIdTokenByLastLoginedAccountTask(LoginResultListener listener, Context context) {
		super(context);
		this.mContext = context;
		this.mListener = listener;
	}

	String info;

	@Override
	public String doInBackground(String... params) {
	    LogUtil.i(TAG, "doInBackground");
		
		long id = Thread.currentThread().getId();
		LogUtil.i(TAG, "getInfo thread = " + id);
		
		String accountAppId = "";
    	String tokenAppid = "";
    	// One parameter leaves the token app id empty. Zero parameters, or more than two, leave
    	// both ids empty.
    	if(params.length == 2){
    		accountAppId = params[0];
    		tokenAppid = params[1];
    	} else if(params.length == 1){
    		accountAppId = params[0];
    		tokenAppid = "";
    	}
		
		String playerTokenInfo = GioneeCoreAccount.getInstance().getPlayerTokenInfo("", accountAppId, tokenAppid);
		
		LogUtil.i(TAG, "getPlayerTokenInfo,hasResult=" + (playerTokenInfo != null));
		return playerTokenInfo;
	}

	@Override
	protected void onPostExecute(String result) {
		LogUtil.i(TAG, "onPostExecute,hasResult=" + (result != null));
		onGetLoginInfoStringPostExecute(result, mListener);
	}

}

/*
 * Gets the last-login player token info straight from the core account singleton, skipping the
 * shared lock and the bound account interface. doInBackground derives an account app id and a
 * token app id from its parameters and returns the core lookup. onPostExecute hands the string to
 * the base class's login-info handling without calling the superclass method.
 */
package com.obtatec.account.sdk.itf.task.token;

import android.content.Context;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.GioneeCoreAccount;
import com.obtatec.account.sdk.itf.listener.LoginResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

/**
 * 获取最后一次登陆Token的异步Task
 * 
 */
public class LocalGetLastLoginedAppIdTokenTask extends GioneeAccountBaseTask {

	private static final String TAG = "LocalGetLastLoginedAppIdTokenTask";
	Context mContext;

	private LoginResultListener mListener;

	public LocalGetLastLoginedAppIdTokenTask(LoginResultListener listener, Context context) {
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
    	// Two parameters give separate ids, and an empty first one is replaced by the second. Any
    	// other count uses the first parameter for both ids.
    	if(params.length == 2){
    		accountAppId = params[0];
    		tokenAppid = params[1];
    		if(TextUtils.isEmpty(accountAppId)){
    			accountAppId = tokenAppid;
    		}
    	} else {
    		accountAppId = params[0];
    		tokenAppid = params[0];
    	}

		// The ids go in the first two arguments with an empty third, unlike
		// LocalGetAppIdTokenByLastLoginedAccountTask, which passes an empty first argument.
		return GioneeCoreAccount.getInstance().getPlayerTokenInfo(accountAppId, tokenAppid, "");
	}

	@Override
	protected void onPostExecute(String result) {
		LogUtil.i(TAG, "onPostExecute,hasResult=" + (result != null));
		onGetLoginInfoStringPostExecute(result, mListener);
	}

}

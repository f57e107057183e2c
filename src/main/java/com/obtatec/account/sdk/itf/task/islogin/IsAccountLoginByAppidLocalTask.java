/*
 * Checks on a background thread whether the account is logged in for an app id, then calls onLogin
 * or onUnLogin. It asks the core account singleton directly instead of the bound remote interface,
 * and the boolean travels from doInBackground to onPostExecute as its string form.
 */
package com.obtatec.account.sdk.itf.task.islogin;

import android.content.Context;

import com.obtatec.account.sdk.core.GioneeCoreAccount;
import com.obtatec.account.sdk.itf.listener.IsLoginedListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

/**
 * 判断是否登录的本地异步Task
 *
 */
public class IsAccountLoginByAppidLocalTask extends GioneeAccountBaseTask{

	private static final String TAG = "IsAccountLoginByAppidLocalTask";
	private IsLoginedListener mListener;

	public IsAccountLoginByAppidLocalTask(IsLoginedListener listener, Context context) {
		super(context);
		this.mListener = listener;
	}

	@Override
	protected boolean needBind() {
		return false;
	}

	@Override
	protected String doInBackground(String... params) {
		LogUtil.i(TAG, "doInBackground");
		// The app id must be the first execute argument; with no arguments this throws
		// ArrayIndexOutOfBoundsException.
		String appid = params[0];
		return GioneeCoreAccount.getInstance().isAccountLoginByAppid(appid) + "";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		LogUtil.i(TAG, "onPostExecute,result=" + result);
		// Only "true", in any letter case, gives onLogin; any other text, including null, gives
		// onUnLogin.
		if (Boolean.parseBoolean(result)) {
			mListener.onLogin();
		} else {
			mListener.onUnLogin();
		}
	}

}

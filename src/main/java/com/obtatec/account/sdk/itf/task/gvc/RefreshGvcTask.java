/*
 * Refreshes the GVC in the background through the core account singleton's RefreshGvc and passes
 * the returned Bundle to a RefreshGvcListener. doInBackground stores the Bundle in gvcResult and
 * returns null, so onPostExecute picks success or error from that field and not from its string
 * argument.
 */
package com.obtatec.account.sdk.itf.task.gvc;

import android.content.Context;
import android.os.Bundle;

import com.obtatec.account.sdk.core.GioneeCoreAccount;
import com.obtatec.account.sdk.itf.listener.RefreshGvcListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;

/**
 * 刷新GVC的task
 */
public class RefreshGvcTask extends GioneeAccountBaseTask {

	private static final String TAG = "GetGioneeTokenTask";
	Bundle gvcResult;
	private RefreshGvcListener mListener;

	public RefreshGvcTask(RefreshGvcListener listener, Context context) {
		super(context);
		mListener = listener;
	}

	@Override
	public boolean needBind() {
		// No binding is required because doInBackground never uses the remote interface, only the
		// core singleton.
		return false;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			gvcResult = GioneeCoreAccount.getInstance().RefreshGvc();
		} catch (Exception e) {
			// 刷新失败时结果保持为空，由onPostExecute回调错误
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (gvcResult == null) {
			mListener.onError(null);
		} else {
			mListener.onSucess(gvcResult);
		}
	}
}

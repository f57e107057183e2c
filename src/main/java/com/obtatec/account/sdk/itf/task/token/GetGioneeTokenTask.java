/*
 * Fetches login info through the account interface and splits it into token, user_id, tel_no and
 * ul values for the listener. doInBackground waits on the shared lock until the interface is set,
 * calls getInfo with the first parameter, then notifies the lock and returns the raw string.
 * onPostExecute parses that string as JSON and calls exactly one of onComplete or onError, unless
 * no listener was given.
 */
package com.obtatec.account.sdk.itf.task.token;

import android.content.Context;
import android.text.TextUtils;

import com.obtatec.account.sdk.itf.listener.GioneeTokenListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取Gionee Token的异步Task
 * 
 */
public class GetGioneeTokenTask extends GioneeAccountBaseTask {

	private static final String TAG = "GetGioneeTokenTask";

	private GioneeTokenListener mListener;

	public GetGioneeTokenTask(GioneeTokenListener listener, Context context) {
		super(context);
		// A null listener is accepted here and only logged; onPostExecute then returns before
		// parsing anything.
		if (listener == null) {
			LogUtil.e("listener is null");
		}
		this.mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		LogUtil.i(TAG, "doInBackground");
		synchronized (mLock) {
			if (null == mGNAccountInterface) {
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			String result = null;
			try {
				result = mGNAccountInterface.getInfo(params[0]);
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
		LogUtil.i(TAG, "onPostExecute,hasResult=" + (result != null));
		if (mListener == null) {
			LogUtil.e("mListener is null");
			return;
		}
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String userId = null;
				String telNo = null;
				String token = null;
				String ul = null;
				if (jsonObject.has("user_id")) {
					userId = jsonObject.getString("user_id");
				}
				if (jsonObject.has("tel_no")) {
					telNo = jsonObject.getString("tel_no");
				}
				if (jsonObject.has("token")) {
					token = jsonObject.getString("token");
				}
				if (jsonObject.has("ul")) {
					ul = jsonObject.getString("ul");
				}
				// Both user_id and token must be non-empty. A missing tel_no or ul reaches
				// onComplete as null, while a missing user_id or token gives onError with a plain
				// Exception.
				if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
					mListener.onComplete(token, userId, telNo, ul);
				} else {
					mListener.onError(new Exception());
				}
			} catch (JSONException e) {
				LogUtil.i(TAG, e.toString());
				mListener.onError(e);
			}
		} else {
			LogUtil.i(TAG, "result is empty");
			mListener.onError(new Exception());
		}
	}

}

/*
 * Looks up a token in the background by querying the account app's content provider with the
 * execute arguments, then reports on the main thread. It reuses the query helper of the other
 * token task, so both read the first row's access_token column; a null result goes to onError, any
 * other string to onComplete.
 */
package com.obtatec.gsp.service.account.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obtatec.gsp.GnException;
import com.obtatec.gsp.service.account.sdk.listener.BaiduPCSListener;

/**
 * 从账号应用取得百度PCS Access_Token。execute(code, refreshToken): an empty refresh token gets a
 * token for the code, a refresh token asks for a refreshed one.
 */
public class GetBaiduPCSAccessTokenTask extends AsyncTask<String, Void, String> {

	public static final String BAIDU_PCS_ACCESS_TOKEN_URI = "content://com.obtatec.account/baiduPCSAccessToken";

	private final BaiduPCSListener mListener;
	private final Context mContext;

	public GetBaiduPCSAccessTokenTask(BaiduPCSListener listener, Context context) {
		mListener = listener;
		mContext = context;
	}

	@Override
	protected String doInBackground(String... params) {
		return GetSinaWeiboAccessTokenTask.queryAccessToken(mContext, BAIDU_PCS_ACCESS_TOKEN_URI, params);
	}

	@Override
	protected void onPostExecute(String accessToken) {
		if (accessToken == null) {
			mListener.onError(new GnException("没有取得百度PCS Access_Token"));
		} else {
			mListener.onComplete(accessToken);
		}
	}
}

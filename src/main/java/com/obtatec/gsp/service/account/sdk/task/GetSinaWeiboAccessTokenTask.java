package com.obtatec.gsp.service.account.sdk.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.obtatec.gsp.GnException;
import com.obtatec.gsp.service.account.sdk.listener.SinaWeiboListener;
import com.obtatec.gsp.util.GnLogUtil;

/**
 * 从账号应用取得(或用旧的刷新)新浪微博Access_Token。execute(accessToken): "" gets the current token,
 * an old token asks for a refreshed one.
 */
public class GetSinaWeiboAccessTokenTask extends AsyncTask<String, Void, String> {

	public static final String SINA_WEIBO_ACCESS_TOKEN_URI = "content://com.obtatec.account/sinaWeiboAccessToken";

	private final SinaWeiboListener mListener;
	private final Context mContext;

	public GetSinaWeiboAccessTokenTask(SinaWeiboListener listener, Context context) {
		mListener = listener;
		mContext = context;
	}

	@Override
	protected String doInBackground(String... params) {
		return queryAccessToken(mContext, SINA_WEIBO_ACCESS_TOKEN_URI, params);
	}

	@Override
	protected void onPostExecute(String accessToken) {
		if (accessToken == null) {
			mListener.onError(new GnException("没有取得新浪微博Access_Token"));
		} else {
			mListener.onComplete(accessToken);
		}
	}

	/**
	 * Asks the account app's provider with the arguments as selection args; its answer is the
	 * access_token column of the first row, null when there is none or the app is missing.
	 */
	static String queryAccessToken(Context context, String uri, String[] args) {
		try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, null, args, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow("access_token"));
			}
		} catch (Exception e) {
			GnLogUtil.i("查询Access_Token失败:" + e);
		}
		return null;
	}
}

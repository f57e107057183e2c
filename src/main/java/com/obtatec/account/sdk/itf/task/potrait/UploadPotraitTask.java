/*
 * Uploads a Bitmap portrait through the bound remote interface's generic request call and parses
 * the JSON reply for the listener. The reply is kept in mResult, which starts empty, so a request
 * that throws or returns nothing reaches onPostExecute as onError(null). A parsed reply with
 * status 1 completes with null; any other status reports the "r" code.
 */
package com.obtatec.account.sdk.itf.task.potrait;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obtatec.account.sdk.itf.listener.AmiAccResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import org.json.JSONObject;

public class UploadPotraitTask extends GioneeAccountBaseTask{
	private static final String TAG = "VerifyTask";
	/**
	 * Operation code passed as the first argument of request() to select the portrait upload.
	 */
	private static final int UPLOAD_POTRAIT = 2002;
	private AmiAccResultListener mListener;
	private Bitmap mBitmap;
	private String mResult = "";
	
	public UploadPotraitTask(Context context, AmiAccResultListener listener, Bitmap bitmap){
		super(context);
		this.mListener=listener;
		this.mContext = context;
		mBitmap=bitmap;
	}

	@Override
	protected String doInBackground(String... params) {
		LogUtil.i(TAG, "doInBackground");
		synchronized (mLock) {
			if(null==mGNAccountInterface){
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				mResult = mGNAccountInterface.request(UPLOAD_POTRAIT, "", mBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mLock.notify();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		LogUtil.i(TAG, "onPostExecute,result=" + result);
		if(TextUtils.isEmpty(mResult)){
			mListener.onError(null);
			return;
		}
		try {
			JSONObject json = new JSONObject(mResult);
			int status = 0;
			int code = 0;
			// Missing keys count as 0, so a reply without "status" is a failure and one without
			// "r" reports code 0; e.g. {"status":0,"r":5} gives onError(5) and {"status":1} gives
			// onComplete(null).
			if(json.has("status")){
				status = json.getInt("status");
			}
			if(json.has("r")){
				code = json.getInt("r");
			}
			if(status == 1){
				mListener.onComplete(null);
			}else{
				mListener.onError(code);
			}
		} catch (Exception e) {
			mListener.onError(null);
		}
	}
}

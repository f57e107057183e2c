/*
 * Logs in through the bound remote interface and, on success, fetches BI info for params[0] and
 * hands it to the listener as a JSON string. With six parameters it first tries loginAccountPt,
 * whose result code 1 means success; if that call throws, it falls back to the three-argument
 * callAccountLoginPt. The login flag, result code and BI map are fields set under mLock in
 * doInBackground and read later in onPostExecute.
 */
package com.obtatec.account.sdk.itf.task.loginaccount;

import android.content.Context;
import android.os.RemoteException;

import com.obtatec.account.sdk.itf.listener.ResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.BiInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 调用登录Task
 *
 */
public class CallLoginPtTask extends GioneeAccountBaseTask{

	private static final String TAG = "CallLoginPtTask";
	private ResultListener mListener;
	private boolean loginSuceess;
	private HashMap<String, String> mMap;
	private Context mContext;
	private int mResultCode = 0;

	public CallLoginPtTask(ResultListener listener, Context context) {
		super(context);
		this.mListener = listener;
		this.mContext = context;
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
				if(params.length == 6){
				    // 新接口调用失败时退回旧接口
				    try {
				        mResultCode = mGNAccountInterface.loginAccountPt(params[0], params[1], params[2], params[3], params[4], params[5]);
				        // Any other code leaves loginSuceess false and is passed on unchanged,
				        // e.g. a return of 3 ends as onFail(3).
				        if(mResultCode == 1){
				            loginSuceess = true;
				        }
                    } catch (Exception e) {
                        // mResultCode was never assigned on this path, so if the fallback returns
                        // false the listener gets onFail(0).
                        loginSuceess = mGNAccountInterface.callAccountLoginPt(params[0], params[1], params[2]);
                    }
				}else{
				    // Any parameter count other than six uses only the first three, so fewer than
				    // three throws here.
				    loginSuceess = mGNAccountInterface.callAccountLoginPt(params[0], params[1], params[2]);
				}
				if (loginSuceess) {
					mMap = (HashMap<String, String>) mGNAccountInterface.getBIInfo(params[0]);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mLock.notify();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		LogUtil.i(TAG, "onPostExecute,result=" + loginSuceess);
		if (loginSuceess) {
			String jsonStr = null;
			try {
				BiInfo biInfo = getBiInfo(mMap);
				JSONObject jsonObject = new JSONObject();
				// The keys user_id, player_na, pid and tel_no carry the uid, player nickname,
				// player id and tn from the BiInfo built by the inherited getBiInfo.
				jsonObject.put("user_id", biInfo.getUid());
				jsonObject.put("player_na", biInfo.getPlayerNickName());
				jsonObject.put("pid", biInfo.getPlayerId());
				jsonObject.put("tel_no", biInfo.getTn());
				jsonStr = jsonObject.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If building the JSON threw, onSuccess still runs, but with a null string.
			mListener.onSuccess(jsonStr);
		} else {
			//其他登录发生异常情况下
			mListener.onFail(mResultCode);
		}
	}

}

/*
 * Reads login info through the account interface and, whenever the returned text is non-empty
 * JSON, reports a login to the listener, even when no token came back. doInBackground waits on the
 * shared lock until the interface is set, calls getInfo with the first parameter and notifies the
 * lock. onPostExecute forwards the full JSON when user_id and token are both present. Otherwise it
 * builds a smaller JSON from the locally stored user id and username.
 */
package com.obtatec.account.sdk.itf.task.token;

import android.content.Context;
import android.text.TextUtils;

import com.obtatec.account.sdk.itf.GioneeAccount;
import com.obtatec.account.sdk.itf.listener.LoginStatusListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGioneeTokenLimitSucessTask extends GioneeAccountBaseTask {

    private static final String TAG = "GetGioneeTokenLimitSucessTask";
    
    private LoginStatusListener mListener;

    public GetGioneeTokenLimitSucessTask(LoginStatusListener listener, Context context) {
        super(context);
        this.mListener=listener;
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
        LogUtil.i(TAG,"onPostExecute,hasResult="+(result != null));
        // An empty or null result is only logged, as is a JSON parse failure below, and in both
        // cases the listener is not called.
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
                // Example: {"user_id":"5"} has no token, so the else branch runs and the listener
                // gets user_id and tel_no taken from local account data instead of the returned
                // text.
                if (!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(token)) {
                	mListener.onLogin(jsonObject.toString());
                }else{
                	// 获取不到token时，用本地的userId和用户名构造登录信息
                	String username = GioneeAccount.getInstance(GioneeAccount.mContext).getUsername();
                	String userID = GioneeAccount.getInstance(GioneeAccount.mContext).getUserId();
                	JSONObject obj = new JSONObject();
					obj.put("user_id", userID);
					// The local username is stored under the tel_no key, and no token key is added
					// to this object.
					obj.put("tel_no", username);
					mListener.onLogin(obj.toString());
                }
            } catch (JSONException e) {
            	LogUtil.i(TAG, e.toString());
            }
        }else{
        	LogUtil.i(TAG, "result is empty");
        }
    }

}

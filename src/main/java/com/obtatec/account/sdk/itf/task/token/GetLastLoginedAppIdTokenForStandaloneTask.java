/*
 * Gets the last-login token info for a standalone app through the account interface, using an
 * account app id and a token app id that may carry a channel suffix. doInBackground waits on the
 * shared lock until the interface is set, derives both ids from the parameters and calls
 * getTokenInfoForStandalone. It then notifies the lock, and onPostExecute hands the string to the
 * base class's login-info handling.
 */
package com.obtatec.account.sdk.itf.task.token;

import android.content.Context;
import android.text.TextUtils;

import com.obtatec.account.sdk.itf.GioneeAccount;
import com.obtatec.account.sdk.itf.listener.LoginResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

/**
 * 获取最后一次登陆游戏返回token信息
 *
 *调用getTokenInfoForStandalone接口
 */
public class GetLastLoginedAppIdTokenForStandaloneTask extends GioneeAccountBaseTask {

    protected LoginResultListener mListener;

    public GetLastLoginedAppIdTokenForStandaloneTask(LoginResultListener listener, Context context) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        LogUtil.i("doInBackground");
        synchronized (mLock) {
            if (null == mGNAccountInterface) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            String payAppId = "";
            String packageAppId = "";
            // With three parameters, the third is a channel number, appended as ";" plus its value
            // when it is non-empty and the channel is supported. For example, ("pkg", "pay", "7")
            // gives "pay;7". With two parameters, both ids are taken as given.
            if (params.length == 3) {
                packageAppId = params[0];
                payAppId  = params[1];
                // 支持渠道时在appId后追加";渠道号"
                if(!TextUtils.isEmpty(params[2])&&GioneeAccount.isAmigoAccountChannelSupport(mContext)) {
                	payAppId += ";"+params[2];
                }
                
            } else if (params.length == 2) {
                packageAppId = params[0];
                payAppId = params[1];
            }
            
            // An empty account id falls back to the second parameter without the suffix. For
            // example, ("", "pay", "7") yields account id "pay" and token id "pay;7".
            if(TextUtils.isEmpty(packageAppId)){
            	packageAppId = params[1];
            }
           
            String result = null;
            try {
            	LogUtil.i("GetLastLoginedAppIdTokenTask-->accountAppId"+packageAppId+";tokenAppid_channelId="+payAppId);
                result = mGNAccountInterface.getTokenInfoForStandalone(packageAppId, payAppId);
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
        LogUtil.i("onPostExecute,hasResult=" + (result != null));
        onGetLoginInfoStringPostExecute(result, mListener);
    }

}

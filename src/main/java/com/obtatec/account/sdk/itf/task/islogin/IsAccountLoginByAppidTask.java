/*
 * Asks the bound remote account interface whether the app id in params[0] is logged in and turns
 * the answer into a listener callback. doInBackground returns "false" at once when binding failed;
 * otherwise it calls the interface while holding mLock. Any Exception or Error from that call sets
 * mHasError. onPostExecute checks that flag before the result string, so a failed call reports
 * onError(91019) instead of onUnLogin.
 */
package com.obtatec.account.sdk.itf.task.islogin;

import android.content.Context;

import com.obtatec.account.sdk.itf.listener.IsLoginedListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

/**
 * 通过服务判断是否登录的异步Task
 *
 */
public class IsAccountLoginByAppidTask extends GioneeAccountBaseTask {

    private static final String TAG = "IsAccountLoginByAppidTask";
    private IsLoginedListener mListener;
    private boolean mHasError;// 依赖服务是否有错误
    private String mAppid;

    public IsAccountLoginByAppidTask(IsLoginedListener listener, Context context) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        LogUtil.i(TAG, "doInBackground");
        // Here mHasError stays false, so a failed bind reaches the listener as onUnLogin, not
        // onError.
        if (!mIsBindSuccess) {// 没有绑定成功，直接返回“false”作登录失败处理
            return "false";
        }
        mAppid = params[0];
        synchronized (mLock) {
            // Waits once on mLock when the interface is not yet set; the wait releases the lock
            // until another thread notifies.
            if (null == mGNAccountInterface) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            boolean isLogin = false;
            try {
                isLogin = mGNAccountInterface.isAccountLoginByAppid(params[0]);
            } catch (Exception e) {
                mHasError = true;
                LogUtil.e(e);
            } catch (Error e) {
                mHasError = true;
                LogUtil.e(e);
            }
            // Wakes one other thread waiting on mLock, if any, before the lock is released by the
            // return.
            mLock.notify();
            return isLogin + "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        LogUtil.i(TAG, "onPostExecute,result=" + mAppid + "_" + getPackageName() + "_" + result);
        if (mHasError) {
            mListener.onError(91019);
            return;
        }
        if (Boolean.parseBoolean(result)) {
            mListener.onLogin();
        } else {
            mListener.onUnLogin();
        }
    }
}

/*
 * Uploads an edited profile through the account interface held by the base task and reports the
 * outcome to a listener. doInBackground blocks on the shared lock until the interface exists and
 * unpacks each field of the stored Md object into the interface's setProfileInfo call. It then
 * notifies the lock and returns the boolean as a string. onPostExecute parses that string to
 * choose onComplete or onError, both called with a null argument.
 */
package com.obtatec.account.sdk.itf.task.profile;

import android.content.Context;

import com.obtatec.account.sdk.itf.listener.SetUserProfileListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.Md;

/**
 * 将编辑后用户Profile信息上传服务器的异步Task
 * 
 */
public class SetUserProfileTask extends GioneeAccountBaseTask {

    private static final String TAG = "GetGioneeTokenTask";

    private SetUserProfileListener mListener;
    private Md mMd;

    public SetUserProfileTask(SetUserProfileListener listener, Context context, Md md) {
        super(context);
        this.mListener = listener;
        this.mMd = md;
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
            boolean result = false;
            try {
                // A null getGnd() is sent as -1 because the parameter is a primitive int. Any
                // exception or error here leaves result false, which is returned as the string
                // "false".
                result = mGNAccountInterface.setProfileInfo(params[0], params[1], mMd.getFim(),
                        mMd.getFam(), mMd.getRem(), mMd.getNim(),
                        mMd.getGnd() == null ? -1 : mMd.getGnd().intValue(), mMd.getBid(), mMd.getCsl(),
                        mMd.getPhm(),
                        mMd.getQq(), mMd.getAdr(), mMd.getLoc(), mMd.getJob(), mMd.getEdu());
            } catch (Exception e) {
                LogUtil.e(e);
            } catch (Error e) {
                LogUtil.e(e);
            }
            mLock.notify();
            return result + "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        LogUtil.i(TAG, "onPostExecute,result=" + result);
        if (Boolean.parseBoolean(result)) {
            mListener.onComplete(null);
        } else {
            mListener.onError(null);
        }
    }

}

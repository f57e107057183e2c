/*
 * Reads the current account status JSON and the portrait bitmap from the bound account interface
 * and dispatches them to a GetLoginInfoListener by login type. doInBackground holds mLock for both
 * calls and returns the status text, while the portrait travels through mPortrait.
 * handleAccountStatus is static and is also called by GetMainLoginInfoTask with its own data.
 */
package com.obtatec.account.sdk.itf.task.getinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import com.obtatec.account.sdk.itf.listener.GetLoginInfoListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.Email;
import com.obtatec.account.sdk.itf.vo.LoginInfo;
import com.obtatec.account.sdk.itf.vo.Phone;
import com.obtatec.account.sdk.itf.vo.QQ;
import com.obtatec.account.sdk.itf.vo.SinaWeibo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLoginInfoTask extends GioneeAccountBaseTask {
    private GetLoginInfoListener mlistener;
    private static final String TAG = "GetAccountInfoTask";

    /**
     * Set in doInBackground and read in onPostExecute; stays null if getCurrentPortrait throws.
     */
    Bitmap mPortrait;

    public GetLoginInfoTask(GetLoginInfoListener listener, Context context) {
        super(context);
        mlistener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        synchronized (mLock) {
            if (null == mGNAccountInterface) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Stays null if getAccountStatus throws RemoteException, which handleAccountStatus
            // then reports through onError.
            String result = null;
            try {
                result = mGNAccountInterface.getAccountStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // notify does not release mLock, so a woken thread still waits until the portrait call
            // and the return leave this block.
            mLock.notify();

            try {
                mPortrait = mGNAccountInterface.getCurrentPortrait();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        handleAccountStatus(result, mlistener, mPortrait);
    }

    /**
     * Decision order: empty text gives onError with a new Exception, status unlogin gives
     * onUnLogin, otherwise account_type picks the callback. With no account_type key, no listener
     * method is called. For example {"account_type":"qq","user_id":"7","nick_name":"n"} produces a
     * QQ with uid 7, name n and the given portrait.
     */
    public static void handleAccountStatus(String result, GetLoginInfoListener listener, Bitmap portrait) {
        LogUtil.i(TAG, "onPostExecute,result=" + result);

        if (TextUtils.isEmpty(result)) {
            listener.onError(new Exception());
            return;
        }

        JSONObject json;
        try {
            json = new JSONObject(result);
            // A status other than unlogin, or no status key, falls through to the account type
            // checks.
            if (json.has("status")) {
                String loginStatus = json.getString("status");
                LogUtil.i(TAG, "status=" + loginStatus);
                if ("unlogin".equals(loginStatus)) {
                    listener.onUnLogin();
                    return;
                }
            }

            // Each field is null when its key is absent; the branches below choose which one
            // becomes the name.
            String gnId = null;
            if (json.has("user_id")) {
                gnId = json.getString("user_id");
            }
            String name = null;
            if (json.has("ul_pri_displayname")) {
                name = json.getString("ul_pri_displayname");
            }
            
            String nickName = null;
            if (json.has("nick_name")) {
                nickName = json.getString("nick_name");
            }

            String phoneNumber = null;
            if (json.has("tel_no")) {
                phoneNumber = json.getString("tel_no");
            }

            if (json.has("account_type")) {
                String type = json.getString("account_type");
                // This branch names the account by tel_no, while the weibo and qq branches use
                // nick_name and email uses ul_pri_displayname.
                if (type.equals("gionee")) {
                    LoginInfo phone = new Phone();
                    phone.setName(phoneNumber);
                    phone.setUid(gnId);
                    phone.setPhoto(portrait);
                    listener.onPhoneLogin(phone);
                } else if (type.equals("weibo")) {
                    LoginInfo sina = new SinaWeibo();
                    sina.setName(nickName);
                    sina.setUid(gnId);
                    sina.setPhoto(portrait);
                    listener.onSinaWeiBoLogin(sina);
                } else if (type.equals("qq")) {
                    LoginInfo qq = new QQ();
                    qq.setName(nickName);
                    qq.setUid(gnId);
                    qq.setPhoto(portrait);
                    listener.onQQLogin(qq);
                } else if (type.equals("email")) {
                    LoginInfo email = new Email();
                    email.setPhoto(portrait);
                    email.setName(name);
                    email.setUid(gnId);
                    listener.onEmailLogin(email);
                } else {
                    // Unrecognised types prefer ul_pri_displayname over nick_name and, unlike the
                    // other branches, attach no portrait.
                    LoginInfo unkown = new LoginInfo();
                    if (name != null) {
                        unkown.setName(name);
                    } else if (nickName != null) {
                        unkown.setName(nickName);
                    }
                    unkown.setUid(gnId);
                    listener.onUnKownLogin(unkown);
                }
            }
        } catch (JSONException e) {
            LogUtil.i(TAG, e.toString());
            listener.onError(e);
            return;
        }

    }
}

package com.obtatec.account.sdk.itf.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.sdk.core.utils.JackonUtil;
import com.obtatec.account.sdk.itf.listener.GetInfoListener;
import com.obtatec.account.sdk.itf.listener.GetUserProfileListener;
import com.obtatec.account.sdk.itf.listener.LoginResultListener;
import com.obtatec.account.sdk.itf.utils.GioneeUtil;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.BiInfo;
import com.obtatec.account.sdk.itf.vo.Md;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A task a caller executes with its listener. Unless needBind() is false, it binds the account
 * service (GNAccountInterface) of the package getPackageName() before it runs; doInBackground
 * waits on mLock until mGNAccountInterface is set, and the service is unbound after
 * onPostExecute.
 */
public abstract class GioneeAccountBaseTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "GioneeAccountBaseTask";
    private static final String ACTION_ACCOUNT_SERVICE = "com.obtatec.account.aidl.GNAccountInterface";

    protected Context mContext;
    protected final Object mLock = new Object();
    protected GNAccountInterface mGNAccountInterface;
    protected boolean mIsBindSuccess;
    private String mPackageName;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (mLock) {
                mGNAccountInterface = GNAccountInterface.Stub.asInterface(service);
                mLock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mGNAccountInterface = null;
        }
    };

    public GioneeAccountBaseTask(Context context) {
        mContext = context;
        mPackageName = context.getPackageName();
    }

    protected boolean needBind() {
        return true;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (needBind()) {
            Intent intent = new Intent(ACTION_ACCOUNT_SERVICE);
            intent.setPackage(mPackageName);
            mIsBindSuccess = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            LogUtil.i(TAG, "bind " + mPackageName + " = " + mIsBindSuccess);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (needBind() && mIsBindSuccess) {
            mContext.unbindService(mConnection);
        }
    }

    /**
     * The map's keys u, tn, pk, pid and player_nickname.
     */
    protected BiInfo getBiInfo(HashMap<String, String> map) {
        BiInfo biInfo = new BiInfo();
        biInfo.setUid(map.get("u"));
        biInfo.setTn(map.get("tn"));
        biInfo.setPk(map.get("pk"));
        biInfo.setPlayerId(map.get("pid"));
        biInfo.setPlayerNickName(map.get("player_nickname"));
        return biInfo;
    }

    /**
     * The map as JSON text, or error -1 when there is none.
     */
    protected void onGetBiInfoPostExecute(String result, HashMap<String, String> map, GetInfoListener listener) {
        if (map == null || map.isEmpty()) {
            listener.onError(-1);
        } else {
            listener.onSucess(new JSONObject(map).toString());
        }
    }

    /**
     * The "md" of the service's reply as an Md; an error for no reply or one without "md".
     */
    protected void onGetUserProfilePostExecute(String result, GetUserProfileListener listener) {
        try {
            listener.onComplete(JackonUtil.readValue(new JSONObject(result).getJSONObject("md").toString(), Md.class));
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onError(result);
        }
    }

    /**
     * A reply with user_id and token as a LoginInfo; any other reply is the error.
     */
    protected void onGetLoginInfoPostExecute(String result, LoginResultListener listener) {
        if (isLoginInfo(result)) {
            try {
                listener.onSucess(GioneeUtil.getTnLoginInfo(result));
                return;
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        listener.onError(result);
    }

    /**
     * A reply with user_id and token as its JSON text; any other reply is the error.
     */
    protected void onGetLoginInfoStringPostExecute(String result, LoginResultListener listener) {
        if (isLoginInfo(result)) {
            listener.onSucess(result);
        } else {
            listener.onError(result);
        }
    }

    private static boolean isLoginInfo(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return json.has("user_id") && json.has("token");
        } catch (Exception e) {
            return false;
        }
    }
}

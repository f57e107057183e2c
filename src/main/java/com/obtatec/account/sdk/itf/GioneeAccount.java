package com.obtatec.account.sdk.itf;

import android.content.Context;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.itf.listener.ResultListener;
import com.obtatec.account.sdk.itf.task.loginaccount.CallLoginTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

/**
 * The account SDK as a caller sees it.
 */
public class GioneeAccount {
    public static Context mContext;
    /**
     * Whether the SDK serves only this maker's phones; GNAccountSDKApplication.inite clears it.
     */
    public static boolean mIsOnlyForGionee = true;

    private static GioneeAccount sInstance;

    private GioneeAccount() {
    }

    public static synchronized GioneeAccount getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GioneeAccount();
        }
        mContext = context.getApplicationContext();
        return sInstance;
    }

    public String getUsername() {
        return GNAccountSDKApplication.getInstance().getUsername();
    }

    public String getUserId() {
        return GNAccountSDKApplication.getInstance().getUser_id();
    }

    /**
     * Whether the account service answers request(GET_UR); the bundled AccountService does not.
     */
    public boolean isSupportGetUr(Context context) {
        return false;
    }

    /**
     * Whether the account service takes a channel after the app id; the bundled one does not.
     */
    public static boolean isAmigoAccountChannelSupport(Context context) {
        return false;
    }

    /**
     * Logs the account uid in to the app appId with its pass key, through the account service.
     */
    public void callPhoneAutoLoginTask(Context context, String appId, String uid, String passKey,
            ResultListener listener) {
        new CallLoginTask(listener, context).execute(appId, uid, passKey);
    }

    /**
     * Logs the account uid in with its pass key as the SDK's own app, the account the screens have
     * just logged in; the answer is only logged.
     */
    public void callPhoneAutoLoginTask(Context context, String uid, String passKey) {
        callPhoneAutoLoginTask(context, GNAccountSDKApplication.getInstance().getAppid(), uid, passKey,
                new ResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        LogUtil.i("callPhoneAutoLoginTask success");
                    }

                    @Override
                    public void onFail(Object error) {
                        LogUtil.i("callPhoneAutoLoginTask fail " + error);
                    }
                });
    }
}

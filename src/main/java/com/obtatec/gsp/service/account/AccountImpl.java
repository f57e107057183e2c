/*
 * Lazily created singleton that starts AssistActivity for login and can bind an account AIDL
 * service. On connection the binder proxy goes into the static sGSPAccountInterface and mLock is
 * notified, so a thread waiting on that lock can continue. Login requests that come less than 2
 * seconds apart are dropped.
 */
package com.obtatec.gsp.service.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obtatec.account.aidl.GSPAccountInterface;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.activity.AssistActivity;
import com.obtatec.gsp.util.GnLogUtil;

/**
 * 通过启动Activity，并通过该Activity帮助完成登录功能
 */
public class AccountImpl implements IAccount {
    /**
     * The constructor does not keep the context, so the context from the first getInstance call is
     * not retained.
     */
    private static AccountImpl sInstance = null;
    public static final String A_APP_ID = "a";

    protected ServiceConnection mServiceConnection;
    
    public static final String COME_FROM_PACKAGE_NAME = "packageName";// 引用者包名
    public static final String PID = "pid";// 引用者对应的pid
    public static final String MODE = "mode";// 登录的时候，是否会弹出登录框的标志

    public final static int AUTO_LOGIN = 0x1;
    public static final int SHIELD_VISITOR = 6;

    public static final String FOR_PAY_APP_ID = "app_id";
    public static final String FOR_PAY_PLAYER_ID = "playerId";
    public static final String REQUEST_CODE = "requestCode";
    public static final String SHOW_NOTICE = "showNotice";

    // 是否显示正在登录布局
    public static final String SHOW_LOGINING_LAYOUT = "showLoginingLayout";

    // 用于Intent跳转，标志意图
    public class IntentGoalConstants {
        public static final String INTENT_GOAL = "intent_goal";
        public static final int GET_USING_NORMAL_ACCOUNTINFO = 1100;
    }

    /**
     * Null whenever the service is not bound: it is set on connect and cleared on disconnect and
     * on unbind.
     */
    public static GSPAccountInterface sGSPAccountInterface = null;

    private AccountImpl(Context context) {
        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                // notify must be called while holding mLock's monitor, otherwise it throws
                // IllegalMonitorStateException.
                synchronized (mLock) {
                    GnLogUtil.e("---账号绑定成功 onServiceConnected");
                    sGSPAccountInterface = GSPAccountInterface.Stub.asInterface(binder);
                    mLock.notify();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                sGSPAccountInterface = null;
                GnLogUtil.e("---账号解除绑定 onServiceDisconnected");
            }

        };
    }

    /**
     * 采用后台服务绑定的方式，绑定账号登录服务
     * @param context
     */
    private void bindAccount(final Context context) throws Exception {
            GnLogUtil.i("---开始绑定账号");
            // The interface name serves as the action, and setPackage makes the intent explicit
            // enough for bindService, which rejects implicit service intents on newer Android
            // releases.
            Intent intent = new Intent(GSPAccountInterface.class.getName());
            intent.setPackage("com.obtatec.gsp");
            // Binds through the application context, so the binding does not depend on the
            // lifetime of the caller's activity.
            context.getApplicationContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑账号登录服务
     * @param context
     */
    public void unBindAccount(final Context context) {
        try {
            GnLogUtil.i("---解绑定账号");
            // Cleared before unbinding, so the interface reads as unbound even when unbindService
            // throws.
            sGSPAccountInterface = null;
            context.getApplicationContext().unbindService(mServiceConnection);
        } catch (Exception e) {
            // 未绑定时解绑会抛异常，忽略
        }
    }

    public static synchronized IAccount getInstance(final Context context) {
        if (sInstance == null) {
            if(sInstance == null){
                sInstance = new AccountImpl(context);
            }
        }
        return sInstance;
    }

    private final Object mLock = new Object();

    /**
     * requestCode and mode travel only as extras, because the activity is started with
     * startActivity and no result comes back to the caller here.
     */
    @Override
    public void loginAccount(final Activity activity, final int requestCode, final boolean mode,
            final IGnUiListener listener) {
        if (isClickTooFast()) {
            return;
        }
        
        Intent i = new Intent(activity, AssistActivity.class);
        i.putExtra(MODE, mode);
        i.putExtra(REQUEST_CODE, requestCode);
        activity.startActivity(i);
    }

    private long mClickTime = 0;

    // 两次点击间隔小于2秒时忽略
    private boolean isClickTooFast() {
        // mClickTime starts at 0, so the first call passes. Example: a call at 10000 ms is stored,
        // a call at 11500 ms (1500 < 2000) is dropped, and a call at 12100 ms passes. A dropped
        // call does not move mClickTime.
        if (System.currentTimeMillis() - mClickTime < 2000) {
            return true;
        }

        mClickTime = System.currentTimeMillis();
        return false;
    }

}

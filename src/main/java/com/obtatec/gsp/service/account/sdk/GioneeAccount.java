/*
 * Helper for an external account app. It reads that app's login status, username and user id from
 * a content provider, starts its login and phone-verification activities for a result, and runs
 * background tasks that fetch or refresh access tokens for two third-party services. The instance
 * is created eagerly, but getInstance replaces the shared static context on every call, so the
 * latest caller's context is used. Query methods called before any getInstance fail inside their
 * try and return false or null; the token methods would throw instead.
 */
package com.obtatec.gsp.service.account.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.obtatec.gsp.service.account.sdk.listener.BaiduPCSListener;
import com.obtatec.gsp.service.account.sdk.listener.SinaWeiboListener;
import com.obtatec.gsp.service.account.sdk.task.GetBaiduPCSAccessTokenTask;
import com.obtatec.gsp.service.account.sdk.task.GetSinaWeiboAccessTokenTask;
import com.obtatec.gsp.util.GnLogUtil;

/**
 * 金立账号SDK
 */
public class GioneeAccount {
    private static final String TAG = "GioneeAccountSDK";
    
    private static final String GIONEE_ACCOUTN_PACKAGE_NAME = "com.obtatec.gsp";
    private static final String LOGIN_ACTIVITY_NAME = ".activity.LoginActivity";
    private static final String AUTHENTICATE_ACTIVITY_NAME = ".activity.AuthenticationActivity";// 拉起认证的Activity
    /**
     * All three readers query this one URI and read one column from the first row.
     */
    private static final String GIONEE_ACCOUTN_STATUES_URI = "content://com.obtatec.account/accountStatus";// 账号状态URI

    /**
     * 返回的结果参数
     */
    public static final int Authentication_SUCCESS = 2;
    public static final int Authentication_FAIL = 3;
    public static final int Authentication_CANCEL = 4;

    /**
     * Static and overwritten by each getInstance call.
     */
    private static Context sContext;
    private static final GioneeAccount sInstance = new GioneeAccount();
    private GioneeAccount() {};
    
    public static GioneeAccount getInstance(Context context) {
        GnLogUtil.i(TAG, "getInstance");
        sContext = context;
        return sInstance;
    }
    
    /**
     * 判断当前用户是否已经登入金立账号系统
     * @return true:用户已经登入金立账号系统
     *         false:用户没有登入金立账号系统
     */
    public boolean isAccountLogin() {
        // Returns true only when the status column of the first row equals "login" exactly. A null
        // cursor, an empty result or a missing column throws inside the try, and that path logs
        // the error and returns false.
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
            cursor = sContext.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            String status = cursor.getString(cursor.getColumnIndex("status"));
            if("login".equals(status)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GnLogUtil.i(TAG, e.toString());
        } finally {
            // Runs on every path, including the early return, so the cursor is always closed.
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
        return false;
    }
    
    /**
     * 获取当前登入用户的用户名
     * @return null:用户没有登入金立账号系统
     *         String:用户已经登入，并且有返回信息
     */
    public String getUsername() {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
            cursor = sContext.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            String username = cursor.getString(cursor.getColumnIndex("username"));
            // An empty value becomes null, so callers test only for null.
            if(TextUtils.isEmpty(username)) {
                return null;
            } else {
                return username;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GnLogUtil.i(TAG, e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
        return null;
    }
    
    /**
     * 获取当前登入用户的用户ID
     * @return null:用户没有登入金立账号系统
     *         String:用户已经登入，并且有返回信息
     */
    public String getUserId() {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
            cursor = sContext.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            String userid = cursor.getString(cursor.getColumnIndex("userid"));
            // Same pattern as getUsername: an empty value and any query failure both give null.
            if(TextUtils.isEmpty(userid)) {
                return null;
            } else {
                return userid;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GnLogUtil.i(TAG, e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
        return null;
    }
    
    /**
     * 打开金立账号登入界面
     * @param activity
     * @param requestCode
     */
    public void login(Activity activity, int requestCode) {
        // Targets the login activity by its full class name inside the account package and passes
        // an empty "mode" extra. The result comes back to the calling activity's onActivityResult
        // under requestCode.
        ComponentName componentName = new ComponentName(GIONEE_ACCOUTN_PACKAGE_NAME, "com.obtatec.account.activity.LoginActivity");
        try {
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.putExtra("mode", "");
            activity.startActivityForResult(intent, requestCode);
        } catch(Exception e) {
            // Reached when the start fails, for example when the account app is not installed; a
            // short toast replaces a crash.
            Toast.makeText(activity, "可以在这里提示用户没有找到应用程序，或者是做其他的操作！", Toast.LENGTH_SHORT).show();
        }
    }
    
    
    /**
     * 手机号验证接口
     */
    public void authenticate(String tel, Activity activity, int requestCode) {
        // Has no catch, so a failure to start the activity goes up to the caller. tel is wrapped
        // in a one-field JSON object under tel_no and sent as the "account" extra.
        Intent intent = new Intent();
        intent.setClassName(GIONEE_ACCOUTN_PACKAGE_NAME, "com.obtatec.gsp.activity.AuthenticationActivity");
        String jsonStr = "{\"tel_no\":\"" +tel + "\"}";
        intent.putExtra("account", jsonStr);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取新浪微博Access_Token
     */
    public void getSinaWeiboAccessToken(SinaWeiboListener sinaWeiboListener) {
        // Passes an empty string where the refresh variant passes the current token.
        new GetSinaWeiboAccessTokenTask(sinaWeiboListener, sContext).execute("");
    }

    /**
     * 刷新新浪微博Access_Token
     */
    public void refreshSinaWeiboAccessToken(String accessToken, SinaWeiboListener sinaWeiboListener) {
        new GetSinaWeiboAccessTokenTask(sinaWeiboListener, sContext).execute(accessToken);
    }

    /**
     * 获取百度PCS Access_Token
     */
    public void getBaiduPCSAccessToken(String code, BaiduPCSListener baiduPCSListener) {
        // The second argument is empty here, while the refresh variant passes refresh_token in
        // that position.
        new GetBaiduPCSAccessTokenTask(baiduPCSListener, sContext).execute(code, "");
    }

    /**
     * 刷新百度PCS Access_Token
     */
    public void refreshBaiduPCSAccessToken(String code, String refresh_token, BaiduPCSListener baiduPCSListener) {
        new GetBaiduPCSAccessTokenTask(baiduPCSListener, sContext).execute(code, refresh_token);
    }

}

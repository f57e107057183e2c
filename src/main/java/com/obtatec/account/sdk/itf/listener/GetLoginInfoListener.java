package com.obtatec.account.sdk.itf.listener;

import com.obtatec.account.sdk.itf.vo.LoginInfo;

/**
 * Answer of the login-info tasks: one callback for the kind of account that is logged in.
 */
public interface GetLoginInfoListener {
    void onPhoneLogin(LoginInfo info);

    void onSinaWeiBoLogin(LoginInfo info);

    void onQQLogin(LoginInfo info);

    void onEmailLogin(LoginInfo info);

    void onUnKownLogin(LoginInfo info);

    void onUnLogin();

    void onError(Exception e);
}

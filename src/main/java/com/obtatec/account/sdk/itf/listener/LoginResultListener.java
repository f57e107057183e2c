package com.obtatec.account.sdk.itf.listener;

/**
 * Answer of the token tasks: the login info, a LoginInfo or its JSON text (see
 * GioneeUtil.getTnLoginInfo).
 */
public interface LoginResultListener {
    void onSucess(Object loginInfo);

    void onError(Object error);
}

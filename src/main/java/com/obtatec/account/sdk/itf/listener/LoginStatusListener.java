package com.obtatec.account.sdk.itf.listener;

/**
 * Answer of GetGioneeTokenLimitSucessTask: the login info JSON.
 */
public interface LoginStatusListener {
    void onLogin(String info);
}

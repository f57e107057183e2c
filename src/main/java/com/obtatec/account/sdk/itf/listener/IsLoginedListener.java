package com.obtatec.account.sdk.itf.listener;

/**
 * Answer of the is-logged-in tasks.
 */
public interface IsLoginedListener {
    void onLogin();

    void onUnLogin();

    void onError(int code);
}

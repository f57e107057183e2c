package com.obtatec.account.sdk.itf.listener;

/**
 * Answer of the login and sync tasks.
 */
public interface ResultListener {
    void onSuccess(Object result);

    void onFail(Object error);
}

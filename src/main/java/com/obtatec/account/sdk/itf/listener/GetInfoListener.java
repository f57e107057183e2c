package com.obtatec.account.sdk.itf.listener;

/**
 * Answer of the tasks that read one value of the logged-in account.
 */
public interface GetInfoListener {
    void onSucess(String info);

    void onError(int code);
}

package com.obtatec.account.sdk.itf.listener;

/**
 * Answer of the portrait, rank and score tasks.
 */
public interface AmiAccResultListener {
    void onComplete(Object result);

    void onError(Object error);
}

package com.obtatec.account.sdk.itf.listener;

/**
 * Answer of the profile and logged-in phones calls.
 */
public interface GnAccountListener {
    void onComplete(Object result);

    void onError(Object error);
}

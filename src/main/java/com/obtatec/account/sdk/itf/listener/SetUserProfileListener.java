package com.obtatec.account.sdk.itf.listener;

/**
 * Answer of the profile-setting tasks.
 */
public interface SetUserProfileListener {
    void onComplete(Object result);

    void onError(Object error);
}

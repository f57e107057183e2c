/*
 * Receives the parsed profile, or the raw service reply on failure.
 */
package com.obtatec.account.sdk.itf.listener;

import com.obtatec.account.sdk.itf.vo.Md;

/**
 * Answer of GetUserProfileTask.
 */
public interface GetUserProfileListener {
    void onComplete(Md md);

    void onError(Object error);
}

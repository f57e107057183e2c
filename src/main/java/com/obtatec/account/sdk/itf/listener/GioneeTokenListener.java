/*
 * Receives the token with three account values, or the failure's exception.
 */
package com.obtatec.account.sdk.itf.listener;

/**
 * Answer of GetGioneeTokenTask.
 */
public interface GioneeTokenListener {
    void onComplete(String token, String userId, String telNo, String ul);

    void onError(Exception e);
}

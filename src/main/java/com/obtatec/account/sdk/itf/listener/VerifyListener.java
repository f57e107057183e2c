/*
 * Receives the result, or an int code on cancel.
 */
package com.obtatec.account.sdk.itf.listener;

/**
 * Answer of VerifyTask.
 */
public interface VerifyListener {
    void onSucess(Object result);

    void onCancel(int code);
}

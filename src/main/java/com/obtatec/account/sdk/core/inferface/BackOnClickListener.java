package com.obtatec.account.sdk.core.inferface;

/**
 * What a screen does when its action bar's back is pressed.
 */
public interface BackOnClickListener {
    void onClick();
}

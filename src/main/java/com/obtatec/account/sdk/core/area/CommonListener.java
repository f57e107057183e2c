package com.obtatec.account.sdk.core.area;

/**
 * Gets the area the user picked in the area picker.
 */
public interface CommonListener {
    void onCompleted(String area);
}

package com.obtatec.account.sdk.itf.listener;

import android.os.Bundle;

/**
 * Answer of RefreshGvcTask: the new captcha.
 */
public interface RefreshGvcListener {
    void onSucess(Bundle gvc);

    void onError(Object error);
}

package com.obtatec.account.sdk.core.inferface;

import android.content.Context;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * Whether a login form's captcha lets the login go on.
 */
public interface CheckGvCodeInterface {
    boolean checkGvCode(Context context, RelativeLayout authCodeLayout, EditText authCodeInput);
}

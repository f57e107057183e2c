/*
 * A form passes unless its captcha layout is visible while the captcha input is empty.
 */
package com.obtatec.account.sdk.core.inferface.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obtatec.account.sdk.core.inferface.CheckGvCodeInterface;
import com.obtatec.account.sdk.core.utils.ResourceUtil;

/**
 * A shown captcha must be typed; the empty input gets its error text.
 */
public class CommonCheckGvCode implements CheckGvCodeInterface {

    @Override
    public boolean checkGvCode(Context context, RelativeLayout authCodeLayout, EditText authCodeInput) {
        // For example, a layout that is GONE passes even when the input is empty, and a visible
        // layout passes once any text is typed.
        if (View.VISIBLE != authCodeLayout.getVisibility() || !TextUtils.isEmpty(authCodeInput.getText())) {
            return true;
        }
        // Focus moves to the input so the error is shown on that field.
        authCodeInput.requestFocus();
        authCodeInput.setError(context.getString(ResourceUtil.getStringId("gn_account_auth_code_not_null")));
        return false;
    }
}

package com.obtatec.account.sdk.core.statics;

import android.os.Message;

/**
 * The SDK error code a caller gets for a failed login: 90000 plus the server's error code r,
 * carried under getErrorKey() in result messages and intents.
 */
public class SdkStaticsAssistant {

    public static String getErrorKey() {
        return "sdk_error_code";
    }

    public static int getLoginErrorCode(int r) {
        return 90000 + r;
    }

    /**
     * The code a result message carries, or code when it carries none.
     */
    public static int getLoginErrorCode(Message msg, int code) {
        return msg.getData().getInt(getErrorKey(), code);
    }
}

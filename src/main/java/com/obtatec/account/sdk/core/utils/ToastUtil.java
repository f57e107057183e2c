package com.obtatec.account.sdk.core.utils;

/**
 * Toasts of the login screen, shown as ToastEnumUtil shows them.
 */
public class ToastUtil {

    public static void showLongToast(int text) {
        ToastEnumUtil.builder.displayLong(text);
    }
}

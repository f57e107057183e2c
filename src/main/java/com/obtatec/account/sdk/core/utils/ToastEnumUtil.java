/*
 * One enum constant shows every SDK toast on a context stored by init; until init runs, mContext
 * is null.
 */
package com.obtatec.account.sdk.core.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the SDK, on the context given to init.
 */
public enum ToastEnumUtil {
    builder;

    private Context mContext;

    public void init(Context context) {
        // Keeping the application context means no activity is held after its screen closes.
        mContext = context.getApplicationContext();
    }

    public void displayLong(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }

    public void displayLong(int text) {
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }

    public void displayShort(int text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}

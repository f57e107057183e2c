package com.obtatec.gameservice.utils;

import com.obnerel.commonsurport.util.ToastUtil;
import com.obtatec.gameservice.GameContext;

/**
 * Toasts from any thread: posted to the main thread and shown through ToastUtil.
 */
public class ToastUtils {

    public static void showToast(final String text) {
        final GameContext gameContext = GameContext.getInstance();
        gameContext.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(gameContext.getAppContext(), text);
            }
        });
    }

    public static void showToast(int resId) {
        showToast(CommonUtils.getString(resId));
    }
}

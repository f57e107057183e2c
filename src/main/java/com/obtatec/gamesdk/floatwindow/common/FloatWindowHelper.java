package com.obtatec.gamesdk.floatwindow.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obtatec.gameservice.GameContext;

/**
 * Adds the SDK's overlays to the window manager above the game and takes them away again.
 */
public class FloatWindowHelper {
    private static final FloatWindowHelper instance = new FloatWindowHelper();

    public static FloatWindowHelper getInstance() {
        return instance;
    }

    private WindowManager windowManager() {
        return (WindowManager) GameContext.getInstance().getAppContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * An overlay window of the given size, top-left aligned, that leaves the keyboard focus to the
     * game; a gravity of -1 keeps the top-left default.
     */
    public static WindowManager.LayoutParams createLayoutParams(int width, int height, int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = -1 == gravity ? Gravity.LEFT | Gravity.TOP : gravity;
        return params;
    }

    public void addView(View view, WindowManager.LayoutParams params) {
        windowManager().addView(view, params);
    }

    public void updateView(View view, WindowManager.LayoutParams params) {
        windowManager().updateViewLayout(view, params);
    }

    public void removeView(View view) {
        windowManager().removeView(view);
    }
}

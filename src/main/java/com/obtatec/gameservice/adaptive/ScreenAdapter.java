package com.obtatec.gameservice.adaptive;

import android.app.Activity;
import android.view.WindowManager;

import com.obtatec.gameservice.GameContext;

/**
 * Lets the top activity's pages use the screen area beside a display cutout.
 */
public class ScreenAdapter {

    public static void adapt() {
        Activity activity = GameContext.getInstance().getTopActivity();
        if (null == activity) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }
}

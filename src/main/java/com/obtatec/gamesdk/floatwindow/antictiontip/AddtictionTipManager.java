package com.obtatec.gamesdk.floatwindow.antictiontip;

import android.view.View;

/**
 * The anti-addiction tip beside the float icon: hidden with the float window, dismissed by a
 * touch on the icon.
 */
public class AddtictionTipManager {
    private static final AddtictionTipManager instance = new AddtictionTipManager();
    private View tipView;

    public static AddtictionTipManager getInstance() {
        return instance;
    }

    public boolean isTipShowing() {
        return null != tipView && tipView.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (null != tipView) {
            tipView.setVisibility(View.GONE);
        }
    }

    public void dismissTip() {
        hide();
    }

    /** Lays the tip out again after the screen turned. */
    public void refreshTip() {
        if (isTipShowing()) {
            tipView.requestLayout();
        }
    }

    public void release() {
        tipView = null;
    }
}

package com.obtatec.gamesdk.floatwindow.floatingwindow;

import android.view.View;
import android.view.WindowManager;

import com.obtatec.gamesdk.floatwindow.common.FloatWindowHelper;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.GameContext;
import com.obtatec.gameservice.utils.CommonUtils;

/**
 * The float window's state and its window: where the icon sits, on which side it docks, whether it
 * has faded to half off the screen edge and whether it is shown.
 */
public class FloatingWindowInfo {
    private static FloatingWindowInfo instance;
    public boolean shown;
    private boolean faded;
    private boolean leftSide = true;
    private FloatContainView containView;
    private WindowManager.LayoutParams layoutParams;

    public static synchronized FloatingWindowInfo getInstance() {
        if (null == instance) {
            instance = new FloatingWindowInfo();
        }
        return instance;
    }

    private FloatingWindowInfo() {
        layoutParams = FloatWindowHelper.createLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, -1);
    }

    /** The icon first shows at the top of the left side. */
    public void setStartPosition() {
        leftSide = true;
        layoutParams.y = 0;
        updateState();
    }

    private int iconSize() {
        return CommonUtils.getDimension(FloatwindowResources.dimen.float_view_size);
    }

    public int getScreenWidth() {
        return CommonUtils.getScreenSize()[0];
    }

    public int getScreenHeight() {
        return CommonUtils.getScreenSize()[1];
    }

    public int getPositionX() {
        return layoutParams.x;
    }

    public int getPositionY() {
        return layoutParams.y;
    }

    public boolean isLeftSide() {
        return leftSide;
    }

    public boolean isFaded() {
        return faded;
    }

    public void show() {
        if (null == containView) {
            containView = new FloatContainView(GameContext.getInstance().getAppContext());
            FloatWindowHelper.getInstance().addView(containView, layoutParams);
        }
        containView.setVisibility(View.VISIBLE);
        shown = true;
    }

    public void hide() {
        if (null != containView) {
            containView.setVisibility(View.GONE);
        }
        shown = false;
    }

    public void hideFloatView() {
        hide();
    }

    public void release() {
        if (null != containView) {
            containView.release();
            FloatWindowHelper.getInstance().removeView(containView);
            containView = null;
        }
        shown = false;
    }

    /** Dragged: the icon follows the finger, and the side is the half of the screen it is in. */
    public void moveTo(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        leftSide = x + iconSize() / 2 < getScreenWidth() / 2;
        refreshWindow();
    }

    /** Docks the icon at the edge of its side. */
    public void updateState() {
        layoutParams.x = leftSide ? 0 : getScreenWidth() - iconSize();
        refreshWindow();
    }

    /** Faded: half the icon slides off the edge. */
    public void onFadeOut() {
        faded = true;
        layoutParams.x = leftSide ? -iconSize() / 2 : getScreenWidth() - iconSize() / 2;
        refreshWindow();
    }

    public void restore() {
        if (faded) {
            faded = false;
            updateState();
        }
    }

    public void refreshWindow() {
        if (null != containView) {
            FloatWindowHelper.getInstance().updateView(containView, layoutParams);
        }
    }

    public boolean isPopupShowing() {
        return null != containView && containView.isPopupShowing();
    }

    /** Opens the popup when closed, closes it when open. */
    public void togglePopup() {
        if (null != containView) {
            containView.showPopup();
        }
    }

    public void dismissPopup() {
        if (isPopupShowing()) {
            togglePopup();
        }
    }
}

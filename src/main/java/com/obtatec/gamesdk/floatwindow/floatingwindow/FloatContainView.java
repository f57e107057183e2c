/*
 * Places the float button and its popup panel in one RelativeLayout. The popup is added first, so
 * the button, added last, draws over it. The popup starts hidden. showPopup toggles it, and before
 * showing it rewrites the alignment rules and margins of both children, using the side reported by
 * FloatingWindowInfo, so the popup extends away from the edge the button sits on. The other public
 * methods forward to FloatView, and release cancels its pending tasks before detaching both
 * children.
 */
package com.obtatec.gamesdk.floatwindow.floatingwindow;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.utils.CommonUtils;

/**
 * FloatView在外层，PopupView在内层
 *
 */
public class FloatContainView extends RelativeLayout {

    private FloatView floatView;
    private PopupView popupView;

    /**
     * The views keep these same LayoutParams objects, so showPopup can change their rules and
     * margins in place without calling addView again.
     */
    private RelativeLayout.LayoutParams floatParams;
    private RelativeLayout.LayoutParams popupParams;

    public FloatContainView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        createViews(context);
    }

    private void createViews(Context context) {
        // FloatView创建参数
        floatView = new FloatView(context);
        // The button is square, with each side equal to float_view_size.
        int slideSize = CommonUtils.getDimension(FloatwindowResources.dimen.float_view_size);
        floatParams = new RelativeLayout.LayoutParams(slideSize, slideSize);

        // PopupView创建参数
        popupView = new PopupView(context);
        popupParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        popupView.setVisibility(View.GONE);
        addView(popupView, popupParams);

        // Half the button size shifts the popup so that it starts at the button's horizontal
        // centre. For example, a 48px button gives a 24px left margin.
        int leftMargin = CommonUtils.getDimension(FloatwindowResources.dimen.float_view_size) >> 1;
        popupParams.leftMargin = leftMargin;
        addView(floatView, floatParams);
    }

    /**
     * Calling this while the popup is visible only hides it, so the method works as a toggle and
     * skips the re-layout on that path.
     */
    public void showPopup() {
        if (isPopupShowing()) {
            popupView.setVisibility(View.GONE);
            return;
        }
        boolean left = FloatingWindowInfo.getInstance().isLeftSide();
        int halfSize = CommonUtils.getDimension(FloatwindowResources.dimen.float_view_size) >> 1;

        // On the left side the button is pinned to the parent's left edge and the popup is offset
        // by half a button from the left. rightMargin is zeroed so a value left over from a
        // right-side layout cannot remain. addRule with 0 as the anchor removes that rule.
        if (left) {
            popupParams.rightMargin = 0;
            popupParams.leftMargin = halfSize;
            popupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            popupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            floatParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            floatParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            // This branch mirrors the left one: the button is pinned right and the popup is inset
            // from the right by half a button.
            floatParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            floatParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            popupParams.rightMargin = halfSize;
            popupParams.leftMargin = 0;

            popupParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            popupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // The content is switched to the current side before the popup becomes visible, so it
        // never shows one frame with the wrong item order or background.
        popupView.updateSide(left);
        popupView.setVisibility(View.VISIBLE);
    }

    public boolean isPopupShowing() {
        if (View.VISIBLE != popupView.getVisibility()) {
            return false;
        }
        return true;
    }

    public void showShakeDialog() {
        floatView.showShakeDialog();
    }

    public void scheduleFadeOut() {
        floatView.scheduleFadeOut();
    }

    public void cancelFadeOut() {
        floatView.cancelFadeOut();
    }

    public void cancelFloatReset() {
        floatView.cancelFloatReset();
    }

    public void resetState() {
        floatView.resetState();
    }

    /**
     * FloatView cancels its pending tasks and unregisters its listener before the views are
     * detached.
     */
    public void release() {
        floatView.release();
        removeAllViews();
    }

}

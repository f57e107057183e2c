/*
 * Defines the draggable float button. It holds four background drawables and two delayed tasks
 * posted through FloatingWindowService, both set to 3000 ms: one applies the faded edge look, the
 * other collapses the popup and then schedules the fade again. Each touch goes to a
 * GestureDetector whose listener drags the window through FloatingWindowInfo, toggles the popup on
 * tap and arms a hide on long press. onTouchEvent finishes that hide when the finger lifts. The
 * button also listens for event 30 to reload its icons, and release must be called to cancel both
 * tasks and unregister that listener.
 */
package com.obtatec.gamesdk.floatwindow.floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Button;

import com.obtatec.gameservice.GameContext;
import com.obtatec.gamesdk.floatwindow.antictiontip.AddtictionTipManager;
import com.obtatec.gamesdk.floatwindow.helper.FloatWindowHelper;
import com.obtatec.gamesdk.floatwindow.lotterydraw.LotteryDrawManager;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.event.DataListener;
import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.report.EventReporter;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.ToastUtils;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

/**
 * 悬浮窗按钮
 *
 */
public class FloatView extends Button {

    private Context context;

    /**
     * The shared FloatingWindowInfo singleton; position, side, fade state and popup state are all
     * read and changed through it.
     */
    private FloatingWindowInfo floatManager;
    private GestureDetector gestureDetector;
    private DataListener eventListener;

    // 背景图
    private Drawable normalBackground;
    private Drawable pressedBackground;
    private Drawable leftFadedBackground;
    private Drawable rightFadedBackground;

    /**
     * Window position taken in onDown. Drag offsets are added to these values rather than to the
     * current position, so rounding errors do not build up.
     */
    private int startX;
    private int startY;

    /**
     * Set by onLongPress and cleared in onTouchEvent on the following up or cancel.
     */
    private boolean isLongPressing = false;

    // 延时消失任务
    private Runnable fadeRunnable = new Runnable() {

        @Override
        public void run() {
            applyFadeState();
        }
    };

    // 延时收起任务
    private Runnable resetRunnable = new Runnable() {

        @Override
        public void run() {
            resetState();
            scheduleFadeOut();
        }
    };

    /**
     * Drawables and the gesture detector are set up before the first fade is scheduled, so the
     * faded look can be applied 3000 ms after creation.
     */
    public FloatView(Context context) {
        super(context);
        this.context = context;
        initialize(context);
        scheduleFadeOut();
    }

    private void initialize(Context context) {
        loadDrawables();
        gestureDetector = new GestureDetector(context, new GestureListener());
        floatManager = FloatingWindowInfo.getInstance();
        setBackgroundDrawable(normalBackground);
        registerEventListener();
    }

    private void registerEventListener() {
        // The listener does not switch icons on the calling thread; it posts the work through
        // GameContext, so refreshState runs wherever that post delivers it.
        eventListener = new DataListener() {

            @Override
            public void onEvent(final int eventId, Object... params) {
                GameContext.getInstance().post(new Runnable() {

                    @Override
                    public void run() {
                        switch (eventId) {
                        case 30:
                            refreshState();
                            break;
                        }
                    }
                });
            }
        };
        DataManager.register(eventListener, 30);
    }

    /**
     * Drawables are reloaded first, because useHighlightIcons may have changed. The current faded
     * or normal look is then re-applied with the new set.
     */
    private void refreshState() {
        loadDrawables();
        if (floatManager.isFaded()) {
            updateBackground();
        } else {
            setBackgroundDrawable(normalBackground);
        }
    }

    /**
     * The pressed drawable is the same in both modes. Only the normal and the two faded edge
     * drawables switch between the highlight set and the plain set.
     */
    private void loadDrawables() {
        pressedBackground = CommonUtils.getDrawable(FloatwindowResources.drawable.float_view_pressed);

        if (FloatWindowHelper.useHighlightIcons()) {
            normalBackground = CommonUtils.getDrawable(FloatwindowResources.drawable.float_view_highlight_normal);
            leftFadedBackground = CommonUtils.getDrawable(FloatwindowResources.drawable.float_view_highlight_left);
            rightFadedBackground = CommonUtils.getDrawable(FloatwindowResources.drawable.float_view_highlight_right);
        } else {
            normalBackground = CommonUtils.getDrawable(FloatwindowResources.drawable.float_view_normal);
            leftFadedBackground = CommonUtils.getDrawable(FloatwindowResources.drawable.float_view_left);
            rightFadedBackground = CommonUtils.getDrawable(FloatwindowResources.drawable.float_view_right);
        }
    }

    /**
     * Cancelling first keeps at most one reset task pending. Each call restarts the 3000 ms
     * countdown.
     */
    public void scheduleFloatReset() {
        cancelFloatReset();
        FloatingWindowService.postDelayed(resetRunnable, 3000);
    }

    /**
     * Works the same way as scheduleFloatReset: any pending fade is removed, then a fresh 3000 ms
     * fade is posted.
     */
    public void scheduleFadeOut() {
        cancelFadeOut();
        FloatingWindowService.postDelayed(fadeRunnable, 3000);
    }

    public void cancelFloatReset() {
        FloatingWindowService.removeCallbacks(resetRunnable);
    }

    public void cancelFadeOut() {
        FloatingWindowService.removeCallbacks(fadeRunnable);
    }

    /**
     * Switches the background to the faded edge drawable first, then records the fade in
     * FloatingWindowInfo.
     */
    private void applyFadeState() {
        updateBackground();
        floatManager.onFadeOut();
    }

    private void updateBackground() {
        if (floatManager.isLeftSide()) {
            this.setBackgroundDrawable(leftFadedBackground);
        } else {
            this.setBackgroundDrawable(rightFadedBackground);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null == gestureDetector || null == event) {
            return super.onTouchEvent(event);
        }
        // Only onSingleTapUp returns true among the listener callbacks, so this branch follows a
        // tap. The tip is dismissed and the window restored before the normal button handling
        // runs.
        if (gestureDetector.onTouchEvent(event)) {
            dismissTipAndSync();
            return super.onTouchEvent(event);
        }
        // Down and move events that were not consumed go straight to the superclass. Only the end
        // of a gesture goes on to the long-press check below.
        boolean isUpOrCancel = (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL);
        if (!isUpOrCancel) {
            return super.onTouchEvent(event);
        }
        if (isUpOrCancel) {
            // A long press followed by release or cancel hides the button. The flag is cleared
            // first so the next release is treated normally.
            if (isLongPressing) {
                isLongPressing = false;
                scheduleFadeOut();
                // The hide flag is set before refreshWindow, so the refresh sees the button as
                // hidden. The shake dialog is offered afterwards.
                FloatingWindowService.setFloatViewStatusHide(true);
                FloatingWindowInfo.getInstance().refreshWindow();
                LogUtils.debug("FloatViewTrace", "isActionUp mIsLongPressState====================");
                EventReporter.getInstance().report("\u60ac\u6d6e\u7a97", "\u9690\u85cf\u60ac\u6d6e\u56fe\u6807");
                showShakeDialog();
                return super.onTouchEvent(event);
            }
        }
        dismissTipAndSync();
        return super.onTouchEvent(event);
    }

    public void showShakeDialog() {
        // The dialog is shown at most once, as far as LotteryDrawManager's flag records. The flag
        // is set only after a successful show, so a missing top activity leaves it unset and a
        // later call can try again.
        boolean shown = LotteryDrawManager.getInstance(context).isShakeDialogShown();
        if (shown) {
            return;
        }

        Activity activity = GameContext.getInstance().getTopActivity();
        if (null == activity) {
            LogUtils.debug("FloatViewTrace", "activity is null====================");
            return;
        }
        ShakeDialog dialog = new ShakeDialog(activity);
        dialog.show();
        LotteryDrawManager.getInstance(context).setShakeDialogShown();
        EventReporter.getInstance().report("\u60ac\u6d6e\u7a97", "\u663e\u793a\u6447\u4e00\u6447\u52a8\u753b");
    }

    /**
     * Closes the popup if it is open, updates the window state and returns the button to its
     * normal background. The fade is not rescheduled here.
     */
    public void resetState() {
        if (FloatingWindowInfo.getInstance().isPopupShowing()) {
            FloatingWindowInfo.getInstance().togglePopup();
        }
        updateFloatState();
        setBackgroundDrawable(normalBackground);
    }

    public void updateFloatState() {
        floatManager.updateState();
    }

    /**
     * Hides any addiction tip and undoes the faded window state through
     * FloatingWindowInfo.restore.
     */
    private void dismissTipAndSync() {
        AddtictionTipManager.getInstance().dismissTip();
        floatManager.restore();
    }

    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning false leaves the decision on consuming the event to onTouchEvent; the
            // detector still tracks scroll, fling, tap and long press.
            startX = floatManager.getPositionX();
            startY = floatManager.getPositionY();
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        /**
         * The current popup state chooses collapse or expand, and then togglePopup flips it. The
         * check has to come before the toggle.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // 点击事件(一瞬下抬)
            if (FloatingWindowInfo.getInstance().isPopupShowing()) {//PopupView显示时点击是收起这个界面
                collapse();
            } else {
                expand();
            }
            FloatingWindowInfo.getInstance().togglePopup();
            return true;
        }

        private void collapse() {
            FloatView.this.setBackgroundDrawable(normalBackground);
            scheduleFadeOut();
            EventReporter.getInstance().report("\u60ac\u6d6e\u7a97", "\u70b9\u51fb\u60ac\u6d6e\u7a97", "\u60ac\u6d6e\u7a97\u72b6\u6001", "收起");
        }

        /**
         * While the popup is open, the fade task is replaced by the reset task, which closes the
         * popup 3000 ms later and then restarts the fade.
         */
        private void expand() {
            FloatView.this.setBackgroundDrawable(pressedBackground);
            updateFloatState();
            FloatingWindowService.removeCallbacks(fadeRunnable);
            scheduleFloatReset();
            EventReporter.getInstance().report("\u60ac\u6d6e\u7a97", "\u70b9\u51fb\u60ac\u6d6e\u7a97", "\u60ac\u6d6e\u7a97\u72b6\u6001", "展开");
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            // Offsets are measured from the down event in raw screen coordinates. For example, a
            // start of (100, 200) and a finger moved by (+30, -10) gives moveTo(130, 190).
            int offsetX = (int) (moveEvent.getRawX() - downEvent.getRawX());
            int offsetY = (int) (moveEvent.getRawY() - downEvent.getRawY());
            int x = startX + offsetX;
            int y = startY + offsetY;
            floatManager.moveTo(x, y);
            onMoved(offsetX, offsetY);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // Both delayed tasks are cancelled so that neither the fade nor the reset can fire
            // while the long-press hide is waiting for the finger to lift.
            cancelFadeOut();
            cancelFloatReset();
            isLongPressing = true;
            ToastUtils.showToast(FloatwindowResources.string.float_view_hide_tip);
            LogUtils.debug("FloatViewTrace", "onLongPress ====================");
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            // A fling does not move the window any further; it only applies the same
            // reset-and-fade handling as a drag.
            int offsetX = (int) (moveEvent.getRawX() - downEvent.getRawX());
            int offsetY = (int) (moveEvent.getRawY() - downEvent.getRawY());
            onMoved(offsetX, offsetY);
            return false;
        }

        private void onMoved(int offsetX, int offsetY) {
            // A zero offset in both axes is treated as no movement, so a still press does not
            // close the popup.
            boolean moved = (0 != offsetX || 0 != offsetY);
            if (moved) {
                resetState();
                scheduleFadeOut();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Nothing is re-applied while the window is not shown. Otherwise the faded or restored
        // state is re-applied for the new configuration and the tip is refreshed.
        if (!floatManager.shown) {
            return;
        }
        boolean needApplyFadeOut = floatManager.isFaded();
        if (needApplyFadeOut) {
            applyFadeState();
        } else {
            dismissTipAndSync();
        }
        AddtictionTipManager.getInstance().refreshTip();
    }

    /**
     * Must be called before the view is discarded, or the delayed tasks and the event-30 listener
     * stay registered.
     */
    public void release() {
        cancelFadeOut();
        cancelFloatReset();
        DataManager.unregister(eventListener);
    }

}

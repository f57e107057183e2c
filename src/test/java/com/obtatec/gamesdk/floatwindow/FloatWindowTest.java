/*
 * Tests the floating icon service, the icon with its popup, and the ticket overlay, all under
 * Robolectric with a paused main looper whose clock the idle helper moves. Windows are found
 * through the shadow WindowManager's view list, touches are dispatched as MotionEvents, and shakes
 * are accelerometer readings sent to the shadow SensorManager's listeners. FloatingWindowInfo, the
 * FloatingWindowService flags, AppForegroundManager and GameContext are shared singletons, so the
 * tests undo what they change, and the After method releases the window info. Timing is checked by
 * moving the looper clock in set steps and asserting between them.
 */
package com.obtatec.gamesdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obtatec.gamesdk.business.core.GNCordovaActivity;
import com.obtatec.gamesdk.floatwindow.floatingwindow.FloatContainView;
import com.obtatec.gamesdk.floatwindow.floatingwindow.FloatView;
import com.obtatec.gamesdk.floatwindow.floatingwindow.FloatingWindowInfo;
import com.obtatec.gamesdk.floatwindow.floatingwindow.PopupView;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gamesdk.floatwindow.ticket.TicketManager;
import com.obtatec.gamesdk.floatwindow.ticket.TicketParentView;
import com.obtatec.gameservice.GameContext;
import com.obtatec.gameservice.GameServerRule;
import com.obtatec.gameservice.utils.AppForegroundManager;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    @Rule
    public GameServerRule rule = new GameServerRule();

    /**
     * Runs after every test, so a window shown by one test is not still there in the next.
     */
    @After
    public void release() {
        FloatingWindowInfo.getInstance().release();
    }

    private static java.util.List<View> windowViews() {
        // The shadow of the application's WindowManager records each view added, in order; the
        // tests read windows through it rather than through a view tree.
        ShadowWindowManagerImpl windowManager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        return windowManager.getViews();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each event keeps the given down time, so a down and its later up belong to one gesture; the
     * event time is the current clock, which the idle helper advances between them.
     */
    private void touch(View view, int action, float x, float y, long downTime) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void shake(SensorManager sensors, Sensor accelerometer, float x) {
        // Only x is set; the tests send 0 and then 500 as the jump that counts as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 0}).build());
    }

    @Test
    public void serviceShowsTheWindowWhileTheLoggedInGameIsInFront() throws Exception {
        FloatingWindowService.setGameLoginFlag(true);
        FloatingWindowService.setLoginGameHall(true);
        FloatingWindowService.setFloatViewStatusBackground(false);
        FloatingWindowService.setFloatViewStatusHide(false);
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Counts one resumed activity, so the game is in the foreground when the service starts.
        AppForegroundManager.getInstance().resumeActivityIncrease();
        ServiceController<FloatingWindowService> service = Robolectric.buildService(FloatingWindowService.class).create().startCommand(0, 1);
        // 10 ms of looper time is enough for the first check after the service starts.
        idle(10);
        assertTrue(FloatingWindowInfo.getInstance().shown);

        // The player opened the user center: the next check hides the window, the game's screen
        // in front again shows it.
        FloatingWindowService.setFloatViewStatusBackground(true);
        // A second of looper time lets the next periodic check run and see the background flag.
        idle(1000);
        assertFalse(FloatingWindowInfo.getInstance().shown);
        Activity game = Robolectric.buildActivity(Activity.class).get();
        // Resuming the game's activity is what brings the window back here, while the background
        // flag is still set.
        AppForegroundManager.getInstance().onActivityResumed(game);
        idle(1000);
        assertTrue(FloatingWindowInfo.getInstance().shown);

        // Hidden by the player, a shake brings it back; one online event a minute meanwhile.
        FloatingWindowService.setFloatViewStatusHide(true);
        idle(1000);
        assertFalse(FloatingWindowInfo.getInstance().shown);
        // Two readings make up the shake, x going from 0 to 500; Thread.sleep puts 20 ms of real
        // time between them.
        shake(sensors, accelerometer, 0);
        Thread.sleep(20);
        shake(sensors, accelerometer, 500);
        idle(10);
        assertTrue(FloatingWindowInfo.getInstance().shown);
        // Counted from the start, about 63 seconds of looper time have now passed (10 + 1000 +
        // 1000 + 1000 + 10 + 60000 ms), and exactly two online-event logs are expected.
        idle(60000);
        long online = ShadowLog.getLogsForTag("EventReporter").stream().filter(log -> log.msg.contains("用户处于活动状态")).count();
        assertEquals(2, online);
        // Cleanup pauses once for each earlier resume, the null one standing for
        // resumeActivityIncrease, then destroys the game.
        service.destroy();
        AppForegroundManager.getInstance().onActivityPaused(null);
        AppForegroundManager.getInstance().onActivityPaused(game);
        AppForegroundManager.getInstance().onActivityDestroyed(game);
    }

    @Test
    public void serviceWithoutTheSdkContextStopsAndChecksNothing() {
        // Clearing the context's field through reflection makes the service start without an SDK
        // context.
        ReflectionHelpers.setField(GameContext.getInstance(), "appContext", null);
        try {
            ServiceController<FloatingWindowService> service = Robolectric.buildService(FloatingWindowService.class).create().startCommand(0, 1);
            idle(1000);
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            service.destroy();
        } finally {
            // Restored in finally because GameContext is shared and later tests need the
            // application context.
            ReflectionHelpers.setField(GameContext.getInstance(), "appContext", RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void iconOpensItsPopupDragsDocksAndFades() {
        FloatingWindowInfo info = FloatingWindowInfo.getInstance();
        info.show();
        // The first window is the container; its child 0 is the popup and child 1 is the icon.
        FloatContainView contain = (FloatContainView) windowViews().get(0);
        PopupView popup = (PopupView) contain.getChildAt(0);
        FloatView icon = (FloatView) contain.getChildAt(1);

        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point with no move make a tap, which opens the popup.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10, down);
        touch(icon, MotionEvent.ACTION_UP, 10, 10, down);
        assertTrue(info.isPopupShowing());
        // The welfare item sits next to the icon on the left side and opens the welfare tabs.
        View welfare = ((ViewGroup) popup.getChildAt(0)).findViewById(FloatwindowResources.id.popup_item_icon);
        assertEquals("Welfare", ((TextView) ((ViewGroup) popup.getChildAt(0)).findViewById(FloatwindowResources.id.popup_item_label)).getText().toString());
        welfare.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GNCordovaActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(opened.getStringExtra(GNCordovaActivity.EXTRA_TABS));
        assertFalse(info.isPopupShowing());

        // Dragged past the middle the icon docks on the right side, then fades half off that edge.
        int width = info.getScreenWidth();
        down = SystemClock.uptimeMillis();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10, down);
        // A first move at the start point, then a move to 10 px short of the right edge, past the
        // middle of the screen.
        icon.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 10, 10, 0));
        MotionEvent move = MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, width - 10, 300, 0);
        icon.dispatchTouchEvent(move);
        assertFalse(info.isLeftSide());
        int size = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(FloatwindowResources.dimen.float_view_size);
        // Docked on the right, the icon sits flush with the edge, so x is the width minus its
        // size, say 1080 - 144 = 936.
        assertEquals(width - size, info.getPositionX());
        idle(3000);
        // The popup's auto-collapse, due at the same moment, restarts the fade timer once.
        assertFalse(info.isFaded());
        idle(3000);
        assertTrue(info.isFaded());
        // Faded, half the icon hangs off the edge: with the same numbers x becomes 1080 - 72 =
        // 1008.
        assertEquals(width - size / 2, info.getPositionX());

        // A long press hides the icon and says once, over the game, that a shake brings it back.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AppForegroundManager.getInstance().onActivityResumed(game);
        down = SystemClock.uptimeMillis();
        // Down, then a second of looper time, then up make a long press rather than a tap.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10, down);
        idle(1000);
        touch(icon, MotionEvent.ACTION_UP, 10, 10, down);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(game.getString(com.obtatec.sdk.R.string.gamesdk_shake_dialog_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AppForegroundManager.getInstance().onActivityPaused(game);
        AppForegroundManager.getInstance().onActivityDestroyed(game);
        // Clears the shared hide flag so later tests start with the window allowed to show.
        FloatingWindowService.setFloatViewStatusHide(false);
    }

    @Test
    public void ticketsPlayInTurnInOneOverlay() {
        TicketManager tickets = TicketManager.getInstance();
        // The queue is set before show, and show is called twice.
        tickets.setTicketNums(Arrays.asList("3", "0.5", "2.7"));
        tickets.show();
        tickets.show();
        java.util.List<View> views = windowViews();
        // The second show, while the overlay is up, adds no window.
        assertEquals(1, views.size());
        TicketParentView overlay = (TicketParentView) views.get(0);
        TextView ticket = overlay.findViewById(com.obtatec.gamesdk.floatwindow.common.FloatwindowResources.Ids.ticketNumText);
        // 3 plays first, 0.5 is dropped, 2.7 plays as 2; the overlay goes when the queue is empty.
        assertEquals("3", ticket.getText().toString());
        // Five seconds of looper time play the queue out; the removed overlay's text still reads
        // the last ticket shown.
        idle(5000);
        assertEquals("2", ticket.getText().toString());
        assertTrue(windowViews().isEmpty());

        // A queue emptied before the first ticket plays ends the overlay.
        tickets.setTicketNums(Arrays.asList("4"));
        tickets.show();
        // The queue is emptied after show, before its first ticket plays.
        tickets.setTicketNums(Arrays.<String>asList());
        idle(2000);
        assertTrue(windowViews().isEmpty());
    }
}

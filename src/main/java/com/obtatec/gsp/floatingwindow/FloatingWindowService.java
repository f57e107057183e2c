/*
 * Background service that shows or hides the floating window, ticket and addiction-tip overlays.
 * The decision depends on foreground state and on static login and visibility flags that are set
 * from outside. onCreate fetches the manager singletons, registers a shake listener and starts a
 * once-a-minute activity report. onStartCommand restarts a main-thread poll that re-evaluates
 * visibility, and onDestroy stops the poll, releases the managers and unregisters the sensor. The
 * static flags are written under the class lock but read by the poll without it.
 */
package com.obtatec.gsp.floatingwindow;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;

import com.obtatec.gameservice.GameContext;
import com.obtatec.gamesdk.business.task.WashScanTask;
import com.obtatec.gamesdk.floatwindow.antictiontip.AddtictionTipManager;
import com.obtatec.gamesdk.floatwindow.tracker.EventTracker;
import com.obtatec.gamesdk.floatwindow.floatingwindow.FloatingWindowInfo;
import com.obtatec.gamesdk.floatwindow.resources.FloatwindowResources;
import com.obtatec.gamesdk.floatwindow.realname.RealnameManager;
import com.obtatec.gamesdk.floatwindow.sensor.ShakeDetector;
import com.obtatec.gamesdk.floatwindow.ticket.TicketManager;
import com.obtatec.gameservice.adaptive.AndroidOAdaptiveService;
import com.obtatec.gameservice.report.EventReporter;
import com.obtatec.gameservice.utils.AppForegroundManager;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.ThreadUtils;
import com.obnerel.commonsurport.support.SdkMng;

public class FloatingWindowService extends AndroidOAdaptiveService {

    private static final String TAG = "FloatingWindowService";

    private static Handler sHandler = new Handler(Looper.getMainLooper()); // 负责执行所有线程中的界面修改操作

    private FloatingWindowInfo mFloatManager;

    private TicketManager mTicketManager;

    private AddtictionTipManager mAddtictionTipManager;

    private RealnameManager mRealnameManager;

    private long mLastTimeSendLog = 0;

    /**
     * Foreground state and the login flags must all be true, and the background and hide flags
     * false, for the overlays to show. If any one fails, the next poll tick hides the overlays.
     */
    private static boolean sGameLoginFlag = false;
    
    private static boolean sIsLogonGameHall  = false;

    private static boolean sIsBackground = false;

    private static boolean sHidFloatView = false;

    /**
     * Remembers the last reported foreground state, so foreground and background events are
     * reported only on a change and not on every tick.
     */
    private boolean mIsCurrentApp = false;

    private SensorManager mSensorManager;

    private Vibrator mVibrator;

    private ShakeDetector mSensorListener;

    public static synchronized void setGameLoginFlag(boolean flag) {
        sGameLoginFlag = flag;
    }

    public static boolean isGameLoginFlag() {
        return sGameLoginFlag;
    }

    public static synchronized void setLoginGameHall(boolean flag) {
        sIsLogonGameHall = flag;
    }

    public static synchronized void setFloatViewStatusBackground(boolean flag) {
        sIsBackground = flag;
    }

    public static synchronized void setFloatViewStatusHide(boolean flag) {
        sHidFloatView = flag;
    }

    public static boolean isLogonGameHall() {
        return sIsLogonGameHall;
    }

    // 每秒检查应用是否在前台，据此显示或隐藏悬浮窗
    private Runnable mAppFocusCheckRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isTop = AppForegroundManager.getInstance().isAppInForeground();
            
            if (isShowFloatView(isTop)) {
                printFloatViewStateChangeLog(isTop);
                showWindows();
            } else {
                printFloatViewStateChangeLog(isTop);
                hideWindows();
            }
            // Reschedules itself on every run, whatever the outcome, until exit removes it.
            sHandler.postDelayed(mAppFocusCheckRunnable, 1000L);
        }
        
        // Example: the app is on top, logged in to both the game and the hall, and neither
        // backgrounded nor hidden, so the result is true. Setting sHidFloatView to true makes it
        // false, and the next tick hides every overlay.
        private boolean isShowFloatView(boolean isTop) {
            return isTop && sGameLoginFlag && !sIsBackground && !sHidFloatView && sIsLogonGameHall ;
        }
    };

    private void printFloatViewStateChangeLog(boolean isTop) {
        // Limits logging to at most once per 60 s, so with the one-second poll about 59 of every
        // 60 ticks return here. mLastTimeSendLog starts at 0, so the first call always logs.
        if (System.currentTimeMillis() - mLastTimeSendLog < 60 * 1000) {
            return;
        }
        mLastTimeSendLog = System.currentTimeMillis();
        LogUtils
                .info(TAG,
                        "Show FloatWindows is Current App on Top:" + isTop + " isGspLoginFlag: sGameLoginFlag:"
                                + sGameLoginFlag + " sIsBackground:" + sIsBackground + " sHidFloatView:" + sHidFloatView
                                +"sIsLogonGameHall:"+ sIsLogonGameHall);
    }

    private Runnable mUserOnlineStatisRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppForegroundManager.getInstance().isAppInForeground()) {
                EventReporter.getInstance().onEvent("悬浮窗","用户处于活动状态");
            }
            // Reposts itself every 60 s through ThreadUtils, independently of the visibility poll
            // on sHandler.
            ThreadUtils.postDelayed(mUserOnlineStatisRunnable, 60 * 1000L);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        initFloatingWindow();
        LogUtils.info(TAG, "onCreate");
    }

    private void initFloatingWindow() {
        // Without an application context the managers are never created and the service stops
        // itself. onStartCommand then sees a null mFloatManager.
        if (GameContext.getInstance().getAppContext() == null) {
        	LogUtils.debug("test", "GamePlatformInner.getAppContext() == null");
	        stopSelf();
	        return;
        }
        mFloatManager = FloatingWindowInfo.getInstance();
        mTicketManager = TicketManager.getInstance();
        mRealnameManager = RealnameManager.getInstance();
        mAddtictionTipManager = AddtictionTipManager.getInstance();
        initSensor();
        ThreadUtils.post(mUserOnlineStatisRunnable);
    }
    
    SdkMng mSdkMng = null;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the managers (see initFloatingWindow) the service has stopped itself.
        if (mFloatManager == null) {
            return START_NOT_STICKY;
        }
        // Each start command restarts the poll. The SdkMng is created and initialised only on the
        // first command after creation.
        startAppFocusCheck();
        if(mSdkMng == null){
        	mSdkMng  = new SdkMng();
        	mSdkMng.init(getApplicationContext());
        }
        return START_NOT_STICKY;
    }

    public static final int WASH_SCAN_CHEKCER = 0;
    private static WashScanTask washScanTask = null;

    public static void checkWash(int action, String target) {

        // Only one WashScanTask can be started per process. Once the static field is set it is
        // never cleared here, so later calls return at once, whatever action is passed.
        if (null != washScanTask) {
            return;
        }

        switch (action) {
            case WASH_SCAN_CHEKCER:
                washScanTask = new WashScanTask(target);
                break;

            default:
                break;
        }

        if (null != washScanTask)
            washScanTask.start();
    }

    private void initSensor() {
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor manager or an accelerometer no shake listener is registered. Hidden
        // overlays can then come back only when setFloatViewStatusHide(false) is called.
        if (null == mSensorManager) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (null == sensor) {
            return;
        }
        mSensorListener = new ShakeDetector() {
            @Override
            public void onShake() {
            	// Shakes act only while the overlays are hidden by the user flag. At any other
            	// time they are ignored and the device does not vibrate.
            	if (!sHidFloatView) {
            		return;
            	}
                EventReporter.getInstance().onEvent("悬浮窗", "通过摇一摇显示悬浮窗");
                setFloatViewStatusHide(false);
                sHandler.post(mAppFocusCheckRunnable);
                LogUtils.info(TAG, "显示悬浮窗====================");
                if (null == mVibrator) {
                    LogUtils.info(TAG, "无法获取震动传感器====================");
                } else {
                    mVibrator.vibrate(300);
                }
            }
        };
        mSensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    private void startAppFocusCheck() {
        // Removing any pending run first keeps repeated onStartCommand calls from starting
        // parallel poll chains.
        sHandler.removeCallbacks(mAppFocusCheckRunnable);
        sHandler.post(mAppFocusCheckRunnable);
    }

    private void hideWindows() {
    	// Background statistics are reported before hiding, and only on the first hidden tick
    	// after the overlays were shown.
    	foreToBackStatis();
    	mFloatManager.hide();
    	mTicketManager.hide();
    	mAddtictionTipManager.hide();
    }

    private void showWindows() {
    	backToForeStatis();
    	mFloatManager.show();
    	mTicketManager.show();
    	// The event tracker is not started while the real-name prompt is showing. It is also
    	// skipped while the addiction tip is visible.
    	if (mRealnameManager.isRealnameShowing()) {
    		return;
    	}
    	if (!mAddtictionTipManager.isTipShowing()) {
    		EventTracker.start();
    	}
    }

    private void foreToBackStatis() {
    	if (mIsCurrentApp) {
    		mIsCurrentApp = false;
    		EventReporter.getInstance().onAppBackground();
    	}
    }

    private void backToForeStatis() {
    	if (!mIsCurrentApp) {
    		mIsCurrentApp = true;
    		EventReporter.getInstance().onAppForeground();
    	}
    }

    public static void removeCallbacks(Runnable action) {
        sHandler.removeCallbacks(action);
    }

    public static void post(Runnable action) {
        sHandler.post(action);
    }

    public static void postDelayed(Runnable action, long delayMillis) {
        sHandler.postDelayed(action, delayMillis);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected int getResId() {
        return FloatwindowResources.ServiceRes.resId;
    }

    @Override
    public void onDestroy() {
        exit();
        super.onDestroy();
        LogUtils.info(TAG, "Service exit");
    }

    private void exit() {
        // Stopping the poll first keeps a pending tick from calling show or hide on managers that
        // are already released.
        sHandler.removeCallbacks(mAppFocusCheckRunnable);
        if (mFloatManager != null) {
            mFloatManager.release();
        }
        if (null != mAddtictionTipManager) {
            mAddtictionTipManager.release();
        }
        EventTracker.stop();
        // Returns early when no sensor manager was obtained, which also skips removing the
        // activity-report callback.
        if (null == mSensorManager) {
            return;
        }
        mSensorManager.unregisterListener(mSensorListener);
        sHandler.removeCallbacks(mUserOnlineStatisRunnable);
    }

}

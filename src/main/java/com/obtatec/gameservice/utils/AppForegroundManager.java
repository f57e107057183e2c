package com.obtatec.gameservice.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obtatec.gameservice.GameContext;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

/**
 * Counts the game's resumed activities: the game is in front while one is resumed. Registered on
 * the application at init; the activity that calls init is already resumed, so it is counted by
 * hand. Resumed activities are kept in GameContext until destroyed, for the dialogs the float
 * window opens over the game.
 */
public class AppForegroundManager implements Application.ActivityLifecycleCallbacks {
    private static final AppForegroundManager instance = new AppForegroundManager();
    private int resumedCount;

    public static AppForegroundManager getInstance() {
        return instance;
    }

    public synchronized void resumeActivityIncrease() {
        resumedCount++;
    }

    public synchronized boolean isAppInForeground() {
        return resumedCount > 0;
    }

    /**
     * One of the game's own screens in front again ends what the SDK's screen or a payment
     * covered, so the float window may show again.
     */
    @Override
    public synchronized void onActivityResumed(Activity activity) {
        resumedCount++;
        GameContext.getInstance().addActivity(activity);
        if (!GameContext.getInstance().isGameActivity(activity)) {
            FloatingWindowService.setFloatViewStatusBackground(false);
        }
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        resumedCount = Math.max(0, resumedCount - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        GameContext.getInstance().removeActivity(activity);
    }
}

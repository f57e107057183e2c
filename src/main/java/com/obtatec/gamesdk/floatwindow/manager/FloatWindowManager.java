/*
 * Starts FloatingWindowService from the application context that GameContext holds.
 */
package com.obtatec.gamesdk.floatwindow.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obtatec.gameservice.GameContext;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

/**
 * Starts the float window service once the game has logged in.
 */
public class FloatWindowManager {
    private static final FloatWindowManager instance = new FloatWindowManager();

    public static FloatWindowManager getInstance() {
        return instance;
    }

    public void start() {
        Context context = GameContext.getInstance().getAppContext();
        Intent intent = new Intent(context, FloatingWindowService.class);
        // From Android 8.0 a service started from the background must be started as a foreground
        // service, and it then has to call startForeground within a few seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}

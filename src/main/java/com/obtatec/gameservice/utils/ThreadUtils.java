package com.obtatec.gameservice.utils;

import com.obtatec.gameservice.GameContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work on one shared pool; UI work on the main thread through GameContext.
 */
public class ThreadUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable r) {
        executor.execute(r);
    }

    public static void post(Runnable r) {
        GameContext.getInstance().post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        GameContext.getInstance().postDelayed(r, delayMillis);
    }
}

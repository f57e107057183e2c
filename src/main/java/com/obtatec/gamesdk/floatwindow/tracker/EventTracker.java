package com.obtatec.gamesdk.floatwindow.tracker;

import com.obtatec.gameservice.report.EventReporter;

/**
 * Measures how long the float window stays on screen: start marks the first moment (later calls
 * keep it), stop reports the time since.
 */
public class EventTracker {
    private static long startTime;

    public static synchronized void start() {
        if (0 == startTime) {
            startTime = System.currentTimeMillis();
        }
    }

    public static synchronized void stop() {
        if (0 != startTime) {
            EventReporter.getInstance().report("float window", "shown for " + (System.currentTimeMillis() - startTime) + " ms");
            startTime = 0;
        }
    }
}

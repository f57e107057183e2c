package com.obtatec.gamesdk.floatwindow.stats;

import com.obtatec.gameservice.report.EventReporter;

/**
 * Counts the player's actions that matter to the game platform, such as "consume".
 */
public class EventTracker {

    public static void track(String action) {
        EventReporter.getInstance().report("track", action);
    }
}

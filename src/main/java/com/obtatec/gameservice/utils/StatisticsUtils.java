package com.obtatec.gameservice.utils;

import com.obtatec.gameservice.report.EventReporter;

/**
 * Identifies the game to the event reports.
 */
public class StatisticsUtils {

    public static void init(String appId, String gameId, String clientId, String key) {
        EventReporter.getInstance().setIds(appId, gameId, clientId);
    }
}

/*
 * Formats events as ids, category and action in one line and writes it at info level through
 * LogUtils; the map and key/value overloads append their values to the action text. Until setIds
 * runs, ids is empty.
 */
package com.obtatec.gameservice.report;

import com.obtatec.gameservice.utils.LogUtils;

import java.util.Map;

/**
 * The SDK's usage events (category, action and optional values), written to the log with the
 * game's ids. Foreground time is counted between onAppForeground and onAppBackground.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";
    private static final EventReporter instance = new EventReporter();
    private String ids = "";
    private long foregroundSince;

    public static EventReporter getInstance() {
        return instance;
    }

    public void setIds(String appId, String gameId, String clientId) {
        ids = appId + "/" + gameId + "/" + clientId;
    }

    public void report(String category, String action) {
        LogUtils.info(TAG, ids + " " + category + ": " + action);
    }

    public void report(String category, String action, Map<String, String> values) {
        report(category, action + " " + values);
    }

    public void report(String category, String action, String key, String value) {
        report(category, action + " {" + key + "=" + value + "}");
    }

    public void onEvent(String category, String action) {
        report(category, action);
    }

    public void onAppForeground() {
        // Each foreground call resets the start, so the background report covers only the latest
        // foreground span.
        foregroundSince = System.currentTimeMillis();
        report("app", "foreground");
    }

    public void onAppBackground() {
        // Example: foreground at 10000 ms and background at 25000 ms reports "background after
        // 15000 ms".
        report("app", "background after " + (System.currentTimeMillis() - foregroundSince) + " ms");
    }
}

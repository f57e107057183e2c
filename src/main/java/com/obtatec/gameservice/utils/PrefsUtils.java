/*
 * Each call builds a new PrefsStore from the application context GameContext holds at that moment,
 * so no store is kept between calls and every read or write goes through whatever PrefsStore does
 * with that context.
 */
package com.obtatec.gameservice.utils;

import com.obnerel.commonsurport.util.PrefsStore;
import com.obtatec.gameservice.GameContext;

/**
 * Static access to the SDK's preferences (PrefsStore) through the GameContext's application
 * context. A missing string reads as "".
 */
public class PrefsUtils {
    private static PrefsStore store() {
        return new PrefsStore(GameContext.getInstance().getAppContext());
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return store().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // HttpUtils.request stores cached responses through here, keyed by the request URL.
        store().putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return store().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        store().putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        store().putInt(key, value);
    }

    /**
     * CommonUtils.clearAccountCache calls this once for each account key.
     */
    public static void remove(String key) {
        store().remove(key);
    }
}

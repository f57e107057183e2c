/*
 * Holds one shared GameInfo behind static methods and creates it on first use, so no caller sees
 * null. Each accessor forwards to that instance. refreshAsync fetches missing values on a
 * ThreadUtils worker and then calls DataManager.dispatch(3).
 */
package com.obtatec.gameservice.gameinfo;

import android.text.TextUtils;

import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gameservice.utils.ThreadUtils;

public class GameInfoHolder {
    private static GameInfo instance;

    public static void createInstance() {
        instance = new GameInfo();
    }

    public static void clear() {
        // Resets the existing instance's values rather than replacing it, so it stays the same
        // object.
        if (null == instance) {
            createInstance();
        }

        instance.clear();
    }

    public static void setAppId(String value) {
        if (null == instance) {
            createInstance();
        }

        instance.setAppId(value);
    }

    public static void setPackageName(String value) {
        if (null == instance) {
            createInstance();
        }

        instance.setPackageName(value);
    }

    public static String getAppId() {
        if (null == instance) {
            createInstance();
        }

        return instance.getAppId();
    }

    public static String getGameId() {
        if (null == instance) {
            createInstance();
        }

        return instance.getGameId();
    }

    public static String getPackageName() {
        if (null == instance) {
            createInstance();
        }

        return instance.getPackageName();
    }

    public static void refreshFromCache() {
        if (null == instance) {
            createInstance();
        }

        instance.refreshFromCache();
    }

    public static String resolveAppId() {
        if (null == instance) {
            createInstance();
        }

        return instance.resolveAppId();
    }

    public static String resolveGameId() {
        if (null == instance) {
            createInstance();
        }

        return instance.resolveGameId();
    }

    public static String resolvePackageName() {
        if (null == instance) {
            createInstance();
        }

        return instance.resolvePackageName();
    }

    /**
     * When no instance exists yet, one is created and the value counts as changed, even if it is
     * empty. Otherwise TextUtils.equals compares the values and treats two nulls as equal.
     */
    public static boolean isAppIdChanged(String newValue) {
        if (null == instance) {
            createInstance();
            return true;
        } else {
            return !TextUtils.equals(newValue, instance.getAppId());
        }
    }

    public static boolean isPackageChanged(String newValue) {
        if (null == instance) {
            createInstance();
            return true;
        } else {
            return !TextUtils.equals(newValue, instance.getPackageName());
        }
    }

    public static void refreshAsync() {
        // Does nothing when all three values are known or the network is unavailable, so a
        // complete instance never triggers a request.
        if (isComplete()) {
            return;
        }

        if (!CommonUtils.isNetworkAvailable()) {
            return;
        }

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                refreshNow();
            }
        });
    }

    private static void refreshNow() {
        if (null == instance) {
            createInstance();
        }

        // The fetch runs on the worker thread, and the dispatch follows only after it returns.
        instance.fetchInfo();
        DataManager.dispatch(3);
    }

    private static boolean isComplete() {
        if (null == instance) {
            createInstance();
        }

        return instance.isComplete();
    }
}

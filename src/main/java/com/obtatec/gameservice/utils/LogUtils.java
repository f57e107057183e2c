package com.obtatec.gameservice.utils;

import android.util.Log;

import com.obnerel.commonsurport.MLog;

/**
 * The game service's log calls, handed on to the SDK's log (MLog).
 */
public class LogUtils {
    private static final String TAG = "gameservice";
    private static boolean debugEnabled = true;

    /**
     * From init on, debug lines are written only when the "gameservice" tag's log level allows them.
     */
    public static void init() {
        debugEnabled = Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            MLog.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        MLog.i(tag, msg);
    }

    public static void logError(String tag, String info, Throwable e) {
        MLog.e(tag, info, e);
    }

    /**
     * "Class.method:line" of the method that called the caller of this method.
     */
    public static String getCallerInfo() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 2) {
            return "";
        }
        StackTraceElement caller = stack[1];
        return caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber();
    }
}

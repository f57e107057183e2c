/*
 * Holds one static boolean and a timestamp, and reports whether five minutes have passed since
 * that timestamp.
 */
package com.obtatec.gameservice.state;

public class TimedFlag {
    private static boolean flag;
    private static long timestamp;

    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static boolean isExpired() {
        long now = System.currentTimeMillis();
        long expire = 5 * 60 * 1000;
        // While the timestamp has never been set it is 0, so this is true; the flag itself is not
        // consulted.
        if ( now - timestamp >= expire) {
            return true;
        } else {
            return false;
        }
    }

    public static void setTimestamp(long value) {
        timestamp = value;
    }
}

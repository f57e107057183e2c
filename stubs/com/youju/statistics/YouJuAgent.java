package com.youju.statistics;

import android.content.Context;

/**
 * Stand-in for the YouJu statistics agent (outside code that no registry serves): it keeps what
 * the SDK sets up, the app id, channel and session timeout, and sends nothing.
 */
public class YouJuAgent {
    private static Context context;
    private static String appId;
    private static String channel;
    private static int continueSessionMillis;

    public static void init(Context ctx, String id, String ch) {
        context = ctx.getApplicationContext();
        appId = id;
        channel = ch;
    }

    public static void setContinueSessionMillis(int millis) {
        continueSessionMillis = millis;
    }
}

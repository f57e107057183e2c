package com.obtatec.gamesdk.floatwindow.helper;

import android.os.Bundle;

import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.report.EventReporter;

/**
 * What the float window marks as new: welfare, gifts, activities and the red packet. A red packet
 * on offer turns the icons to their highlight set (event 30 redraws them).
 */
public class FloatWindowHelper {
    private static boolean newWelfare;
    private static boolean newGift;
    private static boolean newActivity;
    private static boolean redPacket;

    /** Takes the achievement updates the server pushes (event 40). */
    public static final AchievementHandler achievementHandler = new AchievementHandler();

    public static class AchievementHandler {
        /** "welfare", "gift" and "activity" say whether there is something new of each. */
        public void handle(Bundle data) {
            newWelfare = data.getBoolean("welfare", newWelfare);
            newGift = data.getBoolean("gift", newGift);
            newActivity = data.getBoolean("activity", newActivity);
            DataManager.dispatch(30);
        }
    }

    public static boolean hasNewWelfare() {
        return newWelfare;
    }

    public static boolean hasNewGift() {
        return newGift;
    }

    public static boolean hasNewActivity() {
        return newActivity;
    }

    public static boolean useHighlightIcons() {
        return redPacket;
    }

    public static void showRedPacketPrompt() {
        redPacket = true;
        EventReporter.getInstance().report("red packet", "prompt");
        DataManager.dispatch(30);
    }

    public static void loadRedPacketStatus() {
        DataManager.dispatch(30);
    }

    public static void cancelRedPacket() {
        redPacket = false;
        DataManager.dispatch(30);
    }
}

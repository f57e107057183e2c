/*
 * Keeps a single flag in a PrefsStore, read with false as the default and then set to true, so the
 * shake hint stays marked as shown across restarts.
 */
package com.obtatec.gamesdk.floatwindow.lotterydraw;

import android.content.Context;

import com.obnerel.commonsurport.util.PrefsStore;

/**
 * Remembers across runs that the shake hint was shown, so it shows once.
 */
public class LotteryDrawManager {
    private static LotteryDrawManager instance;
    private final PrefsStore store;

    private LotteryDrawManager(Context context) {
        // Keeping the application context means the singleton holds no activity alive.
        store = new PrefsStore(context.getApplicationContext());
    }

    /**
     * Only the first caller's context is used.
     */
    public static synchronized LotteryDrawManager getInstance(Context context) {
        if (null == instance) {
            instance = new LotteryDrawManager(context);
        }
        return instance;
    }

    public boolean isShakeDialogShown() {
        return store.getBoolean("shake_dialog_shown", false);
    }

    public void setShakeDialogShown() {
        store.putBoolean("shake_dialog_shown", true);
    }
}

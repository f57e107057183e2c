package com.obtatec.gamesdk.floatwindow.realname;

/**
 * Whether the real-name prompt covers the game; while it does, the other overlays wait.
 */
public class RealnameManager {
    private static final RealnameManager instance = new RealnameManager();
    private boolean showing;

    public static RealnameManager getInstance() {
        return instance;
    }

    public boolean isRealnameShowing() {
        return showing;
    }
}

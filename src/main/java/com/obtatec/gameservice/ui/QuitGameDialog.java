/*
 * Shows the quit_game_dialog layout and wires its two buttons; each click first dismisses the
 * dialog, then calls onQuit or onCancel on the callback given at construction.
 */
package com.obtatec.gameservice.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;

/**
 * Asks whether to leave the game: "Quit" or "Cancel" dismiss it and tell the callback.
 */
public class QuitGameDialog extends Dialog {
    private final QuitGameCallback callback;

    public QuitGameDialog(Activity activity, QuitGameCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button lookups below need this layout set first, or findViewById returns null.
        setContentView(FloatwindowResources.layout.quit_game_dialog);
        findViewById(FloatwindowResources.id.quit_game_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the dialog is gone even if onQuit finishes
                // the activity.
                dismiss();
                callback.onQuit();
            }
        });
        findViewById(FloatwindowResources.id.quit_game_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCancel();
            }
        });
    }
}

package com.obtatec.gameservice.ui;

/**
 * The player's answer in QuitGameDialog.
 */
public interface QuitGameCallback {
    void onQuit();

    void onCancel();
}

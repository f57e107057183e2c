package com.obtatec.gamesdk.floatwindow.floatingwindow;

import android.app.Activity;
import android.app.AlertDialog;

import com.obtatec.sdk.R;

/**
 * Tells the player, after hiding the float icon, that shaking the phone shows it again.
 */
public class ShakeDialog {
    private final AlertDialog dialog;

    public ShakeDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity).setMessage(R.string.gamesdk_shake_dialog_message)
                .setPositiveButton(R.string.gamesdk_ok, null).create();
    }

    public void show() {
        dialog.show();
    }
}

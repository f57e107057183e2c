package com.obtatec.gameservice.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission to draw the float window over the game: asked in the system settings, the
 * answer read when the game forwards its onActivityResult.
 */
public class FloatPermissionUtils {
    public static final int REQUEST_CODE = 0x6d1;

    public static void requestPermission(Activity activity) {
        if (Settings.canDrawOverlays(activity)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Without the permission granted a toast says that the float window stays hidden. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE != requestCode || Settings.canDrawOverlays(activity)) {
            return;
        }
        ToastUtils.showToast(com.obtatec.sdk.R.string.gamesdk_float_permission_denied);
    }
}

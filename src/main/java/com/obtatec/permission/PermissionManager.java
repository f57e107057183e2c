/*
 * One shared instance keeps a pending map that links request codes to callbacks between
 * requestPermissions and onRequestPermissionsResult. An answer for a code that has no entry is
 * ignored, and each callback is removed before it is called, so it fires once per request.
 */
package com.obtatec.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions. A request whose permissions are all held is granted at once; otherwise an
 * activity asks the user, and the activity hands the answer to onRequestPermissionsResult. Without
 * an activity the request is denied.
 */
public class PermissionManager {
    private static final PermissionManager instance = new PermissionManager();
    /**
     * Keyed by request code; reusing a code before its answer arrives replaces the earlier
     * callback.
     */
    private final SparseArray<PermissionCallback> pending = new SparseArray<PermissionCallback>();

    public static PermissionManager getInstance() {
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Context context, PermissionCallback callback, int requestCode, String[] perms) {
        // Only permissions not yet held are asked for, e.g. perms {A, B} with A held asks the user
        // for B only.
        List<String> missing = new ArrayList<String>();
        for (String perm : perms) {
            if (!hasPermission(context, perm)) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            // Reports the caller's full list, not just the missing ones.
            callback.onGranted(requestCode, Arrays.asList(perms));
        } else if (context instanceof Activity) {
            pending.put(requestCode, callback);
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), requestCode);
        } else {
            callback.onDenied(requestCode, missing);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        if (null == callback) {
            return;
        }
        // Removed before calling back, so the callback may start a new request with the same code.
        pending.remove(requestCode);
        List<String> denied = new ArrayList<String>();
        // grantResults is read at the same index as perms, so both arrays must have the same
        // length.
        for (int i = 0; i < perms.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(perms[i]);
            }
        }
        if (denied.isEmpty()) {
            // Here perms are the ones the activity passed back, which are the missing ones that
            // were asked for, not the caller's original list.
            callback.onGranted(requestCode, Arrays.asList(perms));
        } else {
            callback.onDenied(requestCode, denied);
        }
    }
}

package com.obtatec.permission;

import java.util.List;

/**
 * The outcome of PermissionManager.requestPermissions for one request code.
 */
public interface PermissionCallback {
    void onGranted(int requestCode, List<String> perms);

    void onDenied(int requestCode, List<String> perms);
}

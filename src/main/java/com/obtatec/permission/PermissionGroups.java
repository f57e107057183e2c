package com.obtatec.permission;

import android.Manifest;

/**
 * Permissions that are asked for together.
 */
public class PermissionGroups {

    public static String[] storage() {
        return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}

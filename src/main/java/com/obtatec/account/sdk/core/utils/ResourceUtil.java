/*
 * Turns resource names into ids at run time through Resources.getIdentifier, so callers need no
 * compile-time resource ids. Each public method only fixes the resource type. Overloads without a
 * context use the application's context from GNAccountSDKApplication. Overloads taking an Activity
 * search that activity's package.
 */
package com.obtatec.account.sdk.core.utils;

import android.app.Activity;
import android.content.Context;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;

/**
 * Resource ids looked up by name in the SDK's package; 0 when there is no such resource.
 */
public class ResourceUtil {

    /**
     * The package searched is that of the context passed, so a context from another package finds
     * that package's resources.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static int getIdentifier(String name, String type) {
        return getIdentifier(GNAccountSDKApplication.getInstance().getContext(), name, type);
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getId(Activity activity, String name) {
        return getIdentifier(activity, name, "id");
    }

    /**
     * For example, getStringId("registering_please_wait") gives the id NotificationMgr uses for
     * its title.
     */
    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getStringId(Activity activity, String name) {
        return getIdentifier(activity, name, "string");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    public static int getColorId(String name) {
        return getIdentifier(name, "color");
    }

    public static int getRawId(String name) {
        return getIdentifier(name, "raw");
    }
}

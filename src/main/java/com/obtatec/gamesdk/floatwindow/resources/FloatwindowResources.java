package com.obtatec.gamesdk.floatwindow.resources;

import com.obtatec.sdk.R;

/**
 * The float window service's resources under the names the code uses.
 */
public final class FloatwindowResources {

    public static final class ServiceRes {
        public static final int resId = R.drawable.gamesdk_service_icon;
    }
}

package com.obtatec.account.sdk.core.utils;

import android.os.Environment;

/**
 * Where the portrait of the phone's account is kept.
 */
public class PortraitUtil {
    public static final String PHONE_POTRAIT_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/GNAccountSDK/portrait.png";
}

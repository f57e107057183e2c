package com.obtatec.account.sdk.core.manager;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;

/**
 * The session that lets a newly registered account set its password.
 */
public class SessonManager {

    /**
     * The registration ended or is polled again, so its session is void.
     */
    public static void clearSesson() {
        GNAccountSDKApplication.getInstance().setPasswordSetSeesion(null);
    }
}

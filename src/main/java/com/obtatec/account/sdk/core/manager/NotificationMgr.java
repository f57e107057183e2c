/*
 * Builds the notification shown while an account registers and clears the SDK's notifications.
 * Both methods reach the system through the context held by GNAccountSDKApplication, so that
 * instance must exist before either is called.
 */
package com.obtatec.account.sdk.core.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.utils.ResourceUtil;

/**
 * The SDK's notifications: the one AccountService shows in the foreground while registering.
 */
public class NotificationMgr {

    public static Notification getRegisteringNotification() {
        Context context = GNAccountSDKApplication.getInstance().getContext();
        // The title string is looked up by name; a missing resource gives id 0, which getString
        // rejects.
        return new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(context.getString(ResourceUtil.getStringId("registering_please_wait"))).build();
    }

    public static void cancelAll() {
        // Clears every notification this app has posted, not just the registering one.
        GNAccountSDKApplication.getInstance().getContext().getSystemService(NotificationManager.class).cancelAll();
    }
}

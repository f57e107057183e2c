package com.obtatec.gameservice.adaptive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;

/**
 * A service that Android O and later keep running only in the foreground: it shows a notification
 * with the icon of getResId while it lives.
 */
public abstract class AndroidOAdaptiveService extends Service {
    private static final String CHANNEL = "gamesdk_service";
    private static final int NOTIFICATION_ID = 0x6d2;

    protected abstract int getResId();

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_MIN));
        Notification notification = new Notification.Builder(this, CHANNEL).setSmallIcon(getResId()).build();
        startForeground(NOTIFICATION_ID, notification);
    }
}

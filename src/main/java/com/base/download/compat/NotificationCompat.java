/*
 * Sets up the low-importance download notification channel, builds the notification shown on it,
 * and deletes that channel. The channel and the notification are tied only by CHANNEL_ID, so
 * buildNotificationChannel should run before the notification is posted.
 * deleteDownloadNotification removes that same channel.
 */
package com.base.download.compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.base.download.R;

/**
 * 下载服务通知兼容性
 */
public class NotificationCompat {
    /**
     * Creating, posting to and deleting the channel all look it up by this id, so all three steps
     * must agree on it.
     */
    public static final String CHANNEL_ID = "CHANNEL_ID_DDY_DOWNLOAD";
    public static final String CHANNEL_NAME = "CHANNEL_NAME_DDY_DOWNLOAD";

    public static NotificationChannel buildNotificationChannel(Context context) {
        // IMPORTANCE_LOW shows the notification without making a sound.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

        notificationChannel.enableLights(true);
        // 设置指示灯颜色
        notificationChannel.setLightColor(Color.RED);
        // 是否显示角标
        notificationChannel.setShowBadge(true);
        // 设置是否应在锁定屏幕上显示此频道的通知
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is registered with the system here as well as returned, so callers need not
        // create it again.
        manager.createNotificationChannel(notificationChannel);
        return notificationChannel;

    }

    public static Notification buildNotification(Context context) {
        // 点击跳转
        Intent intent = new Intent("com.gallelia.ddy.ui.main.MainActivity");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.service_downloading))
                .setContentIntent(pendingIntent)
                .build();

        // Marks the notification as belonging to a running foreground service.
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // Keeps the user's clear-all action from dismissing the notification.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    public static void deleteDownloadNotification(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Deleting the channel also cancels any notification still posted on it.
        manager.deleteNotificationChannel(CHANNEL_ID);
    }
}

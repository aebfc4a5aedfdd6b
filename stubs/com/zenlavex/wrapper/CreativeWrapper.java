// The maker's notification helper, which can't be had, written from its callers: it keeps the app's
// details and posts notifications that open the given activity with the collected extras.
package com.zenlavex.wrapper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class CreativeWrapper {
    private static Activity activity;
    private static String appName, appVersion, packageName, developerName;
    private static String channelId;
    private static int appIcon;
    private static final Bundle extras = new Bundle();

    public static void initWrapper(Activity activity, String appName, String appVersion, String packageName,
                                   String developerName, boolean debug) {
        CreativeWrapper.activity = activity;
        CreativeWrapper.appName = appName;
        CreativeWrapper.appVersion = appVersion;
        CreativeWrapper.packageName = packageName;
        CreativeWrapper.developerName = developerName;
    }

    public static void setChannelId(String channelId) {
        CreativeWrapper.channelId = channelId;
    }

    public static void setAppIcon(int appIcon) {
        CreativeWrapper.appIcon = appIcon;
    }

    public static void addNotificationExtra(String key, String value) {
        extras.putString(key, value);
    }

    public static void createNotification(Context context, String className, String iconName, String title, String body) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        int id = (int) System.currentTimeMillis();
        Intent intent = new Intent().setClassName(context, className).putExtras(extras);
        int smallIcon = context.getResources().getIdentifier(iconName, "mipmap", context.getPackageName());
        builder.setSmallIcon(smallIcon != 0 ? smallIcon : appIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
        extras.clear();
    }
}

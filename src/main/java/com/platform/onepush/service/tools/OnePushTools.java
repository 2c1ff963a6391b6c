/*
 * Gives device facts, an MD5 passthrough and the one notification builder that local and remote
 * pushes share. showNotification picks a sound, makes a matching channel on Android 8 and later,
 * and posts under the caller's id, so a later call with the same id replaces the notification.
 */
package com.platform.onepush.service.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import newsdk.base.PlatformUtil;

public class OnePushTools {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMD5(String text) {
        return PlatformUtil.getMD5(text);
    }

    /**
     * Shows message as notification id, opening the game when tapped, with the res/raw sound
     * soundName where the app has one, else the default sound.
     */
    public static void showNotification(Context context, int id, String message, String soundName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no res/raw resource has that name, which selects the
        // default sound just as an empty name does.
        int raw = TextUtils.isEmpty(soundName) ? 0 : context.getResources().getIdentifier(soundName, "raw", packageName);
        Uri sound = raw == 0 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                : Uri.parse("android.resource://" + packageName + "/" + raw);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel's sound is fixed, so each sound has its own channel.
            String channelId = raw == 0 ? "onepush" : "onepush_" + soundName;
            NotificationChannel channel = new NotificationChannel(channelId, "OnePush", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelId);
        } else {
            // Before Android 8 the sound is set on the notification itself.
            builder = new Notification.Builder(context).setSound(sound);
        }
        // Tapping opens the app's launch activity, and request code 0 means every notification
        // shares this one PendingIntent.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                context.getPackageManager().getLaunchIntentForPackage(packageName), PendingIntent.FLAG_IMMUTABLE);
        // The title is the app's label, and auto-cancel removes the notification once it is
        // tapped.
        manager.notify(id, builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}

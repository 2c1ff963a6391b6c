/*
 * init must run first, since addPush and the clear methods use its application context. addPush
 * clears the key, records it, and sets an alarm whose PendingIntent, built by getAlarm, wakes
 * onReceive to show the message. Android makes its own receiver instance for each broadcast, not
 * the singleton, so onReceive relies only on the context and intent it is given.
 */
package com.platform.onepush.service.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.platform.onepush.service.db.LocalPushData;
import com.platform.onepush.service.tools.OnePushTools;

import java.util.ArrayList;

/**
 * Local pushes, each under its key: an alarm brings this receiver its message when the push's time
 * comes, and again every repeat interval. The pending keys are kept in the preferences "OnePushLocal".
 */
public class OnePushLocalNotification extends BroadcastReceiver {

    private static OnePushLocalNotification _instance;

    private Context mContext;

    public static synchronized OnePushLocalNotification getInstance() {
        if (null == _instance) {
            _instance = new OnePushLocalNotification();
        }
        return _instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * A push replaces the earlier one under its key.
     */
    public void addPush(LocalPushData data) {
        // Clearing first removes the key's old alarm and any shown notification before the new
        // alarm is set.
        clearNotificationByKey(data.getKey());
        getKeys().edit().putString(data.getKey(), data.getMessage()).commit();
        PendingIntent alarm = getAlarm(data.getKey(), data.getMessage(), data.getSoundName());
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (data.getRepeatInterval() > 0) {
            // RTC_WAKEUP counts wall-clock time and wakes the device, and a time already past
            // fires at once. The long product keeps intervals over about 24 days from overflowing
            // int.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, data.getTime(), data.getRepeatInterval() * 1000L, alarm);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, data.getTime(), alarm);
        }
    }

    public void clearNotificationByKey(String key) {
        ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).cancel(getAlarm(key, null, null));
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(key.hashCode());
        getKeys().edit().remove(key).commit();
    }

    public void clearAllNotification() {
        // The keys are copied first because each clear removes one of them from the preferences.
        for (String key : new ArrayList<String>(getKeys().getAll().keySet())) {
            clearNotificationByKey(key);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A fired one-time alarm leaves its key in the preferences until it is cleared.
        OnePushTools.showNotification(context, intent.getStringExtra("key").hashCode(),
                intent.getStringExtra("message"), intent.getStringExtra("soundName"));
    }

    private SharedPreferences getKeys() {
        return mContext.getSharedPreferences("OnePushLocal", Context.MODE_PRIVATE);
    }

    /**
     * The alarm of a key: its data tells it apart from the other keys' alarms.
     */
    private PendingIntent getAlarm(String key, String message, String soundName) {
        Intent intent = new Intent(mContext, OnePushLocalNotification.class)
                .setData(Uri.fromParts("onepush", key, null))
                .putExtra("key", key)
                .putExtra("message", message)
                .putExtra("soundName", soundName);
        // Every alarm uses request code 0, and extras don't count when PendingIntents are matched.
        // That lets cancel find the alarm with null extras, and FLAG_UPDATE_CURRENT swaps in the
        // new message.
        return PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

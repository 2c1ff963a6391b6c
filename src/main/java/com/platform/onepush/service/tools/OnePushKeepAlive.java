/*
 * Sets one repeating alarm that starts OnePushService every five minutes of time since boot,
 * counting sleep and waking the device.
 */
package com.platform.onepush.service.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.platform.onepush.service.OnePushService;

/**
 * OnePushService answers START_NOT_STICKY, so a repeating alarm starts it again after it is killed.
 */
public class OnePushKeepAlive {
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300,000.
     */
    private static final long INTERVAL = 5 * 60 * 1000;

    private static OnePushKeepAlive _instance;

    public static synchronized OnePushKeepAlive getInstance() {
        if (null == _instance) {
            _instance = new OnePushKeepAlive();
        }
        return _instance;
    }

    public void init(Context context) {
        // A later init gets the same PendingIntent back, so setRepeating replaces the earlier
        // alarm instead of adding a second one.
        PendingIntent restart = PendingIntent.getService(context, 0, new Intent(context, OnePushService.class),
                PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first start comes one interval after init. Repeating alarms are inexact from API 19
        // on, so starts may drift.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL,
                INTERVAL, restart);
    }
}

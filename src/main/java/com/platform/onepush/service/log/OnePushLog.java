/*
 * Writes debug messages to logcat under the tag OnePush.
 */
package com.platform.onepush.service.log;

import android.util.Log;

public class OnePushLog {

    public static void d(String msg) {
        Log.d("OnePush", msg);
    }
}

/*
 * Shows a push server message as a notification; init must run before the first message, because
 * the context comes from it.
 */
package com.platform.onepush.service.notification;

import android.content.Context;

import com.platform.onepush.service.tools.OnePushTools;

/**
 * Shows the push server's messages.
 */
public class OnePushRemoteNotification {

    private static OnePushRemoteNotification _instance;

    private Context mContext;

    public static synchronized OnePushRemoteNotification getInstance() {
        if (null == _instance) {
            _instance = new OnePushRemoteNotification();
        }
        return _instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void showNotification(String id, String message) {
        // The "remote" prefix keeps these ids apart from local keys of the same text: id 42 uses
        // "remote42".hashCode().
        OnePushTools.showNotification(mContext, ("remote" + id).hashCode(), message, null);
    }
}

/*
 * Bound service whose IOnePush binder lets clients schedule local notifications and register with
 * a remote UDP push server. onCreate reads the device UUID and initializes the keep-alive, local
 * notification, remote notification and UDP client singletons. Binder calls then turn their
 * arguments into LocalPushData or RemotePushData and hand them to those singletons. onStartCommand
 * returns START_NOT_STICKY, so the system does not recreate the service after killing it.
 */
package com.platform.onepush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.platform.onepush.service.db.LocalPushData;
import com.platform.onepush.service.db.RemotePushData;
import com.platform.onepush.service.log.OnePushLog;
import com.platform.onepush.service.notification.OnePushLocalNotification;
import com.platform.onepush.service.notification.OnePushRemoteNotification;
import com.platform.onepush.service.tools.OnePushKeepAlive;
import com.platform.onepush.service.udp.UDPClient;

import newsdk.base.DeviceUuidFactory;

public class OnePushService extends Service {

    /**
     * Filled in onCreate, which runs before onBind returns the binder, so remote registrations
     * carry the device UUID.
     */
    private String mUUID = "";

    /**
     * Calls from other processes run on binder threads, not on the main thread.
     */
    private IOnePush.Stub binder = new IOnePush.Stub() {

        @Override
        public void addLocalPush(String key, long time, String message, int pushTime, String soundName) throws RemoteException {
            LocalPushData pushData = new LocalPushData();
            pushData.setKey(key);
            pushData.setMessage(message);
            pushData.setTime(time);
            // pushTime is stored as the repeat interval of the notification.
            pushData.setRepeatInterval(pushTime);
            pushData.setSoundName(soundName);

            OnePushLocalNotification.getInstance().addPush(pushData);
        }

        @Override
        public void clearLocalPushByKey(String key) throws RemoteException {
            OnePushLocalNotification.getInstance().clearNotificationByKey(key);
        }

        @Override
        public void clearAllLocalPush() throws RemoteException {
            OnePushLocalNotification.getInstance().clearAllNotification();
        }

        @Override
        public void addRemotePush(String gameName, String platform, String serverid, String pid, String remote, String token, String language) throws RemoteException {
            OnePushLog.d("OnePushService registerPush:" + remote);
            OnePushLog.d("token :" + token);
            String[] array = remote.split(":");

            if ((array.length != 2) || gameName.equals("") || platform.equals("")) {
                OnePushLog.d("OnePushService registerPush url error:" + remote);
                return;
            }

            RemotePushData pushData = new RemotePushData();
            pushData.setIP(array[0]);

            // A non-numeric port makes parseInt throw out of this call.
            int port = Integer.parseInt(array[1]);
            pushData.setPort(port);

            pushData.setGameName(gameName);
            pushData.setPlatform(platform);
            pushData.setServerid(serverid);
            pushData.setPid(pid);
            pushData.setUuid(mUUID);
            // Every registration built here has type "1".
            pushData.setType("1");
            pushData.setToken(token);
            pushData.setLanguage(language);

            UDPClient.getInstance().updateData(pushData);
        }

        @Override
        public void setPushLoop(boolean isPush) throws RemoteException {
            UDPClient.getInstance().setPushLoop(isPush);
        }
    };

    public void onCreate() {
        super.onCreate();
        mUUID = DeviceUuidFactory.getUUID(this).toString();
        OnePushKeepAlive.getInstance().init(this);
        OnePushLocalNotification.getInstance().init(this);
        OnePushRemoteNotification.getInstance().init(this);
        UDPClient.getInstance().init(this);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }
}

/*
 * Binds OnePushService through its IOnePush binder. Local pushes are checked through the alarm and
 * notification shadows. Firing an alarm and idling the main looper shows the notification. For
 * remote pushes a loopback UDP socket receives the service's JSON registrations, and
 * registration() keeps the sender's address so replies can be sent back. nextLoop moves the main
 * looper 61 s on so the registration loop sends again. close turns the loop back on whatever a
 * test did.
 */
package com.platform.onepush.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.platform.onepush.service.notification.OnePushLocalNotification;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import newsdk.base.DeviceUuidFactory;
import newsdk.base.PlatformUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** IOnePush as a client binds it, with a UDP socket on 127.0.0.1 standing in for the push server. */
@RunWith(RobolectricTestRunner.class)
public class OnePushServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final DatagramSocket server;
    /**
     * Learned from the last registration received; messages to the service go to this address.
     */
    private SocketAddress client;
    private IOnePush push;

    public OnePushServiceTest() throws Exception {
        server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // The 3 s timeout lets registration() return null when nothing is sent, instead of
        // blocking.
        server.setSoTimeout(3000);
    }

    @Before
    public void bind() {
        // asInterface on the service's own binder returns its local implementation, so calls run
        // in-process.
        push = IOnePush.Stub.asInterface(Robolectric.buildService(OnePushService.class).create().get().onBind(new Intent()));
    }

    @After
    public void close() throws Exception {
        push.setPushLoop(true);
        server.close();
    }

    /** The pending alarms of the given component. */
    private List<ScheduledAlarm> alarmsOf(Class<?> component) {
        List<ScheduledAlarm> found = new ArrayList<ScheduledAlarm>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches on the PendingIntent's target class, so the service's keep-alive alarm is
            // kept apart from notification alarms.
            if (component.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                found.add(alarm);
        }
        return found;
    }

    private List<String> shown() {
        List<String> texts = new ArrayList<String>();
        for (Notification notification : shadowOf(notifications).getAllNotifications())
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return texts;
    }

    private void fire(ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        // Idled so work posted to the main thread by the fired alarm runs before notifications are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next registration the push server gets, or null. */
    private JSONObject registration() throws Exception {
        // 8192 bytes per datagram; anything longer is cut off.
        DatagramPacket packet = new DatagramPacket(new byte[8192], 8192);
        try {
            server.receive(packet);
        } catch (SocketTimeoutException e) {
            return null;
        }
        client = packet.getSocketAddress();
        return new JSONObject(new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
    }

    /** Lets the registration loop's interval pass. */
    private static void nextLoop() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    private void register(String gameName, String remote) throws Exception {
        // Registers with platform "android", device token "tok" and language "en"; s1 and p1 are
        // passed as they stand.
        push.addRemotePush(gameName, "android", "s1", "p1", remote, "tok", "en");
    }

    @Test
    public void aLocalPushShowsAtItsTimeAndAgainAfterItsInterval() throws Exception {
        long at = System.currentTimeMillis() + 60000;
        push.addLocalPush("daily", at, "Come back", 3600, "missing_sound");
        // The first alarm fires at the given time, and nothing shows before it fires.
        assertEquals(at, alarmsOf(OnePushLocalNotification.class).get(0).getTriggerAtMs());
        assertTrue(shown().isEmpty());
        fire(alarmsOf(OnePushLocalNotification.class).get(0));
        assertEquals(List.of("Come back"), shown());

        // Cleared so the next check sees only the repeat.
        notifications.cancelAll();
        ScheduledAlarm next = alarmsOf(OnePushLocalNotification.class).get(0);
        // The interval is in seconds: 3600 moves the next alarm on by 3,600,000 ms.
        assertEquals(at + 3600 * 1000L, next.getTriggerAtMs());
        fire(next);
        assertEquals(List.of("Come back"), shown());
    }

    @Test
    public void clearByKeyAndClearAllLeaveNothingPending() throws Exception {
        push.addLocalPush("a", System.currentTimeMillis() + 1000, "first a", 0, "");
        push.addLocalPush("a", System.currentTimeMillis() + 1000, "second a", 0, "");
        push.addLocalPush("b", System.currentTimeMillis() + 1000, "b", 60, "");
        push.addLocalPush("c", System.currentTimeMillis() + 1000, "c", 0, "");
        // Adding under key "a" again replaces the first, so four adds leave three alarms.
        assertEquals(3, alarmsOf(OnePushLocalNotification.class).size());
        fire(alarmsOf(OnePushLocalNotification.class).get(0));
        // The replaced text is gone; only "second a" shows.
        assertEquals(List.of("second a"), shown());

        push.clearLocalPushByKey("a");
        // Clearing a key also removes its shown notification.
        assertTrue(shown().isEmpty());
        assertEquals(2, alarmsOf(OnePushLocalNotification.class).size());
        push.clearAllLocalPush();
        assertTrue(alarmsOf(OnePushLocalNotification.class).isEmpty());
    }

    @Test
    public void aRegistrationReachesThePushServerAndItsMessageIsAcknowledgedOnce() throws Exception {
        register("game", "127.0.0.1:" + server.getLocalPort());
        JSONObject registration = registration();
        assertEquals("game", registration.getString("gn"));
        assertEquals("android", registration.getString("platform"));
        assertEquals(DeviceUuidFactory.getUUID(context).toString(), registration.getString("uuid"));
        assertEquals("tok", registration.getString("deviceToken"));
        assertEquals("en", registration.getString("language"));
        // The sign is the MD5 of "android#", the game name, "#android#" and the registration's
        // timestamp.
        assertEquals(PlatformUtil.getMD5("android#game#android#" + registration.getString("timestamp")), registration.getString("sign"));
        // A first registration carries no receivedid.
        assertFalse(registration.has("receivedid"));

        byte[] message = "{\"id\":\"42\",\"message\":\"Hello\"}".getBytes("UTF-8");
        server.send(new DatagramPacket(message, message.length, client));
        // Waits in real time, since the datagram comes over a real socket.
        for (long end = System.currentTimeMillis() + 3000; shown().isEmpty() && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        assertEquals(List.of("Hello"), shown());
        nextLoop();
        // The next registration acknowledges message 42, and the one after drops it, so each id is
        // acknowledged once.
        assertEquals("42", registration().getString("receivedid"));
        nextLoop();
        assertFalse(registration().has("receivedid"));
    }

    @Test
    public void aNewStartGoesOnWithTheSavedRegistration() throws Exception {
        register("game", "127.0.0.1:" + server.getLocalPort());
        registration();
        // A new service instance goes on registering the stored game with no new addRemotePush
        // call.
        bind();
        assertEquals("game", registration().getString("gn"));
    }

    @Test
    public void loopOffSendsNothingMore() throws Exception {
        push.setPushLoop(false);
        register("game", "127.0.0.1:" + server.getLocalPort());
        // With the loop off, registering sends nothing, even after an interval.
        assertNull(registration());
        nextLoop();
        assertNull(registration());
        push.setPushLoop(true);
        nextLoop();
        // Turning it back on sends on the next loop.
        assertEquals("game", registration().getString("gn"));
    }

    @Test
    public void aRemoteWithoutAPortOrAnEmptyGameIsRefused() throws Exception {
        register("game", "127.0.0.1");
        register("", "127.0.0.1:" + server.getLocalPort());
        nextLoop();
        // A remote with no port and an empty game name are both refused, so nothing is sent.
        assertNull(registration());
    }

    @Test
    public void keepAliveStartsTheServiceAgain() {
        // The keep-alive alarm targets OnePushService itself as a service PendingIntent and
        // repeats with a positive interval.
        ScheduledAlarm alarm = alarmsOf(OnePushService.class).get(0);
        assertTrue(shadowOf(alarm.operation).isService());
        assertTrue(alarm.getIntervalMs() > 0);
    }
}

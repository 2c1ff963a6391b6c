/*
 * init starts one socket, a send thread that owns mData and the loop, and a receive thread. init
 * and updateData both go through restartLoop, so mData changes only on the send thread.
 * setPushLoop only pauses sending: the loop keeps ticking, so sending resumes on the next tick
 * after it is turned back on.
 */
package com.platform.onepush.service.udp;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.platform.onepush.service.db.RemotePushData;
import com.platform.onepush.service.log.OnePushLog;
import com.platform.onepush.service.notification.OnePushRemoteNotification;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Registers with the push server over UDP while the loop is on: RemotePushData.toString() as one
 * datagram to ip:port, at once on each start and update, and again every LOOP_INTERVAL. A
 * datagram from the server such as {"id": "42", "message": "..."} shows its message, and its id
 * goes back as receivedid in the next registration.
 */
public class UDPClient {
    private static final long LOOP_INTERVAL = 60 * 1000;

    private static UDPClient _instance;

    private final RemotePushData mData = new RemotePushData();
    private Context mContext;
    private DatagramSocket mSocket;
    private Handler mHandler;
    /**
     * volatile because callers set it from their own threads while the send thread reads it.
     */
    private volatile boolean mPushLoop = true;

    private final Runnable mLoop = new Runnable() {
        @Override
        public void run() {
            // Rescheduled before sending, so the loop keeps running even while mPushLoop is false.
            mHandler.postDelayed(this, LOOP_INTERVAL);
            if (mPushLoop) {
                send();
            }
        }
    };

    public static synchronized UDPClient getInstance() {
        if (null == _instance) {
            _instance = new UDPClient();
        }
        return _instance;
    }

    /**
     * Goes on with the saved registration. The socket and its threads start once.
     */
    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
        // A non-null handler marks that start-up has run; a later init only reloads the saved data
        // and restarts the loop.
        if (mHandler == null) {
            try {
                // An unbound DatagramSocket takes a free local port, and both threads share it, so
                // replies sent to that port reach receive.
                mSocket = new DatagramSocket();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure nothing is started and the loop never runs.
                return;
            }
            HandlerThread sendThread = new HandlerThread("onepush_udp_send");
            sendThread.start();
            mHandler = new Handler(sendThread.getLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    receive();
                }
            }, "onepush_udp_receive").start();
        }
        restartLoop(null);
    }

    public void updateData(RemotePushData data) {
        restartLoop(data);
    }

    public void setPushLoop(boolean isPush) {
        mPushLoop = isPush;
    }

    /**
     * On the send thread, where the loop reads the data, takes in the update (merged and saved) or,
     * without one, the saved registration; then the loop's next turn comes at once.
     */
    private void restartLoop(final RemotePushData update) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (update == null) {
                    mData.read(mContext);
                } else {
                    mData.update(update);
                    mData.write(mContext);
                }
                // Removing the pending turn first keeps a single loop; without it each restart
                // would add another chain of turns.
                mHandler.removeCallbacks(mLoop);
                mLoop.run();
            }
        });
    }

    private void send() {
        // No registration is sent until the data has an IP and a positive port.
        if (TextUtils.isEmpty(mData.getIP()) || mData.getPort() <= 0) {
            return;
        }
        try {
            String payload = mData.toString();
            OnePushLog.d("UDPClient send:" + payload);
            byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
            // getByName also resolves host names and may block, but only the send thread waits on
            // it.
            mSocket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(mData.getIP()), mData.getPort()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void receive() {
        // Datagrams longer than 8192 bytes are cut off; their JSON then fails to parse and the
        // datagram is skipped.
        byte[] buffer = new byte[8192];
        while (true) {
            try {
                // A fresh packet each time resets the length to the whole buffer, because receive
                // shrinks it to the last datagram's size.
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                mSocket.receive(packet);
                JSONObject message = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                OnePushLog.d("UDPClient received:" + message);
                // Datagrams with an empty or missing message are dropped without recording their
                // id.
                if (message.optString("message").length() > 0) {
                    // toString holds mData's lock while it reads and clears receivedid.
                    synchronized (mData) {
                        mData.setReceivedid(message.optString("id"));
                    }
                    OnePushRemoteNotification.getInstance().showNotification(message.optString("id"), message.optString("message"));
                }
            } catch (Exception e) {
                // A failure skips only this datagram; the loop never ends.
                e.printStackTrace();
            }
        }
    }
}

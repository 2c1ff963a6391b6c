/*
 * Holds the values for one OnePushLocalNotification.addPush call. The key also names the
 * notification, whose id is the key's hashCode.
 */
package com.platform.onepush.service.db;

/**
 * A local push: its message shows at time (milliseconds since the epoch), then every
 * repeatInterval seconds (0 for once), with the res/raw sound soundName.
 */
public class LocalPushData {
    /**
     * A push stored under a key already in use replaces the earlier push.
     */
    private String key;
    private String message;
    private long time;
    /**
     * addPush multiplies this by 1000L, so 3600 gives 3,600,000 ms; zero or less sets a single
     * alarm.
     */
    private int repeatInterval;
    /**
     * Names a res/raw resource without its extension; an empty or unknown name falls back to the
     * default sound.
     */
    private String soundName;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }
}

/*
 * Holds one device's registration with the remote push server. toString turns it into a signed
 * JSON message, update copies the registration fields from another instance, and write and read
 * persist them in the "OnePush" preferences file. receivedid and pushstate are one-shot values:
 * each is included in the next toString and then reset. Neither update, write nor read touches
 * them.
 */
package com.platform.onepush.service.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.platform.onepush.service.tools.OnePushTools;

import org.json.JSONObject;

public class RemotePushData {

    private String ip;
    private int port;
    private String gameName;
    private String platform;
    private String serverid;
    private String pid;
    private String uuid;
    private String type;
    /**
     * Sent once by the next toString, then cleared to "".
     */
    private String receivedid;
    private String token;
    private String language;
    /**
     * 0 means nothing to report; a positive value is sent once by the next toString and then reset
     * to 0.
     */
    private int pushstate;

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReceivedid() {
        return receivedid;
    }

    public void setReceivedid(String receivedid) {
        this.receivedid = receivedid;
    }

    public int getPushstate() {
        return pushstate;
    }

    public void setPushstate(int pushstate) {
        this.pushstate = pushstate;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
    
    /**
     * Synchronized because building the message also resets receivedid and pushstate; two
     * concurrent calls cannot both send the same pending value. The setters are not synchronized.
     */
    public synchronized String toString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("gn", getGameName());
            jo.put("serverid", getServerid());
            jo.put("platform", getPlatform());
            jo.put("os", "android");
            jo.put("pid", getPid());
            jo.put("uuid", getUuid());
            jo.put("type", getType());
            jo.put("deviceToken", getToken());
            jo.put("language", getLanguage());

            // TextUtils.isEmpty treats null and "" the same, so the key is left out of the message
            // until a new id is set.
            if (!TextUtils.isEmpty(getReceivedid())) {
                jo.put("receivedid", getReceivedid());
                setReceivedid("");
            }

            jo.put("deviceBrand", OnePushTools.getDeviceBrand());
            jo.put("deviceModel", OnePushTools.getSystemModel());
            jo.put("systemVersion", OnePushTools.getSystemVersion());

            if (getPushstate() > 0) {
                jo.put("pushstate", getPushstate());
                setPushstate(0);
            }


            jo.put("version", "1.0.8");

            // Seconds since the epoch, as text: 1700000000123 ms gives "1700000000".
            String timestamp = "" + System.currentTimeMillis() / 1000;
            jo.put("timestamp", timestamp);

            // Only the OS, game name, platform and timestamp are signed; e.g. game "g", platform
            // "p", timestamp "1700000000" gives the MD5 of "android#g#p#1700000000". The other
            // fields are not covered by the signature.
            String sign = "android#";
            sign += getGameName() + "#";
            sign += getPlatform() + "#";

            sign += timestamp;
            sign = OnePushTools.getMD5(sign);

            jo.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * receivedid and pushstate are not copied, so values still waiting to be sent survive a new
     * registration.
     */
    public void update(RemotePushData data) {
        setIP(data.getIP());
        setPort(data.getPort());
        setGameName(data.getGameName());
        setPlatform(data.getPlatform());
        setServerid(data.getServerid());
        setUuid(data.getUuid());
        setPid(data.getPid());
        setType(data.getType());
        setToken(data.getToken());
        setLanguage(data.getLanguage());
    }

    /**
     * The keys used here must match those in read; commit writes synchronously.
     */
    public void write(Context c) {
        SharedPreferences preferences = c.getSharedPreferences("OnePush", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ip", getIP());
        editor.putInt("port", getPort());
        editor.putString("gn", getGameName());
        editor.putString("platform", getPlatform());
        editor.putString("serverid", getServerid());
        editor.putString("uuid", getUuid());
        editor.putString("pid", getPid());
        editor.putString("type", getType());
        editor.putString("token", getToken());
        editor.putString("language", getLanguage());
        editor.commit();
    }

    public void read(Context c) {
        // With nothing stored, every string reads as "" and the port as 0.
        SharedPreferences preferences = c.getSharedPreferences("OnePush", Context.MODE_PRIVATE);
        setIP(preferences.getString("ip", ""));
        setPort(preferences.getInt("port", 0));
        setGameName(preferences.getString("gn", ""));
        setPlatform(preferences.getString("platform", ""));
        setServerid(preferences.getString("serverid", ""));
        setUuid(preferences.getString("uuid", ""));
        setPid(preferences.getString("pid", ""));
        setType(preferences.getString("type", ""));
        setToken(preferences.getString("token", ""));
        setLanguage(preferences.getString("language", ""));
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

}

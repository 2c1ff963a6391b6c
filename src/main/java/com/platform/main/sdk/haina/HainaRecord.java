/*
 * Builds tracking events and hands them to HainaReport.addRetention. record packs a type and
 * extend into JSON. While the SDK or its game activity is not ready, that JSON is buffered in
 * s_data. Otherwise the buffer is flushed first and the new event follows, so earlier events are
 * queued first. formatData turns each JSON into a one-element JSON array string holding 21
 * pipe-separated fields of app and device details.
 */
package com.platform.main.sdk.haina;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.TimeZone;

import newsdk.base.BTLog;
import newsdk.base.BaseSdk;
import newsdk.base.DeviceUuidFactory;
import newsdk.base.PlatformUtil;
import newsdk.util.MiitInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class HainaRecord {
    public static final String KTakeSample = "TakeSample";
    public static final String KTakeSample2 = "TakeSample2";

    /**
     * These hold the last non-empty pid and pl that formatData saw. A later call without them
     * reuses these values, and both stay empty until set. The JSON built by record carries only
     * type and extend.
     */
    private static String s_pid = "";
    private static String s_pl = "";
    /**
     * record sets this from BaseSdk.instances.gameactivity before any formatting, and every device
     * lookup in formatData uses it.
     */
    private static Activity s_activity = null;

    /**
     * Events recorded before the game activity exists. Access is guarded by synchronizing on the
     * list itself.
     */
    private static ArrayList<JSONObject> s_data = new ArrayList<>();

    /**
     * @param prms
     * @return TakeSample|pid|uuid|model|verison_OS|network|extend|pl|type|packagename|platform|IMEI|deviceid|versionName|brand|MemTotal|DeviceType|GetTimeZone|isX64or32|OAID|MD5(android_id)
     */
    private static String formatData(JSONObject prms) {
        // An empty result is rejected by addRetention as an empty parameter, so such an event is
        // dropped.
        if (s_activity == null)
            return "";

        String pid = prms.optString("pid");
        String pl = prms.optString("pl");
        String type = prms.optString("type");
        String sExtend = prms.optString("extend");
        // Example: extend "lv=3" becomes "lv=3;language=X", where X is the Language_Script value.
        // An extend of "lv3" has no '=', so it is discarded and only "language=X" remains.
        if (!sExtend.contains("=")) {
            BTLog.w("HainaRecord", "extend is not contain =");
            sExtend = "";
        } else {
            sExtend = sExtend + ";";
        }

        String languageInfo = BaseSdk.instances.getLocaleInfo(prms);
        JSONObject languageJson;
        try {
            // A locale string that is not valid JSON is rethrown unchecked and propagates out of
            // record or checkCatch.
            languageJson = new JSONObject(languageInfo);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        String languageCode = languageJson.optString("Language_Script");
        sExtend += "language=" + languageCode;

        if (pid.length() > 0)
            s_pid = pid;
        if (pl.length() > 0)
            s_pl = pl;

        StringBuffer data = new StringBuffer();
        // The result looks like ["TakeSample|pid|uuid|...|md5"], one quoted string inside
        // brackets. HainaReport strips exactly the first and last character when merging rows into
        // a batch, so the brackets must stay.
        data.append("[\"" + HainaRecord.KTakeSample);

        data.append("|" + s_pid);
        data.append("|" + DeviceUuidFactory.getUUID(s_activity).toString());
        data.append("|" + PlatformUtil.getModel());
        data.append("|" + Build.VERSION.RELEASE);
        data.append("|" + PlatformUtil.getNetwork(s_activity));
        data.append("|" + sExtend);
        data.append("|" + s_pl);
        data.append("|" + type);
        data.append("|" + PlatformUtil.getPackageName(s_activity));
        data.append("|" + "android");  //platform
        data.append("|" + DeviceUuidFactory.getIMEI(s_activity));  //IMEI
        data.append("|" + "");            //deviceid
        data.append("|" + PlatformUtil.getVersionName(s_activity));  //versionName
        data.append("|" + Build.BRAND); //brand
        data.append("|" + PlatformUtil.getTotalMemory()); //MemTotal
        data.append("|" + PlatformUtil.getDeviceType(s_activity)); //DeviceType
        data.append("|" + TimeZone.getDefault().getID()); //GetTimeZone
        data.append("|" + BaseSdk.getLibraryArchJava()); //isX64or32
        data.append("|" + MiitInterface.getOaid());  //OAID
        data.append("|" + PlatformUtil.getMD5(PlatformUtil.getAndroidID(s_activity))); //MD5(android_id)

        data.append("\"]");
        return data.toString();
    }

    public static void record(String type, String extend) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", type);
            jo.put("extend", extend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BTLog.d("HainaRecord", "record " + jo.toString());

        // 游戏 Activity 尚未就绪时先缓存，待下次上报时一并处理
        if (BaseSdk.instances == null || BaseSdk.instances.gameactivity == null) {
            synchronized (s_data) {
                s_data.add(jo);
            }
            return;
        }
        // s_activity must be set before checkCatch, because formatData returns an empty string
        // without it.
        s_activity = BaseSdk.instances.gameactivity;
        checkCatch();
        String sData = formatData(jo);
        HainaReport.getInstance().addRetention(sData);
    }

    private static void checkCatch() {
        // The lock is held while every buffered event is formatted and queued. A concurrent record
        // that needs to buffer waits until the flush and clear finish.
        synchronized (s_data) {
            if (s_data.size() == 0)
                return;

            for (int i = 0; i < s_data.size(); i++) {
                JSONObject jo = s_data.get(i);
                String sData = formatData(jo);
                HainaReport.getInstance().addRetention(sData);
            }
            s_data.clear();
        }
    }
}

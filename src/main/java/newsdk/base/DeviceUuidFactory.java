/*
 * Gives the app a random UUID that is made on first use and kept in the private "device_id"
 * preferences, so every later call returns the same one. It also reads the phone's own device id,
 * which may be refused.
 */
package newsdk.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * A random id made once and kept for the install.
 */
public class DeviceUuidFactory {

    /**
     * Synchronized so two first calls cannot each make and store a different id. The stored string
     * is parsed back on every call.
     */
    public static synchronized UUID getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        return UUID.fromString(id);
    }

    /**
     * "" where the device won't tell.
     */
    public static String getIMEI(Context context) {
        try {
            // Any failure, such as a refused permission or a missing telephony service, returns
            // "", just as a null id does.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}

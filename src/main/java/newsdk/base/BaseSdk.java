/*
 * Holds the process-wide SDK base that InterfaceAndroid creates once, the current game activity,
 * and device queries answered as JSON or plain strings.
 */
package newsdk.base;

import android.app.Activity;
import android.os.Process;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK base: the game activity, once it is created, and what the device tells of itself.
 */
public class BaseSdk {

    public static BaseSdk instances = null;

    public Activity gameactivity = null;

    /**
     * Language_Script is the language with its script where the locale has one: "zh-Hans", "en".
     */
    public String getLocaleInfo(JSONObject prms) {
        Locale locale = Locale.getDefault();
        String languageScript = locale.getLanguage();
        // getScript is empty where the locale names no script, and the country never appears, so
        // en_US gives just en.
        if (locale.getScript().length() > 0)
            languageScript += "-" + locale.getScript();
        JSONObject info = new JSONObject();
        try {
            info.put("Language_Script", languageScript);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public static String getLibraryArchJava() {
        // Reports the running process, not the device: a 32-bit process on a 64-bit device gives
        // "32".
        return Process.is64Bit() ? "64" : "32";
    }
}

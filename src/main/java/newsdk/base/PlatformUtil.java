/*
 * Static helpers that report device, network and app facts as strings for use in records and
 * requests. They also hash text with MD5. Most of them catch failures and return "" rather than
 * throw. getMD5 is the exception: a missing algorithm becomes a RuntimeException.
 */
package newsdk.base;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class PlatformUtil {

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The active network's type, such as "WIFI" or "MOBILE"; "" without one.
     */
    public static String getNetwork(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details, and versionName is the only field read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The MemTotal line of /proc/meminfo, such as "3882624 kB"; "" where it can't be read.
     */
    public static String getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Only the first line is read, so this gives MemTotal only where /proc/meminfo lists
            // it first.
            return reader.readLine().replace("MemTotal:", "").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "pad" on a large screen, else "phone".
     */
    public static String getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The masked size is one of the ordered SCREENLAYOUT_SIZE constants, so LARGE and XLARGE
        // both give "pad", and SMALL, NORMAL and UNDEFINED give "phone".
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the 16 bytes positive, so a first byte of 0x80 or more adds no minus
            // sign. %032x restores the leading zeros BigInteger drops, so a digest starting 0x0a
            // still prints "0a…" at 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

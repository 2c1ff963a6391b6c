/*
 * Writes debug messages to logcat under the tag LogUnitils.
 */
package newsdk.base;

import android.util.Log;

public class LogUnitils {

    public static void printLog(String msg) {
        Log.d("LogUnitils", msg);
    }
}

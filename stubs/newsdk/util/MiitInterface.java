/*
 * Stand-in for the device maker's identifier service (MIIT OAID), which isn't here: no OAID.
 */
package newsdk.util;

public class MiitInterface {

    public static String getOaid() {
        return "";
    }
}

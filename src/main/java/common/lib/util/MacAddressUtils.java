/*
 * Reads the Wi-Fi adapter's MAC address through WifiManager and turns every failure into an empty
 * string.
 */
package common.lib.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MacAddressUtils {

    /**
     * The Wi-Fi MAC address, or "" when it can't be read.
     */
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // A missing connection info, a null address, or any exception (including a null
            // service) all give "", so callers never receive null.
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }
}

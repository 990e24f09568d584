/*
 * Holds static state shared by the Wi-Fi setup screens. It has mutable global flags that
 * activities read and reset, int codes sent under the NOTIFYOTHERACTIVITY extra key, and extra
 * keys for the chosen network's name, MAC and password.
 */
package cn.net.zalvotia.modulebodyfatscale.Wifi;

public class WifiConfig {
    public static boolean ISCONFIGWIFIVIEW = false;

    public static boolean ISCANCEL = false;

    public static boolean ISCONNECTBLEACTIVITY = false;
    public static boolean ISCONNECTBLEACTIVITYTOCONFIG = false;

    public static final int TOCONFIGWIFI = 5;

    public static final int CONNECTDEVICE = 7;
    public static final int DEBOUNCING = 6;

    public static final int CONNECTFAIL = 11;


    public static final int TOSCANWIFI = 12;
    public static final String NOTIFYOTHERACTIVITY = "notifyotheractivity";

    public static final String WIFI_NAME = "wifi_name";
    public static final String WIFI_MAC = "wifi_mac";
    public static final String WIFI_PAW = "wifi_password";
}

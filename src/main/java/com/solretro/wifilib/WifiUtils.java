/*
 * Answers two questions about the phone's network: isWifi asks the connectivity service whether
 * the active network is a connected Wi-Fi one, and getWifiInfo reads the joined network from the
 * WifiManager fetched once in the constructor.
 */
package com.solretro.wifilib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 手机 Wi-Fi 信息: whether the phone is on Wi-Fi and the network it is joined to.
 */
public class WifiUtils {

    private final WifiManager wifiManager;

    public WifiUtils(Context context) {
        // The manager comes from the application context, so the helper does not hold on to the
        // Context passed in.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 是否连接的是 Wi-Fi
     */
    public boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network, when it is not yet connected, or when it is
        // mobile data or another type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前连接的 Wi-Fi; getSSID() is in double quotes when the name is UTF-8.
     */
    public WifiInfo getWifiInfo() {
        return wifiManager.getConnectionInfo();
    }
}

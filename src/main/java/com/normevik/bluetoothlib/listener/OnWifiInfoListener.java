/*
 * Receives Wi-Fi setup events from a Wi-Fi+BLE device: scan status, each found network by index,
 * scan end, the connected network, the selected MAC and password, the results of setting them or
 * connecting, and a serial number. Every method defaults to doing nothing, so an implementer
 * overrides only the events it needs.
 */
package com.normevik.bluetoothlib.listener;

/**
 * Wi-Fi+BLE 设备的配网回调
 */
public interface OnWifiInfoListener {
    default void onScanWiFiStatus(int status) {
    }

    default void onWifiListName(int no, String name) {
    }

    default void onWifiListInfo(int no, String mac, int db, int type, int wifiStatus) {
    }

    default void onWifiScanFinish(int wifiNum) {
    }

    default void onConnectedWifiName(String name) {
    }

    default void getSelectWifiMac(String mac) {
    }

    default void getSelectWifiPaw(String pwd) {
    }

    /**
     * @param type   0x84 设置Wi-Fi MAC, 0x86 设置密码, 0x88 连接
     * @param status 结果
     */
    default void onSetWifiNameOrPawOrConnectCallback(int type, int status) {
    }

    default void getSN(long sn) {
    }
}

package com.normevik.bluetoothlib.listener;

/**
 * 模块的连接状态(Wi-Fi+BLE 设备)
 */
public interface OnBleConnectStatus {
    /**
     * @param bleStatus  蓝牙状态(低4位)
     * @param wifiStatus MCU/Wi-Fi状态(高4位)
     * @param workStatus 工作状态
     */
    void onBleConnectStatus(int bleStatus, int wifiStatus, int workStatus);
}

/*
 * Single callback receiving the notification bytes unchanged.
 */
package com.normevik.bluetoothlib.listener;

/**
 * 不是A6/A7帧的透传数据,原样回调
 */
public interface OnBleOtherDataListener {
    void onNotifyOtherData(byte[] data);
}

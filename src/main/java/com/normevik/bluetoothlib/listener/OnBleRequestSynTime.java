/*
 * Single callback with no arguments, signalling a time sync request.
 */
package com.normevik.bluetoothlib.listener;

/**
 * 设备请求同步时间
 */
public interface OnBleRequestSynTime {
    void onSynTime();
}

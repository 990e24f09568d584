/*
 * Callback through which the device reports its current unit as one byte.
 */
package com.normevik.bluetoothlib.listener;

/**
 * 设备返回当前单位(或设置单位的结果)
 */
public interface OnSettingUnit {
    void getUnit(byte unit);
}

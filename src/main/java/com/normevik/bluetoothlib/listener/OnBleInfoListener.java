/*
 * Callbacks for module information replies; all default to no-ops, so implementers override only
 * the ones they need.
 */
package com.normevik.bluetoothlib.listener;

/**
 * 模块信息
 */
public interface OnBleInfoListener {
    default void onBleName(String name) {
    }

    default void onBleMac(String mac) {
    }

    /**
     * @param flag                 自动睡眠标志
     * @param time                 无连接睡眠时间
     * @param isConnect            睡眠后是否断开连接
     * @param beaconBroadcastTimes 广播次数
     */
    default void onNoConnectSleep(int flag, int time, int isConnect, int beaconBroadcastTimes) {
    }
}

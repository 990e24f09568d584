package com.normevik.bluetoothlib.listener;

/**
 * 服务的连接回调
 */
public interface OnCallback extends OnCallbackDis {
    /**
     * 开始连接
     */
    default void onConnecting(String mac) {
    }

    /**
     * 已建立连接,正在发现服务
     */
    default void onConnectionSuccess(String mac) {
    }

    /**
     * 蓝牙已打开
     */
    default void bleOpen() {
    }
}

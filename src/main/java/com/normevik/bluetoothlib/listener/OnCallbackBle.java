/*
 * Adds scan events to the connection callbacks; all three have empty defaults, so implementers
 * override only the ones they use.
 */
package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.BleValueBean;

/**
 * 服务的扫描与连接回调
 */
public interface OnCallbackBle extends OnCallback {
    default void onStartScan() {
    }

    /**
     * 扫描到设备(通过 {@link OnScanFilterListener#onFilter} 过滤后)
     */
    default void onScanning(BleValueBean data) {
    }

    /**
     * 扫描时间到,扫描已停止
     */
    default void onScanTimeOut() {
    }
}

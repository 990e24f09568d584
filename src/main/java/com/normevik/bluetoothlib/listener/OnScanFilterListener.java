/*
 * Lets the scanning service keep or drop each scan result and receive each kept one; by default
 * every result is kept.
 */
package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.BleValueBean;

/**
 * 扫描结果过滤
 */
public interface OnScanFilterListener {
    /**
     * @return true:保留此结果(回调 onScanRecord 与 onScanning)
     */
    default boolean onFilter(BleValueBean bleValueBean) {
        return true;
    }

    /**
     * 保留的扫描结果(每个广播包都会回调,广播模块由此读取数据)
     */
    default void onScanRecord(BleValueBean bleValueBean) {
    }
}

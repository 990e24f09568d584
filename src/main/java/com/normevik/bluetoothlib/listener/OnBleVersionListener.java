/*
 * Two optional callbacks with empty defaults: one for the version string and one for the unit
 * list.
 */
package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.SupportUnitBean;

import java.util.List;

/**
 * 模块版本号与设备支持的单位
 */
public interface OnBleVersionListener {
    default void onBmVersion(String version) {
    }

    default void onSupportUnit(List<SupportUnitBean> list) {
    }
}

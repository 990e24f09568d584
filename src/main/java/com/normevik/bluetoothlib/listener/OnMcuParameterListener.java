package com.normevik.bluetoothlib.listener;

/**
 * MCU参数
 */
public interface OnMcuParameterListener {
    /**
     * @param status  充电状态
     * @param battery 电量百分比
     */
    default void onMcuBatteryStatus(int status, int battery) {
    }

    /**
     * @param status 1:时间有效
     * @param times  年,月,日,时,分,秒
     */
    default void onSysTime(int status, int[] times) {
    }
}

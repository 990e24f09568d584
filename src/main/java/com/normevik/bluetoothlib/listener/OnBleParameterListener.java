/*
 * Callbacks for module parameter replies; each has an empty default, so an implementer overrides
 * only what it uses.
 */
package com.normevik.bluetoothlib.listener;

/**
 * 模块参数
 */
public interface OnBleParameterListener {
    default void onBleBroadcastTime(int time) {
    }

    default void onConnectTime(int snTime, int time, int expires) {
    }

    default void onBlePower(int power) {
    }

    default void onPortRate(int portRate) {
    }

    default void onModuleUUID(int type, String uuidService, String uuidWrite, String uuidRead) {
    }

    default void onBroadcastDataType(int mode) {
    }

    default void onBleMode(int mode) {
    }
}

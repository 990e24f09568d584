package com.normevik.bluetoothlib.listener;

/**
 * 连接状态的回调;通过 {@link CallbackDisIm} 注册的页面都会收到
 */
public interface OnCallbackDis {
    /**
     * @param mac  断开的设备
     * @param code 断开原因(GATT状态码,0为正常断开)
     */
    default void onDisConnected(String mac, int code) {
    }

    /**
     * 连接成功,服务已发现,可以收发数据
     */
    default void onServicesDiscovered(String mac) {
    }

    /**
     * 蓝牙已关闭
     */
    default void bleClose() {
    }
}

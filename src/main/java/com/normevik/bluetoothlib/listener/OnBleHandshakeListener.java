package com.normevik.bluetoothlib.listener;

/**
 * 连接后的握手结果
 */
public interface OnBleHandshakeListener {
    /**
     * @param status true:握手成功
     */
    void onHandshake(boolean status);
}

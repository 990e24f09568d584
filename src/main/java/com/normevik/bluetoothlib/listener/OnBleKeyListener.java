package com.normevik.bluetoothlib.listener;

/**
 * 下发密钥的结果
 */
public interface OnBleKeyListener {
    /**
     * @param status true:设备接受了密钥
     */
    void OnKeyStatus(boolean status);
}

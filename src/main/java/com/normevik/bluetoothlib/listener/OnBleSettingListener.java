package com.normevik.bluetoothlib.listener;

/**
 * 设置命令的返回
 */
public interface OnBleSettingListener {
    /**
     * @param cmd    设置的命令
     * @param status 结果,0:成功
     */
    void OnSettingReturn(byte cmd, byte status);
}

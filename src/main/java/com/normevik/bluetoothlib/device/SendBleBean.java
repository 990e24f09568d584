/*
 * Binds a module command payload to the module's write characteristic with default, acknowledged
 * writes; BleDevice wraps it in an A6 frame when writing it.
 */
package com.normevik.bluetoothlib.device;

import android.bluetooth.BluetoothGattCharacteristic;

import com.normevik.bluetoothlib.config.BleConfig;

/**
 * 发给蓝牙模块的命令(A6帧的内容),如 {@link BleSendCmdUtil} 生成的命令
 */
public class SendBleBean extends SendDataBean {

    public SendBleBean() {
        this(new byte[0]);
    }

    public SendBleBean(byte[] hex) {
        super(hex, BleConfig.UUID_WRITE_AILINK, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, BleConfig.UUID_SERVER_AILINK);
    }

    /**
     * Read at write time, so a change made while the bean waits in the queue is what gets sent.
     */
    public void setHex(byte[] hex) {
        this.hex = hex;
    }
}

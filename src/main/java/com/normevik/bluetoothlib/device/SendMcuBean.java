/*
 * Carries a two-byte CID and an MCU payload for the module's write characteristic. BleDevice
 * builds the A7 frame from both at write time and encrypts the payload when the session is
 * encrypted.
 */
package com.normevik.bluetoothlib.device;

import android.bluetooth.BluetoothGattCharacteristic;

import com.normevik.bluetoothlib.config.BleConfig;

/**
 * 透传给设备MCU的数据(A7帧的内容),带设备类型 CID
 */
public class SendMcuBean extends SendDataBean {
    /**
     * Defaults to two zero bytes; only the first two bytes of any array set later are framed.
     */
    private byte[] cid = new byte[2];

    public SendMcuBean() {
        super(new byte[0], BleConfig.UUID_WRITE_AILINK, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, BleConfig.UUID_SERVER_AILINK);
    }

    /**
     * @param cid  设备类型,2字节大端
     * @param data 数据
     */
    public void setHex(byte[] cid, byte[] data) {
        this.cid = cid;
        this.hex = data;
    }

    byte[] getCid() {
        return cid;
    }
}

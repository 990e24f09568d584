/*
 * Describes one GATT write: payload, target characteristic and service UUIDs, and write type. All
 * are fixed in the constructor except the payload, which subclasses may replace. BleDevice reads
 * them when the bean reaches the head of its queue.
 */
package com.normevik.bluetoothlib.device;

import java.util.UUID;

/**
 * 要写给设备的数据:写到服务 uuidService 下的特征 uuid。
 * A plain SendDataBean is written as given; {@link SendBleBean} and {@link SendMcuBean} carry a
 * payload that {@link BleDevice#sendData} wraps in an A6 or A7 frame.
 */
public class SendDataBean {
    /**
     * Protected so that SendBleBean and SendMcuBean can swap the payload after construction.
     */
    protected byte[] hex;
    private final UUID uuid;
    private final int type;
    private final UUID uuidService;

    /**
     * @param hex         数据
     * @param uuid        写入的特征
     * @param type        写入方式,BluetoothGattCharacteristic 的 WRITE_TYPE_*(1 无回应, 2 默认)
     * @param uuidService 特征所在的服务
     */
    public SendDataBean(byte[] hex, UUID uuid, int type, UUID uuidService) {
        this.hex = hex;
        this.uuid = uuid;
        this.type = type;
        this.uuidService = uuidService;
    }

    public byte[] getHex() {
        return hex;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getType() {
        return type;
    }

    public UUID getUuidService() {
        return uuidService;
    }
}

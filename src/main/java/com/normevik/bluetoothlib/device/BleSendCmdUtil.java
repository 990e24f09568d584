/*
 * Builds the byte arrays for module commands; callers put them in a SendBleBean, and BleDevice
 * adds the A6 framing when writing. The lazily created singleton holds no state, so every call
 * returns a new array.
 */
package com.normevik.bluetoothlib.device;

/**
 * 蓝牙模块命令(A6帧的内容)。查询命令的回复与命令同码,由 BleReturnCmdUtil 解析。
 */
public class BleSendCmdUtil {
    /**
     * 查询模块版本号,回复 0x0E
     */
    static final byte GET_BM_VERSION = 0x0E;
    /**
     * 查询MCU电池状态,回复 0x28
     */
    static final byte GET_MCU_BATTERY = 0x28;
    /**
     * 查询设备支持的单位,回复 0x2C
     */
    static final byte GET_SUPPORT_UNIT = 0x2C;
    /**
     * 下发密钥(分两包),回复 0x31 + 状态
     */
    static final byte SET_DECODING_KEY = 0x31;
    /**
     * 查询设备信息,回复 0x36
     */
    static final byte GET_DEVICE_INFO = 0x36;

    private static BleSendCmdUtil instance;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized BleSendCmdUtil getInstance() {
        if (instance == null) {
            instance = new BleSendCmdUtil();
        }
        return instance;
    }

    private BleSendCmdUtil() {
    }

    public byte[] getBleVersion() {
        return new byte[]{GET_BM_VERSION};
    }

    public byte[] getSupportUnit() {
        return new byte[]{GET_SUPPORT_UNIT};
    }

    public byte[] getMcuBatteryStatus() {
        return new byte[]{GET_MCU_BATTERY};
    }

    public byte[] getDeviceInfo() {
        return new byte[]{GET_DEVICE_INFO};
    }

    /**
     * 密钥第一包:0x31, 0x01, 密钥前8字节
     */
    public byte[] setDecodingKeyOne(byte[] key) {
        // Two header bytes, 0x31 and packet number 1, then the key bytes as given; an 8-byte key
        // makes a 10-byte command.
        byte[] cmd = new byte[2 + key.length];
        cmd[0] = SET_DECODING_KEY;
        cmd[1] = 0x01;
        System.arraycopy(key, 0, cmd, 2, key.length);
        return cmd;
    }

    /**
     * 密钥第二包:0x31, 0x02, 密钥后8字节, 随机文
     */
    public byte[] setDecodingKeyTwo(byte[] key, byte[] random) {
        // Packet number 2, then the key, then the random bytes; 8 and 8 bytes make an 18-byte
        // command.
        byte[] cmd = new byte[2 + key.length + random.length];
        cmd[0] = SET_DECODING_KEY;
        cmd[1] = 0x02;
        System.arraycopy(key, 0, cmd, 2, key.length);
        System.arraycopy(random, 0, cmd, 2 + key.length, random.length);
        return cmd;
    }
}

/*
 * Parses notifications from a forehead thermometer and sends it commands over a shared BLE
 * connection. onNotifyData drops frames of other device types, then dispatches on the first byte.
 * Temperature frames are decoded and routed to the onNotifyData listener by mode and by live
 * versus final result. Error and unit-setting replies pass their code through, and anything short
 * or unknown is logged and forwarded raw. A static field keeps one instance per BleDevice, and
 * clear detaches the listeners and drops that instance.
 */
package com.normevik.moduleforeheadthermometer.ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnSettingUnit;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.modulebase.utils.L;

/**
 * 额温枪(CID 2)的数据收发。
 * <p>
 * MCU 透传数据(A7 帧的内容):
 * <pre>
 * 设备 → app  [0x01, M, T_H, T_L, P<<4 | U]   实时温度(测量中)
 * 设备 → app  [0x02, M, T_H, T_L, P<<4 | U]   测量结果
 *             M 模式: 0 额温, 1 耳温, 2 环境温度, 3 物体温度
 *             T 温度 × 10^P, 有符号16位大端; P 小数位数; U 单位 0 ℃, 1 ℉
 * 设备 → app  [0x03, E]                         测量错误: 1 温度过低, 2 温度过高
 * app → 设备  [0x81, U]                         设置单位
 * 设备 → app  [0x82, R]                         设置单位结果: 0 成功, 1 失败, 2 不支持
 * </pre>
 * 长度不够或不认识的数据交给 {@link onNotifyData#onData(byte[])}。
 */
public class TempGunDevice extends BaseBleDeviceData {
    private static final String TAG = TempGunDevice.class.getName();
    /**
     * 设备类型(CID)
     */
    private static final int TYPE = 2;

    private static final byte TEMP_NOW = 0x01;
    private static final byte TEMP_RESULT = 0x02;
    private static final byte TEMP_ERR = 0x03;
    /**
     * 0x81 and 0x82 do not fit a signed byte, so the cast makes them -127 and -126. These are the
     * values a received byte has, so the switch on hex[0] matches them.
     */
    private static final byte SET_UNIT = (byte) 0x81;
    private static final byte SET_UNIT_RESULT = (byte) 0x82;

    /**
     * Values of the M byte in a temperature frame.
     */
    private static final int MODE_FOREHEAD = 0;
    private static final int MODE_EAR = 1;
    private static final int MODE_SURROUNDING = 2;
    private static final int MODE_BODY = 3;

    /**
     * Read and replaced only under the class lock, in getInstance and clear.
     */
    private static TempGunDevice sTempGunDevice;

    /**
     * TYPE as two bytes, high byte first: 2 gives 0x00, 0x02.
     */
    private final byte[] CID = {(byte) ((TYPE >> 8) & 0xff), (byte) (TYPE & 0xff)};
    private onNotifyData mOnNotifyData;
    private OnSettingUnit mOnSettingUnit;

    /**
     * 同一个连接共用一个实例;连接换了(新的 BleDevice)就新建一个。
     */
    public static TempGunDevice getInstance(BleDevice bleDevice) {
        synchronized (TempGunDevice.class) {
            // Compared by identity, so a different BleDevice object replaces the instance. The old
            // instance keeps its listeners but is no longer returned.
            if (sTempGunDevice == null || sTempGunDevice.getBleDevice() != bleDevice) {
                sTempGunDevice = new TempGunDevice(bleDevice);
            }
            return sTempGunDevice;
        }
    }

    private TempGunDevice(BleDevice bleDevice) {
        super(bleDevice);
    }

    public void setOnNotifyData(onNotifyData onNotifyData) {
        mOnNotifyData = onNotifyData;
    }

    public void setOnSettingUnit(OnSettingUnit onSettingUnit) {
        mOnSettingUnit = onSettingUnit;
    }

    /**
     * 模块版本号由 OnBleVersionListener.onBmVersion 返回
     */
    public void setOnBleVersionListener(OnBleVersionListener listener) {
        if (getBleDevice() != null) {
            // The BleDevice keeps the listener, not this class, and the call is skipped when there
            // is no device.
            getBleDevice().setOnBleVersionListener(listener);
        }
    }

    /**
     * 查询模块版本号
     */
    public void getDeviceVersion() {
        sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()));
    }

    /**
     * 设置单位,结果由 OnSettingUnit.getUnit 返回
     *
     * @param unit 0 ℃, 1 ℉
     */
    public void setUnit(int unit) {
        SendMcuBean bean = new SendMcuBean();
        // Only the low 8 bits of unit are sent.
        bean.setHex(CID, new byte[]{SET_UNIT, (byte) unit});
        sendData(bean);
    }

    /**
     * 页面退出时调用:不再回调,下次 getInstance 重新创建
     */
    public void clear() {
        synchronized (TempGunDevice.class) {
            mOnNotifyData = null;
            mOnSettingUnit = null;
            // Drops the static instance only if it is still this one, so clearing an older
            // instance leaves a newer one in place.
            if (sTempGunDevice == this) {
                sTempGunDevice = null;
            }
        }
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        // Frames for other device types and empty frames return quietly, without reaching onData.
        if (type != TYPE || hex == null || hex.length < 1) {
            return;
        }
        L.i(TAG, "接收到的数据:" + BleStrUtils.byte2HexStr(hex));
        switch (hex[0]) {
            case TEMP_NOW:
            case TEMP_RESULT:
                // Reading a shorter frame would go past its end, so it goes to onData raw.
                if (hex.length < 5) {
                    onData(hex);
                    return;
                }
                // Bytes 2 and 3 form a signed 16-bit value: 0x01 0x6D gives 365 and 0xFF 0xF6
                // gives -10. With byte 4 = 0x10, P is 1 and U is 0, so 365 means 36.5 ℃. hex[4] is
                // sign-extended before the shift, and the 0x0f mask removes those bits. Byte 1
                // widens with its sign, so modes above 0x7F become negative and end in the default
                // case.
                onTemp(hex, hex[0] == TEMP_RESULT, hex[1], (short) (((hex[2] & 0xff) << 8) | (hex[3] & 0xff)),
                        (hex[4] >> 4) & 0x0f, (byte) (hex[4] & 0x0f));
                break;
            case TEMP_ERR:
                if (hex.length < 2) {
                    onData(hex);
                } else if (mOnNotifyData != null) {
                    // The error code is passed on unchanged.
                    mOnNotifyData.getErr(hex[1]);
                }
                break;
            case SET_UNIT_RESULT:
                if (hex.length < 2) {
                    onData(hex);
                } else if (mOnSettingUnit != null) {
                    // The result code is passed on unchanged.
                    mOnSettingUnit.getUnit(hex[1]);
                }
                break;
            default:
                onData(hex);
                break;
        }
    }

    private void onData(byte[] hex) {
        L.e(TAG, "不能解析的数据:" + BleStrUtils.byte2HexStr(hex));
        if (mOnNotifyData != null) {
            mOnNotifyData.onData(hex);
        }
    }

    private void onTemp(byte[] hex, boolean result, int mode, int temp, int tempPoint, byte tempUnit) {
        // Without a listener the frame is dropped, including one with an unknown mode.
        if (mOnNotifyData == null) {
            return;
        }
        switch (mode) {
            case MODE_FOREHEAD:
                if (result) {
                    mOnNotifyData.temp(temp, tempPoint, tempUnit);
                } else {
                    mOnNotifyData.tempNow(temp, tempPoint, tempUnit);
                }
                break;
            case MODE_EAR:
                if (result) {
                    mOnNotifyData.tempEar(temp, tempPoint, tempUnit);
                } else {
                    mOnNotifyData.tempEarNow(temp, tempPoint, tempUnit);
                }
                break;
            case MODE_SURROUNDING:
                if (result) {
                    mOnNotifyData.tempSurrounding(temp, tempPoint, tempUnit);
                } else {
                    mOnNotifyData.tempSurroundingNow(temp, tempPoint, tempUnit);
                }
                break;
            case MODE_BODY:
                if (result) {
                    mOnNotifyData.tempBody(temp, tempPoint, tempUnit);
                } else {
                    mOnNotifyData.tempBodyNow(temp, tempPoint, tempUnit);
                }
                break;
            default:
                // An unknown mode sends the whole frame to onData.
                onData(hex);
                break;
        }
    }

    /**
     * 温度回调:temp 为放大 10^tempPoint 倍的整数,tempUnit 0 ℃, 1 ℉
     */
    public interface onNotifyData {
        /**
         * 不能解析的数据
         */
        void onData(byte[] data);

        /**
         * 额温结果
         */
        void temp(int temp, int tempPoint, byte tempUnit);

        /**
         * 额温实时
         */
        void tempNow(int temp, int tempPoint, byte tempUnit);

        /**
         * 耳温结果
         */
        void tempEar(int temp, int tempPoint, byte tempUnit);

        /**
         * Ear temperature while measuring.
         */
        void tempEarNow(int temp, int tempPoint, byte tempUnit);

        /**
         * 环境温度结果
         */
        void tempSurrounding(int temp, int tempPoint, byte tempUnit);

        /**
         * Ambient temperature while measuring.
         */
        void tempSurroundingNow(int temp, int tempPoint, byte tempUnit);

        /**
         * 物体温度结果
         */
        void tempBody(int temp, int tempPoint, byte tempUnit);

        /**
         * Object temperature while measuring.
         */
        void tempBodyNow(int temp, int tempPoint, byte tempUnit);

        /**
         * 测量错误:1 温度过低,其它 温度过高
         */
        void getErr(byte errCode);
    }
}

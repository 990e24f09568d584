/*
 * Parses the thermometer's pass-through frames for one connection and routes them to two
 * listeners. Temperatures and errors go to onNotifyData; unit-setting results go to OnSettingUnit.
 * Unit commands are sent in a SendMcuBean with the two-byte CID in front, and the version query
 * goes out as a module command. getInstance keeps one shared instance per BleDevice. Each setter
 * replaces the earlier listener, so the page that set it last receives the data.
 */
package com.eldanex.modulethermometer.ble;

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
 * 体温计(CID 3)的数据收发。
 * <p>
 * MCU 透传数据(A7 帧的内容),命令字见 {@link TempBleConfig}:
 * <pre>
 * 设备 → app  [0x01, T_H, T_L, P<<4 | U]   稳定温度 (TEMP)
 * 设备 → app  [0x02, T_H, T_L, P<<4 | U]   实时温度 (TEMP_NOW)
 *             T 温度 × 10^P, 有符号16位大端; P 小数位数; U 单位 0 ℃, 1 ℉
 * 设备 → app  [0xFF, E]                     错误码 (GET_ERR)
 * app → 设备  [0x81, U]                     设置单位 (SET_UNIT)
 * 设备 → app  [0x82, R]                     设置单位结果 (GET_UNIT): 0 成功, 1 失败, 2 不支持
 * </pre>
 * 长度不够或不认识的数据只记日志。
 */
public class TempDevice extends BaseBleDeviceData {
    private static final String TAG = TempDevice.class.getName();
    /**
     * 设备类型(CID)
     */
    private static final int TYPE = 3;

    private static TempDevice sTempDevice;

    /**
     * This is CID 3 as two big-endian bytes, 00 03, placed in front of MCU commands.
     */
    private final byte[] CID = {(byte) ((TYPE >> 8) & 0xff), (byte) (TYPE & 0xff)};
    private onNotifyData mOnNotifyData;
    private OnSettingUnit mOnSettingUnit;

    /**
     * 同一个连接共用一个实例(首页与设置页同时使用);连接换了(新的 BleDevice)就新建一个。
     */
    public static TempDevice getInstance(BleDevice bleDevice) {
        // Locking on the class stops two threads from creating separate instances for the same
        // connection.
        synchronized (TempDevice.class) {
            // The comparison is by reference: only the same BleDevice object reuses the instance.
            // A new connection gets a fresh one with no listeners set.
            if (sTempDevice == null || sTempDevice.getBleDevice() != bleDevice) {
                sTempDevice = new TempDevice(bleDevice);
            }
            return sTempDevice;
        }
    }

    private TempDevice(BleDevice bleDevice) {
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
        // The version listener is stored on the BleDevice, not in this object, so a later
        // connection needs it registered again.
        if (getBleDevice() != null) {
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
        // The unit goes out as one raw byte. Values other than 0 or 1 are sent unchanged.
        bean.setHex(CID, new byte[]{TempBleConfig.SET_UNIT, (byte) unit});
        sendData(bean);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        if (getBleDevice() != null) {
            getBleDevice().disconnect();
        }
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        // Other device types and null or empty payloads are ignored without any log.
        if (type != TYPE || hex == null || hex.length < 1) {
            return;
        }
        L.i(TAG, "接收到的数据:" + BleStrUtils.byte2HexStr(hex));
        switch (hex[0]) {
            case TempBleConfig.TEMP:
            case TempBleConfig.TEMP_NOW:
                // A frame too short for its command breaks out of the switch and is logged below
                // as unparsable, instead of returning.
                if (hex.length < 4) {
                    break;
                }
                // Casting to short keeps the sign: 01 6D gives 365, and FF 9C gives -100.
                int temp = (short) (((hex[1] & 0xff) << 8) | (hex[2] & 0xff));
                // The high nibble is the number of decimals, so 365 with point 1 means 36.5. The
                // mask keeps only four bits of the sign-extended shift.
                int point = (hex[3] >> 4) & 0x0f;
                byte unit = (byte) (hex[3] & 0x0f);
                if (mOnNotifyData != null) {
                    if (hex[0] == TempBleConfig.TEMP) {
                        mOnNotifyData.temp(temp, point, unit);
                    } else {
                        mOnNotifyData.tempNow(temp, point, unit);
                    }
                }
                return;
            case TempBleConfig.GET_UNIT:
                if (hex.length < 2) {
                    break;
                }
                if (mOnSettingUnit != null) {
                    mOnSettingUnit.getUnit(hex[1]);
                }
                return;
            case TempBleConfig.GET_ERR:
                if (hex.length < 2) {
                    break;
                }
                if (mOnNotifyData != null) {
                    mOnNotifyData.getErr(hex[1]);
                }
                return;
            default:
                break;
        }
        // This is reached by unknown commands and by known commands whose frames were too short.
        L.e(TAG, "不能解析的数据:" + BleStrUtils.byte2HexStr(hex));
    }

    /**
     * 温度回调: temp 为放大 10^decimal 倍的整数, unit 0 ℃, 1 ℉
     */
    public interface onNotifyData {
        /**
         * 稳定温度
         */
        void temp(int temp, int decimal, byte unit);

        /**
         * 实时温度
         */
        void tempNow(int temp, int decimal, byte unit);

        /**
         * 错误码
         */
        void getErr(byte err);
    }
}

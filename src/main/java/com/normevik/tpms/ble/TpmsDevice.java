/*
 * Encodes commands to, and decodes replies from, a connected tyre-pressure receiver of type 13
 * over the MCU pass-through channel. Each public setter builds a payload that send() prefixes with
 * the two CID bytes. Every notification goes through onNotifyData, which checks the type, switches
 * on the first byte and hands the parsed values to whichever of the four listeners is set. One
 * instance is shared per BleDevice through getInstance, so several pages can register listeners on
 * it, and clear() drops those listeners and the shared instance. Pressure unit numbers are swapped
 * between app numbering and receiver numbering in both directions.
 */
package com.normevik.tpms.ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnSettingUnit;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.modulebase.utils.L;

/**
 * 胎压接收器(连接型, CID 13)的数据收发, 接收器收四个轮胎传感器的数据。
 * <p>
 * MCU 透传数据(A7 帧的内容):
 * <pre>
 * app → 接收器  [0x81, I]                               查询轮胎 I (1 左前, 2 右前, 3 左后, 4 右后) 的数据
 * 接收器 → app  [0x01, I, P_H, P_L, PU<<4|PD, V, T_H, T_L, TU<<4|TD, S]
 *               轮胎数据(查询的回复, 有新数据时也主动发): P 胎压 × 10^PD, 无符号; PU 胎压单位
 *               (接收器的编号: 0 kPa, 1 bar, 2 psi); V 电池电压 × 10; T 温度 × 10^TD, 有符号;
 *               TU 温度单位 0 ℃, 1 ℉; S 状态 0 正常, 1 漏气
 * app → 接收器  [0x82]                                  查询设备信息
 * 接收器 → app  [0x02, M]                               模式: 1 四轮一起设置上下限, 2 前后分开设置
 * app → 接收器  [0x83, PU, TU]                          设置单位(PU 为接收器的编号)
 * 接收器 → app  [0x03, R]                               0 成功, 1 失败, 2 不支持
 * app → 接收器  [0x84, PU, PD, FU_H, FU_L, FL_H, FL_L, RU_H, RU_L, RL_H, RL_L]
 *               胎压上下限(前上、前下、后上、后下), 数值 × 10^PD, 单位 PU
 * 接收器 → app  [0x04, R]                               设置胎压上下限的结果, 0 成功
 * app → 接收器  [0x85, TU, TD, U_H, U_L, L_H, L_L, A]   温度上下限 × 10^TD (有符号), A 报警开关
 * 接收器 → app  [0x05, R]                               设置温度的结果, 0 成功
 * app → 接收器  [0x86, A]                               报警开关 0 关, 1 开
 * 接收器 → app  [0x06, R]                               设置报警开关的结果, 0 成功
 * 接收器 → app  [0xFF, E]                               错误码
 * </pre>
 * app 的胎压单位编号(0 kPa, 1 psi, 2 bar)与接收器的不同, 收发时在这里换算; 长度不够或不认识的数据只记日志。
 */
public class TpmsDevice extends BaseBleDeviceData {
    private static final String TAG = TpmsDevice.class.getName();
    /**
     * 设备类型(CID)
     */
    private static final int TYPE = 13;
    private static final byte TYRE_DATA = 0x01;
    private static final byte DEVICE_INFO = 0x02;
    private static final byte UNIT_RESULT = 0x03;
    private static final byte THRESHOLD_RESULT = 0x04;
    private static final byte TEMP_RESULT = 0x05;
    private static final byte ALARM_RESULT = 0x06;
    private static final byte ERR = (byte) 0xFF;
    private static final byte REQUEST_DATA = (byte) 0x81;
    private static final byte GET_DEVICE_INFO = (byte) 0x82;
    private static final byte SET_UNIT = (byte) 0x83;
    private static final byte SET_THRESHOLD = (byte) 0x84;
    private static final byte SET_TEMP = (byte) 0x85;
    private static final byte SET_ALARM = (byte) 0x86;

    /**
     * Holds the shared instance for the current connection; getInstance and clear read and write
     * it under the class lock.
     */
    private static TpmsDevice sTpmsDevice;

    /**
     * Splits TYPE into its high and low bytes: 13 gives {0x00, 0x0D}.
     */
    private final byte[] CID = {(byte) ((TYPE >> 8) & 0xff), (byte) (TYPE & 0xff)};
    private onNotifyData mOnNotifyData;
    private onTpmsInfo mOnTpmsInfo;
    private onTpmsSetting mOnTpmsSetting;
    private OnSettingUnit mOnSettingUnit;

    /**
     * 同一个连接共用一个实例(主页与设置页同时使用);连接换了(新的 BleDevice)就新建一个。
     */
    public static TpmsDevice getInstance(BleDevice bleDevice) {
        synchronized (TpmsDevice.class) {
            // Instances are compared by reference, so a new BleDevice object always gets a fresh
            // TpmsDevice with no listeners set.
            if (sTpmsDevice == null || sTpmsDevice.getBleDevice() != bleDevice) {
                sTpmsDevice = new TpmsDevice(bleDevice);
            }
            return sTpmsDevice;
        }
    }

    private TpmsDevice(BleDevice bleDevice) {
        super(bleDevice);
    }

    public void setOnNotifyData(onNotifyData onNotifyData) {
        mOnNotifyData = onNotifyData;
    }

    public void setTpmsInfo(onTpmsInfo onTpmsInfo) {
        mOnTpmsInfo = onTpmsInfo;
    }

    public void setOnTpmsSetting(onTpmsSetting onTpmsSetting) {
        mOnTpmsSetting = onTpmsSetting;
    }

    public void setOnSettingUnit(OnSettingUnit onSettingUnit) {
        mOnSettingUnit = onSettingUnit;
    }

    /**
     * 查询设备信息, 模式由 onTpmsInfo.onTpmsType 返回
     */
    public void getDeviceInfo() {
        send(GET_DEVICE_INFO);
    }

    /**
     * 查询一个轮胎的数据, 由 onNotifyData.onTpmsData 返回
     *
     * @param index 1 左前, 2 右前, 3 左后, 4 右后
     */
    public void requestData(byte index) {
        send(REQUEST_DATA, index);
    }

    /**
     * 设置单位, 结果由 OnSettingUnit.getUnit 返回
     *
     * @param pressureUnit 0 kPa, 1 psi, 2 bar
     * @param tempUnit     0 ℃, 1 ℉
     */
    public void setUnit(int pressureUnit, int tempUnit) {
        // Only the pressure unit is converted; the temperature unit number is the same on both
        // sides.
        send(SET_UNIT, (byte) devicePressureUnit(pressureUnit), (byte) tempUnit);
    }

    /**
     * 设置胎压上下限, 结果由 onTpmsSetting.onTpmsThreshold 返回
     *
     * @param frontUpper 前轮上限(数值 × 10^小数位)
     * @param frontLower 前轮下限
     * @param rearUpper  后轮上限
     * @param rearLower  后轮下限
     * @param appUnit    app 的单位 0 kPa(整数), 1 psi(两位小数), 其他 bar(一位小数), 决定小数位
     * @param deviceUnit 接收器的单位编号 0 kPa, 1 bar, 2 psi
     */
    public void setTpmsThreshold(int frontUpper, int frontLower, int rearUpper, int rearLower, int appUnit, int deviceUnit) {
        // The decimal count follows the app unit: kPa 0, psi 2, bar 1. For example, 36.00 psi is
        // passed as 3600 and sent as 0x0E, 0x10. The deviceUnit argument is sent as given, already
        // in receiver numbering.
        int decimal = appUnit == 0 ? 0 : appUnit == 1 ? 2 : 1;
        // Each limit is cut to its low 16 bits and sent high byte first, in the order front upper,
        // front lower, rear upper, rear lower.
        send(SET_THRESHOLD, (byte) deviceUnit, (byte) decimal,
                (byte) (frontUpper >> 8), (byte) frontUpper, (byte) (frontLower >> 8), (byte) frontLower,
                (byte) (rearUpper >> 8), (byte) rearUpper, (byte) (rearLower >> 8), (byte) rearLower);
    }

    /**
     * 设置温度上下限与报警开关, 结果由 onTpmsSetting.onTpmsTemp 返回
     *
     * @param upper   上限 × 10^decimal
     * @param lower   下限 × 10^decimal
     * @param unit    0 ℃, 1 ℉
     * @param decimal 小数位
     * @param alarm   报警开关
     */
    public void setTpmsTemp(int upper, int lower, int unit, int decimal, boolean alarm) {
        // Limits go out as 16-bit big-endian pairs, so a negative limit such as -200 is sent as
        // 0xFF, 0x38 in two's complement.
        send(SET_TEMP, (byte) unit, (byte) decimal, (byte) (upper >> 8), (byte) upper,
                (byte) (lower >> 8), (byte) lower, (byte) (alarm ? 1 : 0));
    }

    /**
     * 报警开关, 结果由 onTpmsSetting.onTpmsAlarm 返回
     */
    public void setTpmsAlarm(boolean on) {
        send(SET_ALARM, (byte) (on ? 1 : 0));
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        if (getBleDevice() != null) {
            getBleDevice().disconnect();
        }
    }

    /**
     * 页面关闭: 不再回调, 下次连接重新建实例
     */
    public void clear() {
        mOnNotifyData = null;
        mOnTpmsInfo = null;
        mOnTpmsSetting = null;
        mOnSettingUnit = null;
        // The shared instance is cleared only if it is still this one, so a page that closes late
        // does not drop a newer connection's instance.
        synchronized (TpmsDevice.class) {
            if (sTpmsDevice == this) {
                sTpmsDevice = null;
            }
        }
    }

    private void send(byte... payload) {
        SendMcuBean bean = new SendMcuBean();
        // setHex puts the CID in front of the payload before the bean is sent.
        bean.setHex(CID, payload);
        sendData(bean);
    }

    /**
     * app 的胎压单位(0 kPa, 1 psi, 2 bar)与接收器的(0 kPa, 1 bar, 2 psi)互换, 两边只是 1、2 对调
     */
    static int devicePressureUnit(int unit) {
        // The mapping swaps 1 and 2 and leaves every other value alone, so it is its own inverse
        // and serves both directions: app psi 1 becomes receiver 2, and receiver 2 becomes app 1.
        return unit == 1 ? 2 : unit == 2 ? 1 : unit;
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        // Notifications for other device types, and null or empty arrays, are ignored without a
        // log.
        if (type != TYPE || hex == null || hex.length < 1) {
            return;
        }
        L.i(TAG, "接收到的数据:" + BleStrUtils.byte2HexStr(hex));
        switch (hex[0]) {
            case TYRE_DATA:
                // Frames that are too short break out of the switch and reach the error log below.
                // Handled frames return early to skip it.
                if (hex.length < 10) {
                    break;
                }
                if (mOnNotifyData != null) {
                    int index = hex[1] & 0xff;
                    // Pressure is unsigned big-endian: 0x09, 0xC4 gives 2500, which with decimal 1
                    // means 250.0.
                    int pressure = ((hex[2] & 0xff) << 8) | (hex[3] & 0xff);
                    // The high nibble is masked after the shift because the byte is signed. For
                    // example, 0x21 gives receiver unit 2, reported as app unit 1 (psi), with 1
                    // decimal.
                    int pressureUnit = devicePressureUnit((hex[4] >> 4) & 0x0f);
                    int pressureDecimal = hex[4] & 0x0f;
                    // One step is 0.1 V, so 0x1E reads as 3.0 V.
                    float voltage = (hex[5] & 0xff) / 10f;
                    // The cast to short keeps the sign: 0xFF, 0x38 gives -200, which with decimal
                    // 1 is -20.0.
                    int temp = (short) (((hex[6] & 0xff) << 8) | (hex[7] & 0xff));
                    int tempUnit = (hex[8] >> 4) & 0x0f;
                    int tempDecimal = hex[8] & 0x0f;
                    int status = hex[9] & 0xff;
                    mOnNotifyData.onTpmsData(index, pressure, pressureUnit, pressureDecimal, voltage, temp, tempUnit, tempDecimal, status);
                }
                return;
            case DEVICE_INFO:
                if (hex.length < 2) {
                    break;
                }
                if (mOnTpmsInfo != null) {
                    mOnTpmsInfo.onTpmsType(hex[1] & 0xff);
                }
                return;
            case UNIT_RESULT:
                if (hex.length < 2) {
                    break;
                }
                if (mOnSettingUnit != null) {
                    // The raw result byte is passed on: 0 success, 1 failure, 2 unsupported.
                    mOnSettingUnit.getUnit(hex[1]);
                }
                return;
            case THRESHOLD_RESULT:
            case TEMP_RESULT:
            case ALARM_RESULT:
                if (hex.length < 2) {
                    break;
                }
                if (mOnTpmsSetting != null) {
                    // The three result types share one length check and are told apart again here
                    // by the first byte.
                    if (hex[0] == THRESHOLD_RESULT) {
                        mOnTpmsSetting.onTpmsThreshold(hex[1]);
                    } else if (hex[0] == TEMP_RESULT) {
                        mOnTpmsSetting.onTpmsTemp(hex[1]);
                    } else {
                        mOnTpmsSetting.onTpmsAlarm(hex[1]);
                    }
                }
                return;
            case ERR:
                if (hex.length < 2) {
                    break;
                }
                if (mOnNotifyData != null) {
                    // Error codes are delivered only through the tyre-data listener.
                    mOnNotifyData.getErr(hex[1]);
                }
                return;
            default:
                break;
        }
        L.e(TAG, "不能解析的数据:" + BleStrUtils.byte2HexStr(hex));
    }

    /**
     * 轮胎数据
     */
    public interface onNotifyData {
        /**
         * @param index           轮胎 1-4
         * @param pressure        胎压 × 10^pressureDecimal
         * @param pressureUnit    0 kPa, 1 psi, 2 bar
         * @param pressureDecimal 胎压小数位
         * @param battery         传感器电池电压 V
         * @param temp            温度 × 10^tempDecimal
         * @param tempUnit        0 ℃, 1 ℉
         * @param tempDecimal     温度小数位
         * @param status          0 正常, 1 漏气
         */
        void onTpmsData(int index, int pressure, int pressureUnit, int pressureDecimal, float battery, int temp, int tempUnit, int tempDecimal, int status);

        /**
         * 错误码
         */
        void getErr(byte err);
    }

    /**
     * 设备信息
     */
    public interface onTpmsInfo {
        /**
         * @param type 1 四轮一起设置上下限, 2 前后分开设置
         */
        void onTpmsType(int type);
    }

    /**
     * 设置结果, 0 成功
     */
    public interface onTpmsSetting {
        /**
         * These callbacks receive the raw result byte of the 0x05, 0x04 and 0x06 replies
         * respectively.
         */
        void onTpmsTemp(byte err);

        void onTpmsThreshold(byte err);

        void onTpmsAlarm(byte err);
    }
}

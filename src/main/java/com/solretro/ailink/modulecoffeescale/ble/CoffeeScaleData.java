/*
 * Exchanges data with the coffee scale through the shared BLE data layer. Outgoing commands get
 * the two-byte device type in front and are then sent. Incoming notifications of that type are
 * decoded and passed to one callback. Decoding dispatches on the first byte, and each frame kind
 * has a minimum length; frames that are too short or unknown go to an error log instead of the
 * callback. Replies carry the code of the command they answer, so one set of constants serves both
 * directions. The callback is optional: without it, frames are still logged and then dropped.
 */
package com.solretro.ailink.modulecoffeescale.ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.modulebase.utils.L;

/**
 * 咖啡秤(CID 36)的数据收发。
 * <p>
 * MCU 透传数据(A7 帧的内容):
 * <pre>
 * 秤 → app  [0x01, P<<4|U, MODE, TYPE, STATE, W3, W2, W1, W0, H, M, S, T_H, T_L]   测量结果
 *           W 重量 × 10^P, 有符号32位大端; P 小数位数; U 重量单位 0 kg, 3 oz, 5 g;
 *           MODE 0 称重, 1 冲煮; TYPE 0 实时, 1 稳定; STATE 计时 0 停止, 1 计时中, 2 暂停;
 *           H:M:S 秤上的计时; T 温度 × 10, 有符号16位(秤当前的温度单位)
 * 秤 → app  [0x02, BT, BAT]                 电量: BT 0 电池, 1 充电中; BAT 0~100 %
 * 秤 → app  [0x03, V, S_H, S_L]             秤在提醒: V 提醒类型, S 秒数
 * 秤 → app  [0x04]                          秤上停止了提醒
 * 秤 → app  [0x05, STATE, H, M]             秤上操作了计时: STATE 同上
 * app → 秤  [0x81, TYPE, STATE, S_H, S_L]   计时: TYPE 0 正计时; STATE 1 开始, 2 暂停, 3 清零; S 已计的秒数
 * app → 秤  [0x82]                          去皮
 * app → 秤  [0x83, U]                       温度单位 0 ℃, 1 ℉
 * app → 秤  [0x84, U]                       重量单位 0 kg, 3 oz, 5 g
 * app → 秤  [0x85, TYPE, ON]                提示音开关: TYPE 3 按键与提醒音; ON 1 开, 0 关
 * app → 秤  [0x86, S_H, S_L]                S 秒无操作后关机, 0 不自动关机
 * app → 秤  [0x87]                          停止提醒
 * app → 秤  [0x88, MODE]                    冲煮模式 0 关, 1 开
 * 秤 → app  [0x81~0x87, R]                  对应命令的结果: 0 成功, 1 失败
 * 秤 → app  [0x88, MODE]                    秤当前的冲煮模式
 * </pre>
 * 长度不够或不认识的数据只记日志。
 */
public class CoffeeScaleData extends BaseBleDeviceData {
    private static final String TAG = CoffeeScaleData.class.getName();
    /**
     * 设备类型(CID)
     */
    private static final int TYPE = 36;

    private static final byte MCU_RESULT = 0x01;
    private static final byte MCU_POWER = 0x02;
    private static final byte MCU_ALERT = 0x03;
    private static final byte MCU_STOP_ALERT = 0x04;
    private static final byte MCU_TIMING = 0x05;
    private static final byte SET_TIMING = (byte) 0x81;
    private static final byte SET_ZERO = (byte) 0x82;
    private static final byte SET_TEMP_UNIT = (byte) 0x83;
    private static final byte SET_WEIGHT_UNIT = (byte) 0x84;
    private static final byte SET_ALERT = (byte) 0x85;
    private static final byte SET_AUTO_SHUTDOWN = (byte) 0x86;
    private static final byte STOP_ALERT = (byte) 0x87;
    private static final byte BREW_MODE = (byte) 0x88;

    /**
     * Device type 36 as two big-endian bytes, 0x00 0x24, placed in front of every outgoing
     * payload.
     */
    private final byte[] CID = {(byte) ((TYPE >> 8) & 0xff), (byte) (TYPE & 0xff)};
    /**
     * A single listener. Setting a new one replaces the old one, and null stops all callbacks.
     */
    private CoffeeScaleCallback mCoffeeScaleCallback;

    public CoffeeScaleData(BleDevice bleDevice) {
        super(bleDevice);
    }

    public void setCoffeeScaleCallback(CoffeeScaleCallback coffeeScaleCallback) {
        mCoffeeScaleCallback = coffeeScaleCallback;
    }

    /**
     * 计时
     *
     * @param time  已计的秒数
     * @param type  0 正计时
     * @param state 1 开始, 2 暂停, 3 清零
     */
    public void setTiming(int time, int type, int state) {
        // The seconds are sent big-endian in two bytes; for example, 300 becomes 0x01 0x2C. Only
        // the low 16 bits are kept, so values above 65535 wrap around.
        send(SET_TIMING, (byte) type, (byte) state, (byte) (time >> 8), (byte) time);
    }

    /**
     * 去皮
     */
    public void setZero() {
        send(SET_ZERO);
    }

    /**
     * @param unit 0 ℃, 1 ℉
     */
    public void setTempUnit(int unit) {
        send(SET_TEMP_UNIT, (byte) unit);
    }

    /**
     * @param unit 0 kg, 3 oz, 5 g
     */
    public void setWeightUnit(int unit) {
        send(SET_WEIGHT_UNIT, (byte) unit);
    }

    /**
     * @param type  3 按键与提醒音
     * @param state 1 开, 0 关
     */
    public void setAlert(int type, int state) {
        send(SET_ALERT, (byte) type, (byte) state);
    }

    /**
     * @param second 无操作多少秒后关机, 0 不自动关机
     */
    public void setAutoShutdown(int second) {
        // Uses the same 16-bit big-endian split as setTiming; for example, 180 becomes 0x00 0xB4.
        send(SET_AUTO_SHUTDOWN, (byte) (second >> 8), (byte) second);
    }

    /**
     * @param mode 0 关, 1 开
     */
    public void brewMode(int mode) {
        send(BREW_MODE, (byte) mode);
    }

    /**
     * Every command goes through this method, so the CID prefix is always added. The argument
     * bytes are the payload that follows the CID.
     */
    private void send(byte... data) {
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(CID, data);
        sendData(bean);
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        // Notifications for other device types are dropped silently, before any logging.
        if (type != TYPE || hex == null || hex.length < 1) {
            return;
        }
        L.i(TAG, "接收到的数据:" + BleStrUtils.byte2HexStr(hex));
        // The field is read once into a local, so a concurrent setCoffeeScaleCallback cannot swap
        // listeners between the null check and the call.
        CoffeeScaleCallback callback = mCoffeeScaleCallback;
        // hex[0] is a signed byte and the constants are bytes as well, so 0x81 to 0x88 match as
        // negative values without masking.
        switch (hex[0]) {
            case MCU_RESULT:
                if (hex.length < 14) {
                    break;
                }
                // For example, a unit byte of 0x15 gives 1 decimal place and unit 5 (g).
                int unit = hex[1] & 0xff;
                int decimal = (unit >> 4) & 0x0f;
                // The four bytes are combined big-endian into a signed int, so a negative reading
                // stays negative. For example, 0x00 0x00 0x04 0xD2 is 1234, and dividing by 10^1
                // gives 123.4.
                int raw = ((hex[5] & 0xff) << 24) | ((hex[6] & 0xff) << 16) | ((hex[7] & 0xff) << 8) | (hex[8] & 0xff);
                float weight = (float) (raw / Math.pow(10, decimal));
                // The cast to short restores the sign of the 16-bit value before it is divided.
                // For example, 0x03 0x84 is 900, giving 90.0, and 0xFF 0x9C is -100, giving -10.0.
                float temperature = (short) (((hex[12] & 0xff) << 8) | (hex[13] & 0xff)) / 10f;
                if (callback != null) {
                    // Mode, type, state and the timer fields are passed as unsigned values from 0
                    // to 255. The raw unit byte is passed on unchanged, so receivers can split it
                    // again.
                    callback.mcuResult(unit, hex[2] & 0xff, hex[3] & 0xff, hex[4] & 0xff, weight,
                            hex[9] & 0xff, hex[10] & 0xff, hex[11] & 0xff, temperature);
                }
                // Frames that decode successfully return here; only the break paths reach the
                // error log below.
                return;
            case MCU_POWER:
                if (hex.length < 3) {
                    break;
                }
                if (callback != null) {
                    callback.mcuPower(hex[1] & 0xff, hex[2] & 0xff);
                }
                return;
            case MCU_ALERT:
                if (hex.length < 4) {
                    break;
                }
                if (callback != null) {
                    callback.mcuAlert(hex[1] & 0xff, ((hex[2] & 0xff) << 8) | (hex[3] & 0xff));
                }
                return;
            case MCU_STOP_ALERT:
                // No length check is needed here, because the check at the top already guarantees
                // the single code byte.
                if (callback != null) {
                    callback.mcuStopAlert();
                }
                return;
            case MCU_TIMING:
                if (hex.length < 4) {
                    break;
                }
                if (callback != null) {
                    callback.mcuTiming(hex[1] & 0xff, hex[2] & 0xff, hex[3] & 0xff);
                }
                return;
            case SET_TIMING:
            case SET_ZERO:
            case SET_TEMP_UNIT:
            case SET_WEIGHT_UNIT:
            case SET_ALERT:
            case SET_AUTO_SHUTDOWN:
            case STOP_ALERT:
            case BREW_MODE:
                // A reply that lacks its status byte is logged as unparseable.
                if (hex.length < 2) {
                    break;
                }
                if (callback != null) {
                    // The status is 0 for success and 1 for failure, except for BREW_MODE, where
                    // it is the scale's current mode.
                    onCallback(callback, hex[0], hex[1] & 0xff);
                }
                return;
            default:
                break;
        }
        // Reached both by unknown codes and by known codes whose frames were too short.
        L.e(TAG, "不能解析的数据:" + BleStrUtils.byte2HexStr(hex));
    }

    /**
     * 命令的回复
     */
    private void onCallback(CoffeeScaleCallback callback, byte cmd, int state) {
        // The caller's case list already limits the codes that reach this switch, so it has no
        // default branch.
        switch (cmd) {
            case SET_TIMING:
                callback.mcuCallbackSetTiming(state);
                break;
            case SET_ZERO:
                callback.mcuCallbackSetZero(state);
                break;
            case SET_TEMP_UNIT:
                callback.mcuCallbackSetTempUnit(state);
                break;
            case SET_WEIGHT_UNIT:
                callback.mcuCallbackSetWeightUnit(state);
                break;
            case SET_ALERT:
                callback.mcuCallbackSetAlert(state);
                break;
            case SET_AUTO_SHUTDOWN:
                callback.mcuCallbackSetAutoShutdown(state);
                break;
            case STOP_ALERT:
                callback.mcuCallbackStopAlert(state);
                break;
            case BREW_MODE:
                callback.mcuBrewMode(state);
                break;
        }
    }

    public interface CoffeeScaleCallback {
        /**
         * 测量结果
         *
         * @param unit   高4位小数位数, 低4位重量单位(0 kg, 3 oz, 5 g)
         * @param mode   0 称重, 1 冲煮
         * @param type   0 实时, 1 稳定
         * @param state  计时 0 停止, 1 计时中, 2 暂停
         * @param weight 重量(单位 unit)
         */
        void mcuResult(int unit, int mode, int type, int state, float weight, int timerH, int timerM, int timerS, float temperature);

        /**
         * 电量
         *
         * @param battType 0 电池, 1 充电中
         * @param bat      0~100 %
         */
        void mcuPower(int battType, int bat);

        /**
         * 秤在提醒
         */
        void mcuAlert(int value, int seconds);

        /**
         * 秤上停止了提醒
         */
        void mcuStopAlert();

        /**
         * 秤上操作了计时
         */
        void mcuTiming(int state, int h, int m);

        /**
         * 秤当前的冲煮模式 0 关, 1 开
         */
        void mcuBrewMode(int state);

        /**
         * The command-result callbacks: state 0 means the scale accepted the command and 1 means
         * it failed.
         */
        void mcuCallbackSetTiming(int state);

        void mcuCallbackSetZero(int state);

        void mcuCallbackSetTempUnit(int state);

        void mcuCallbackSetWeightUnit(int state);

        void mcuCallbackSetAlert(int state);

        void mcuCallbackSetAutoShutdown(int state);

        void mcuCallbackStopAlert(int state);
    }
}

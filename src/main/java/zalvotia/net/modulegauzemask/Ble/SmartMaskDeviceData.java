/*
 * Speaks the mask's pass-through MCU protocol over a BleDevice connection. Commands are framed
 * with the mask's CID and sent; incoming frames are filtered by CID and routed by their first byte
 * to one of two listeners. Status and fan replies go to onNotifyData, and the filter-reset reply
 * goes to its own listener. One static instance tracks the current connection: getInstance
 * replaces it when handed a different device, and onDisConnected clears it, after which the static
 * lookup returns null.
 */
package zalvotia.net.modulegauzemask.Ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;

/**
 * 智能口罩(类型34, CID 0x0022 = {@link SmartMaskBleConfig#SMART_MASK})的协议:MCU透传(A7帧的内容)。
 * App 发单数命令,口罩用下一个双数命令回复;两字节的数为大端无符号数。
 * <pre>
 * App -> 口罩                          口罩 -> App
 *  01          查询状态                 02 AQI(2) GEAR BATTERY CHARGE DURATION(2) LEFT(2) AFTER(2) LIFE(2)
 *                                          (状态变化时口罩也会主动发)
 *                                          AQI     空气质量指数, FFFF 没有读数
 *                                          GEAR    风扇档位: 0 关, 1 一档, 2 二档
 *                                          BATTERY 电量%, FF 未知
 *                                          CHARGE  1 充电中, 0 未充电
 *                                          DURATION, LEFT, AFTER  电池时长等, 原样回调(界面不用)
 *                                          LIFE    滤网已用时长(小时), 1920 为寿命终点
 *  03          已更换滤网(复位寿命)     04 RESULT   0 成功, 其他 失败
 *  05 GEAR     设置风扇档位             06 RESULT   0 成功, 1 失败(电量低), 2 不支持该档位, 3 风机损坏
 *  07 00       关机                     (无回复, 口罩关机断开)
 * </pre>
 * 其他 CID 或长度不对的帧丢弃。回调在主线程(BleDevice 在主线程分发数据)。
 */
public class SmartMaskDeviceData extends BaseBleDeviceData {
    private static final String TAG = SmartMaskDeviceData.class.getName();
    private static final int CID = SmartMaskBleConfig.SMART_MASK;
    /**
     * A status frame is the command byte plus AQI (2), gear, battery, charge and four 2-byte
     * values, 14 bytes in all.
     */
    private static final int STATUS_LENGTH = 14;

    /**
     * Replaced by getInstance for a new device and cleared only by that same instance's
     * disconnect.
     */
    private static SmartMaskDeviceData instance;

    private onNotifyData mOnNotifyData;
    private onNotifyDataFilter mOnNotifyDataFilter;

    /**
     * 连接上口罩后调用:同一个设备返回同一实例,换了设备(重连)则新建
     */
    public static SmartMaskDeviceData getInstance(BleDevice bleDevice) {
        // Devices are compared by reference: the same BleDevice object keeps the instance and its
        // listeners, any other object gets a fresh instance with no listeners.
        if (instance == null || instance.getBleDevice() != bleDevice) {
            instance = new SmartMaskDeviceData(bleDevice);
        }
        return instance;
    }

    /**
     * 连接上的口罩,未连接(或已断开)时为 null
     */
    public static SmartMaskDeviceData getSmartMaskBleConfig() {
        return instance;
    }

    private SmartMaskDeviceData(BleDevice bleDevice) {
        super(bleDevice);
    }

    public void setOnNotifyData(onNotifyData onNotifyData) {
        mOnNotifyData = onNotifyData;
    }

    public void setOnNotifyDataFilter(onNotifyDataFilter onNotifyDataFilter) {
        mOnNotifyDataFilter = onNotifyDataFilter;
    }

    //-------------------------------------命令-------------------------------------

    /**
     * 查询口罩状态(回复由 onStatus 回调)
     */
    public void setStatus() {
        // Sends only the query byte; the mask answers with a full 14-byte status frame.
        sendMcu(SmartMaskBleConfig.SET_STATUS);
    }

    /**
     * 设置风扇档位(回复由 onFan 回调)
     *
     * @param gears 0 关, 1 一档, 2 二档
     */
    public void setFanStatus(int gears) {
        // The gear is cut to one byte, so only 0..255 travel intact.
        sendMcu(SmartMaskBleConfig.SET_FAN, gears);
    }

    /**
     * 已更换滤网,复位滤网寿命(回复由 onFilter 回调)
     */
    public void setReplaceFilter() {
        sendMcu(SmartMaskBleConfig.SET_FILTER);
    }

    /**
     * 关机
     */
    public void closePower() {
        // Sent as 07 00 with no reply handled; the disconnect that follows reaches onDisConnected
        // and clears the static instance.
        sendMcu(SmartMaskBleConfig.SET_POWER, 0);
    }

    private void sendMcu(int... payload) {
        // Each int keeps only its low byte, so 0x105 would go out as 0x05.
        byte[] data = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            data[i] = (byte) payload[i];
        }
        SendMcuBean bean = new SendMcuBean();
        // The CID goes first as two big-endian bytes, 0x00 0x22 for this mask.
        bean.setHex(new byte[]{(byte) (CID >> 8), (byte) CID}, data);
        sendData(bean);
    }

    //-------------------------------------接收-------------------------------------

    @Override
    public void onNotifyData(byte[] hex, int type) {
        // At least two bytes are required because the fan and filter replies read hex[1] without a
        // check of their own.
        if (type != CID || hex == null || hex.length < 2) {
            return;
        }
        BleLog.i(TAG, "接收:" + BleStrUtils.byte2HexStr(hex));
        switch (hex[0]) {
            case SmartMaskBleConfig.GET_STATUS:
                // The length must match exactly because the eight fields are read at fixed offsets
                // up to index 13; any other length is logged and dropped.
                if (hex.length != STATUS_LENGTH) {
                    BleLog.e(TAG, "状态长度错误,丢弃");
                    return;
                }
                if (mOnNotifyData != null) {
                    // Frame 02 00 32 01 50 …, for example, gives AQI 0x0032 = 50, gear 1 and
                    // battery 0x50 = 80%.
                    mOnNotifyData.onStatus(u16(hex, 1), hex[3] & 0xff, hex[4] & 0xff, hex[5] & 0xff,
                            u16(hex, 6), u16(hex, 8), u16(hex, 10), u16(hex, 12));
                }
                break;
            case SmartMaskBleConfig.GET_FAN:
                if (mOnNotifyData != null) {
                    // Only the result byte is read; any further bytes are ignored.
                    mOnNotifyData.onFan(hex[1] & 0xff);
                }
                break;
            case SmartMaskBleConfig.GET_FILTER:
                if (mOnNotifyDataFilter != null) {
                    mOnNotifyDataFilter.onFilter(hex[1] & 0xff);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDisConnected() {
        // Only the current instance clears the field, so a late disconnect from a replaced device
        // cannot wipe out the newer connection.
        if (instance == this) {
            instance = null;
        }
    }

    private static int u16(byte[] hex, int index) {
        // Big-endian unsigned: bytes 0x07 0x80 give 1920, the filter life limit.
        return ((hex[index] & 0xff) << 8) | (hex[index + 1] & 0xff);
    }

    /**
     * 口罩状态与设置档位的回复
     */
    public interface onNotifyData {
        /**
         * @param quality          空气质量指数, 65535 没有读数
         * @param fanGears         风扇档位: 0 关, 1 一档, 2 二档
         * @param electricQuantity 电量%, 255 未知
         * @param electricCapacity 充电状态: 1 充电中
         * @param electricDuration 电池时长(原样)
         * @param liquidLeft       剩余(原样)
         * @param after            原样
         * @param LifeTime         滤网已用时长(小时), 1920 为寿命终点
         */
        void onStatus(int quality, int fanGears, int electricQuantity, int electricCapacity, int electricDuration, int liquidLeft, int after, int LifeTime);

        /**
         * @param fanState 0 成功, 1 失败(电量低), 2 不支持该档位, 3 风机损坏
         */
        void onFan(int fanState);
    }

    /**
     * 复位滤网的回复
     */
    public interface onNotifyDataFilter {
        /**
         * @param FilterType 0 成功, 其他 失败
         */
        void onFilter(int FilterType);
    }
}

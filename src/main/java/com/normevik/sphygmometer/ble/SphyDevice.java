/*
 * Turns the blood-pressure monitor's MCU pass-through frames into listener calls, and builds the
 * frames the app sends back. getInstance keeps one instance for the current BleDevice and sends a
 * supported-unit query each time it builds one; screens then attach their data, unit and alarm
 * listeners to it. onNotifyData first passes every frame raw to onData, then dispatches on the
 * first byte. Pressures are decoded as big-endian values, with the unit and decimal count packed
 * into one byte. On disconnect the instance forgets itself, so the next device gets a fresh one.
 */
package com.normevik.sphygmometer.ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.bluetoothlib.listener.OnSettingUnit;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.modulebase.utils.L;

/**
 * 血压计蓝牙数据收发(设备类型 CID 1)。MCU 透传(A7)的内容:
 * <pre>
 * 血压计 → app  [0x01, P_H, P_L, PUL, U&lt;&lt;4|D]               测量中:袖带压力 P、脉搏 PUL
 * 血压计 → app  [0x02, SYS_H, SYS_L, DIA_H, DIA_L, PUL, U&lt;&lt;4|D] 测量结果:收缩压、舒张压、脉搏
 * 血压计 → app  [0x03, C]      状态:0 开始测量, 1 停止测量, 2 开机, 3 关机
 * 血压计 → app  [0x04, E]      错误码 0x00~0x08(见 SphyTestFragment.getErr)
 * 血压计 → app  [0x05, R]      设置单位的结果:0 成功, 1 失败, 2 不支持
 * 血压计 → app  [0x06, A, R]   设置语音报警的结果:A 开关, R 同上
 * app → 血压计  [0x81, C]      0 开始测量, 1 停止测量
 * app → 血压计  [0x82, U]      设置单位
 * app → 血压计  [0x83, A]      语音报警 1 开, 0 关
 * </pre>
 * 压力值为放大 10^D 倍的整数(D 为小数位数),U 为单位:0 mmHg, 1 kPa。
 */
public class SphyDevice extends BaseBleDeviceData {
    private static final String TAG = SphyDevice.class.getName();
    /**
     * 设备类型
     */
    public static final int TYPE = 1;
    /**
     * The device type as two big-endian bytes, {0x00, 0x01} for TYPE 1; sendMcu passes it along
     * with every command payload.
     */
    private static final byte[] CID = {(byte) (TYPE >> 8), (byte) TYPE};

    private static SphyDevice mDevice;

    private onNotifyData mOnNotifyData;
    private OnSettingUnit mOnSettingUnit;
    private OnAlarmListener mOnAlarmListener;

    /**
     * One instance per connected device: the same BleDevice gives back the same instance, so every
     * screen sets its listeners on the one that receives the frames.
     */
    public static SphyDevice getInstance(BleDevice bleDevice) {
        synchronized (SphyDevice.class) {
            // The devices are compared by reference: a different BleDevice object, even for the
            // same monitor, gets a fresh instance with no listeners, so screens must set theirs
            // again.
            if (mDevice == null || mDevice.getBleDevice() != bleDevice) {
                mDevice = new SphyDevice(bleDevice);
            }
        }
        return mDevice;
    }

    private SphyDevice(BleDevice bleDevice) {
        super(bleDevice);
        // 设备支持的单位(回调 OnBleVersionListener.onSupportUnit)
        sendData(new SendBleBean(BleSendCmdUtil.getInstance().getSupportUnit()));
    }

    /**
     * 开始测量
     */
    public void startMeasuring() {
        sendMcu(new byte[]{(byte) 0x81, 0x00});
    }

    /**
     * 停止测量
     */
    public void stopMeasuring() {
        sendMcu(new byte[]{(byte) 0x81, 0x01});
    }

    /**
     * 设置单位,0 mmHg, 1 kPa;结果回调 {@link OnSettingUnit#getUnit}
     */
    public void setUnit(byte unit) {
        sendMcu(new byte[]{(byte) 0x82, unit});
    }

    /**
     * Narrows to a byte and keeps the low 8 bits: 0 and 1 pass unchanged, while 256 would be sent
     * as 0.
     */
    public void setUnit(int unit) {
        setUnit((byte) unit);
    }

    /**
     * 语音报警开关;结果回调 {@link OnAlarmListener#onAlarm}
     */
    public void setAlarm(boolean isAlarm) {
        sendMcu(new byte[]{(byte) 0x83, (byte) (isAlarm ? 1 : 0)});
    }

    /**
     * 获取蓝牙版本(回调 OnBleVersionListener.onBmVersion)
     */
    public void getDeviceVersion() {
        sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()));
    }

    /**
     * 获取电池状态(回调 OnMcuParameterListener.onMcuBatteryStatus)
     */
    public void getDeviceBatteryStatus() {
        sendData(new SendBleBean(BleSendCmdUtil.getInstance().getMcuBatteryStatus()));
    }

    /**
     * Every app-to-monitor command goes through here tagged with CID; its result arrives later in
     * onNotifyData, never as a return value.
     */
    private void sendMcu(byte[] data) {
        SendMcuBean sendMcuBean = new SendMcuBean();
        sendMcuBean.setHex(CID, data);
        sendData(sendMcuBean);
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        // Frames for another device type, or with no command byte, are dropped before anything
        // else, onData included.
        if (type != TYPE || hex == null || hex.length < 1) {
            return;
        }
        L.i(TAG, "接收到的数据:" + BleStrUtils.byte2HexStr(hex));
        if (mOnNotifyData != null) {
            // onData sees every frame of this type, even one with an unknown command or one too
            // short to decode.
            mOnNotifyData.onData(hex);
        }
        switch (hex[0]) {
            case 0x01:
                if (hex.length >= 5) {
                    // Pressure is unsigned big-endian. The frame 01 04 B0 48 01 gives 0x04B0 =
                    // 1200 and pulse 0x48 = 72, and its last byte 0x01 gives decimal 1 and unit 0,
                    // so the reading is 120.0 mmHg.
                    int pressure = ((hex[1] & 0xff) << 8) | (hex[2] & 0xff);
                    if (mOnNotifyData != null) {
                        mOnNotifyData.sphyDataNow(pressure, 0, hex[4] & 0x0F, hex[3] & 0xff, (hex[4] & 0xF0) >> 4);
                    }
                    return;
                }
                break;
            case 0x02:
                if (hex.length >= 7) {
                    // On the wire sys comes before dia, but sphyData takes dia first. The frame 02
                    // 00 78 00 50 48 00 gives sys 120, dia 80, pulse 72, decimal 0 and unit mmHg.
                    int sys = ((hex[1] & 0xff) << 8) | (hex[2] & 0xff);
                    int dia = ((hex[3] & 0xff) << 8) | (hex[4] & 0xff);
                    if (mOnNotifyData != null) {
                        mOnNotifyData.sphyData(dia, sys, hex[6] & 0x0F, hex[5] & 0xff, (hex[6] & 0xF0) >> 4);
                    }
                    return;
                }
                break;
            case 0x03:
                if (hex.length >= 2) {
                    if (mOnNotifyData != null) {
                        mOnNotifyData.getSphyCmd(hex[1]);
                    }
                    return;
                }
                break;
            case 0x04:
                if (hex.length >= 2) {
                    if (mOnNotifyData != null) {
                        mOnNotifyData.getErr(hex[1]);
                    }
                    return;
                }
                break;
            case 0x05:
                if (hex.length >= 2) {
                    if (mOnSettingUnit != null) {
                        mOnSettingUnit.getUnit(hex[1]);
                    }
                    return;
                }
                break;
            case 0x06:
                if (hex.length >= 3) {
                    if (mOnAlarmListener != null) {
                        // Only an A byte of exactly 1 means on, and any other value is reported as
                        // off; the result byte is read unsigned.
                        mOnAlarmListener.onAlarm(hex[1] == 1, hex[2] & 0xff);
                    }
                    return;
                }
                break;
            default:
                // Unknown commands end here without the length-error log; they were already handed
                // to onData.
                return;
        }
        // Reached only through a break, that is, a known command whose frame is shorter than its
        // layout needs, such as a 4-byte 0x01 frame.
        L.e(TAG, "数据长度错误,丢弃:" + BleStrUtils.byte2HexStr(hex));
    }

    @Override
    public void onDisConnected() {
        synchronized (SphyDevice.class) {
            // Only the current instance clears the slot, so a late disconnect from an older device
            // does not drop the instance of the one now connected.
            if (mDevice == this) {
                mDevice = null;
            }
        }
    }

    public void setOnNotifyData(onNotifyData onNotifyData) {
        mOnNotifyData = onNotifyData;
    }

    public onNotifyData getOnNotifyData() {
        return mOnNotifyData;
    }

    public void setOnSettingUnit(OnSettingUnit onSettingUnit) {
        mOnSettingUnit = onSettingUnit;
    }

    public void setOnAlarmListener(OnAlarmListener onAlarmListener) {
        mOnAlarmListener = onAlarmListener;
    }

    public void setOnMcuParameterListener(OnMcuParameterListener listener) {
        // These listeners are stored on the BleDevice rather than here; with no device the call is
        // ignored.
        if (getBleDevice() != null) {
            getBleDevice().setOnMcuParameterListener(listener);
        }
    }

    public void setOnBleVersionListener(OnBleVersionListener listener) {
        if (getBleDevice() != null) {
            getBleDevice().setOnBleVersionListener(listener);
        }
    }

    /**
     * 血压计的数据
     */
    public interface onNotifyData {
        /**
         * 测量中的数据:dia 为袖带压力,sys 为 0
         *
         * @param decimal 小数位数
         * @param unit    0 mmHg, 1 kPa
         */
        void sphyDataNow(int dia, int sys, int decimal, int pul, int unit);

        /**
         * 测量结果
         */
        void sphyData(int dia, int sys, int decimal, int pul, int unit);

        /**
         * 错误码
         */
        void getErr(byte status);

        /**
         * 状态:0 开始测量, 1 停止测量, 2 开机, 3 关机
         */
        void getSphyCmd(byte cmd);

        /**
         * 收到的每一包原始数据(A7内容)
         */
        default void onData(byte[] hex) {
        }
    }

    /**
     * 语音报警设置结果
     */
    public interface OnAlarmListener {
        /**
         * @param result 0 成功, 1 失败, 2 不支持
         */
        void onAlarm(boolean isAlarm, int result);
    }
}

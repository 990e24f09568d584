/*
 * Turns the height meter's MCU frames into listener calls and builds the set-unit frame. A static
 * field keeps one instance per BleDevice. The base class hands frames to onNotifyData, which
 * filters them by device type, decodes them by their first byte and delivers every result on the
 * main thread. Listeners are read only when the posted callback runs, so clearing them, which a
 * disconnect does, silences callbacks that are still queued.
 */
package com.normevik.moduleheightmeter.ble;

import android.os.Handler;
import android.os.Looper;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnSettingUnit;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;

/**
 * 身高仪数据收发 (设备类型 CID 5, MCU透传即 A7 帧的内容)
 * <pre>
 * 身高仪 → APP [0x01, H1, H0, HD&lt;&lt;4 | HU]                       身高, 无体重
 * 身高仪 → APP [0x01, H1, H0, HD&lt;&lt;4 | HU, W1, W0, WD&lt;&lt;5 | WU]   身高与体重
 *                 H = 身高 × 10^HD, 单位 HU (0 cm, 1 inch, 2 ft-in 以 inch 发)
 *                 W = 体重 × 10^WD, 单位 WU (0 kg, 1 斤, 2 lb, 3 oz, 4 st, 5 g)
 * APP → 身高仪 [0x81, 身高单位, 体重单位]                        设置单位
 * 身高仪 → APP [0x82, 结果]                                    0 成功, 1 失败, 2 不支持
 * 身高仪 → APP [0xFF, 错误码]                                  测量失败
 * </pre>
 * (The same fields as the advertising meter's broadcast, after its packet number.) Data too short
 * or not known goes to {@link onNotifyData#onData(byte[])}.
 */
public class HeightDevice extends BaseBleDeviceData {
    private static final String TAG = HeightDevice.class.getName();
    public static final int TYPE = 5;

    static final int HEIGHT = 0x01;
    static final int SET_UNIT = 0x81;
    static final int SET_UNIT_RESULT = 0x82;
    static final int ERR = 0xFF;

    private static HeightDevice sHeightDevice;
    /**
     * The device type as two big-endian bytes, {0x00, 0x05}, passed with every frame that setUnit
     * sends.
     */
    private static final byte[] CID = {(byte) (TYPE >> 8), (byte) TYPE};

    private onNotifyData mOnNotifyData;
    private OnSettingUnit mOnSettingUnit;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whatever thread the data
     * arrives on.
     */
    private final Handler threadHandler = new Handler(Looper.getMainLooper());

    public interface onNotifyData {
        /**
         * 不能解析的数据
         */
        default void onData(byte[] values) {
        }

        /**
         * 测量失败
         */
        default void getErr(byte errCode) {
        }

        /**
         * 测量结果
         *
         * @param height0 身高 × 10^point1
         * @param point1  身高小数位
         * @param unit1   身高单位
         * @param weight0 体重 × 10^point2, 没有体重时 -1
         * @param point2  体重小数位, 没有体重时 -1
         * @param unit2   体重单位, 没有体重时 -1
         */
        default void height(int height0, int point1, byte unit1, int weight0, int point2, byte unit2) {
        }
    }

    /**
     * 同一个 BleDevice 返回同一个对象, 连接变了则换新对象
     */
    public static HeightDevice getInstance(BleDevice bleDevice) {
        synchronized (HeightDevice.class) {
            // Compared by reference: a different BleDevice object, even for the same device,
            // builds a fresh instance with no listeners.
            if (sHeightDevice == null || sHeightDevice.getBleDevice() != bleDevice) {
                sHeightDevice = new HeightDevice(bleDevice);
            }
            return sHeightDevice;
        }
    }

    private HeightDevice(BleDevice bleDevice) {
        super(bleDevice);
    }

    /**
     * 释放: 清除监听, 下次 getInstance 会新建
     */
    public void clear() {
        synchronized (HeightDevice.class) {
            mOnNotifyData = null;
            mOnSettingUnit = null;
            // The static field is dropped only if it still holds this instance, so clearing an old
            // instance cannot discard a newer one built for another BleDevice.
            if (sHeightDevice == this) {
                sHeightDevice = null;
            }
        }
    }

    @Override
    public void onDisConnected() {
        clear();
    }

    public void setOnNotifyData(onNotifyData onNotifyData) {
        mOnNotifyData = onNotifyData;
    }

    public void setOnSettingUnit(OnSettingUnit onSettingUnit) {
        mOnSettingUnit = onSettingUnit;
    }

    /**
     * 模块版本号与支持的单位由 {@link OnBleVersionListener} 返回
     */
    public void setOnBleVersionListener(OnBleVersionListener listener) {
        // The listener is kept on the BleDevice, not on this object; with no device it is ignored.
        if (getBleDevice() != null) {
            getBleDevice().setOnBleVersionListener(listener);
        }
    }

    public void getDeviceVersion() {
        sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()));
    }

    public void getSupportUnit() {
        sendData(new SendBleBean(BleSendCmdUtil.getInstance().getSupportUnit()));
    }

    /**
     * @param heightUnit 身高单位
     * @param weightUnit 体重单位
     */
    public void setUnit(int heightUnit, int weightUnit) {
        SendMcuBean bean = new SendMcuBean();
        // Each unit is cast to a byte, so only its low 8 bits are sent; the device answers with a
        // 0x82 frame, which reaches OnSettingUnit.
        bean.setHex(CID, new byte[]{(byte) SET_UNIT, (byte) heightUnit, (byte) weightUnit});
        sendData(bean);
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        if (type != TYPE || hex == null) {
            return;
        }
        BleLog.i(TAG, "接收到的数据:" + BleStrUtils.byte2HexStr(hex));
        // An empty array gives -1, which matches no command and falls through to onData.
        int cmd = hex.length > 0 ? hex[0] & 0xff : -1;
        if (cmd == HEIGHT && hex.length >= 4) {
            // Example: [0x01, 0x04, 0x57, 0x10] gives height 0x0457 = 1111, point 1 and unit 0,
            // that is 111.1 cm; with no bytes after index 3 the three weight fields are all -1.
            final int height = ((hex[1] & 0xff) << 8) | (hex[2] & 0xff);
            final int heightPoint = (hex[3] & 0xf0) >> 4;
            final byte heightUnit = (byte) (hex[3] & 0x0f);
            final int weight;
            final int weightPoint;
            final byte weightUnit;
            if (hex.length >= 7) {
                weight = ((hex[4] & 0xff) << 8) | (hex[5] & 0xff);
                // Example: the bytes 0x02, 0x8A, 0x20 give weight 650 and point (0x20 & 0xE0) >> 5
                // = 1, which with unit 0 reads as 65.0 kg.
                weightPoint = (hex[6] & 0xe0) >> 5;
                weightUnit = (byte) (hex[6] & 0x0f);
            } else {
                weight = -1;
                weightPoint = -1;
                weightUnit = -1;
            }
            runOnMainThread(() -> {
                if (mOnNotifyData != null) {
                    mOnNotifyData.height(height, heightPoint, heightUnit, weight, weightPoint, weightUnit);
                }
            });
        } else if (cmd == SET_UNIT_RESULT && hex.length >= 2) {
            runOnMainThread(() -> {
                if (mOnSettingUnit != null) {
                    mOnSettingUnit.getUnit(hex[1]);
                }
            });
        } else if (cmd == ERR && hex.length >= 2) {
            BleLog.i(TAG, "错误码:" + hex[1] + "=>测量失败");
            runOnMainThread(() -> {
                if (mOnNotifyData != null) {
                    mOnNotifyData.getErr(hex[1]);
                }
            });
        } else {
            // Also reached by a known command that is too short, such as a lone 0x82 or 0xFF byte.
            runOnMainThread(() -> {
                if (mOnNotifyData != null) {
                    mOnNotifyData.onData(hex);
                }
            });
        }
    }

    //切换主线程发送数据
    private void runOnMainThread(Runnable runnable) {
        // Runs at once when already on the main thread; from any other thread it posts to
        // threadHandler, so listeners always run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }
}

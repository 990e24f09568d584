/*
 * Parses notifications from the baby scale and builds the commands sent to it. Incoming frames
 * arrive through onNotifyData, are filtered by device type, decoded by their first byte and
 * forwarded on the main thread to the registered onNotifyData or OnSettingUnit listener. Outgoing
 * scale commands are wrapped with the type bytes in CID and sent as MCU pass-through, while
 * version and unit queries go out as plain BLE commands. One instance is kept per BleDevice, and a
 * disconnect clears both listeners and the cached instance.
 */
package com.normevik.modulebabyscale.ble;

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
 * 婴儿秤数据收发 (设备类型 CID 4, MCU透传即 A7 帧的内容)
 * <pre>
 * 秤 → APP [0x01 | 0x02, W2, W1, W0, D&lt;&lt;4 | U]  体重, 0x01 实时, 0x02 稳定(锁定):
 *                                            W2 最高位为 1 表示负数, 其余 23 位为 |体重| × 10^D, 单位 U
 *                                            (0 kg, 1 斤, 2 lb:oz 以 oz 发, 3 oz, 4 st:lb 以 lb 发, 5 g, 6 lb)
 * 秤 → APP [0x03, H1, H0, D&lt;&lt;4 | U]            身长 H = 身长 × 10^D, 单位 U (0 cm, 1 inch, 2 ft-in 以 inch 发)
 * APP → 秤 [0x81, 身长单位, 体重单位]            设置单位
 * 秤 → APP [0x82, 结果]                        0 成功, 1 失败, 2 不支持
 * APP → 秤 [0x83]                              去皮
 * 秤 → APP [0x84, 结果]                        0 成功, 1 失败, 2 不支持
 * APP → 秤 [0x85]                              锁定/解锁(切换)
 * 秤 → APP [0x86, 状态]                        1 已锁定, 0 已解锁
 * 秤 → APP [0xFF, 错误码]                      异常
 * </pre>
 * 长度不够或不认识的数据交给 {@link onNotifyData#onData(byte[])}。
 */
public class BabyDevice extends BaseBleDeviceData {
    private static final String TAG = BabyDevice.class.getName();
    /**
     * Compared against the type passed to onNotifyData; data for any other device type is ignored.
     */
    public static final int TYPE = 4;

    /**
     * hex[0] is masked to the range 0 to 255 before it is compared with these codes, so 0x81
     * through 0xFF match as positive ints.
     */
    static final int WEIGHT_NOW = 0x01;
    static final int WEIGHT = 0x02;
    static final int HEIGHT = 0x03;
    static final int SET_UNIT = 0x81;
    static final int SET_UNIT_RESULT = 0x82;
    static final int TARE = 0x83;
    static final int TARE_RESULT = 0x84;
    static final int HOLD = 0x85;
    static final int HOLD_RESULT = 0x86;
    static final int ERR = 0xFF;

    /**
     * Cached instance shared between pages. It is read and replaced only while holding the class
     * lock.
     */
    private static BabyDevice sBabyDevice;
    /**
     * Two-byte big-endian form of TYPE, here {0x00, 0x04}.
     */
    private static final byte[] CID = {(byte) (TYPE >> 8), (byte) TYPE};

    private onNotifyData mOnNotifyData;
    private OnSettingUnit mOnSettingUnit;
    /**
     * Used to move listener calls onto the main thread when a frame arrives on another thread.
     */
    private final Handler threadHandler = new Handler(Looper.getMainLooper());

    public interface onNotifyData {
        /**
         * 不能解析的数据
         */
        default void onData(byte[] data) {
        }

        /**
         * 稳定(锁定)的体重
         *
         * @param weight        体重 × 10^weightDecimal, 可为负
         * @param weightDecimal 小数位数
         * @param weightUnit    单位
         */
        default void getWeight(int weight, int weightDecimal, byte weightUnit) {
        }

        /**
         * 实时体重
         */
        default void getWeightNow(int weight, int weightDecimal, byte weightUnit) {
        }

        /**
         * 身长
         */
        default void getHeight(int height, int heightDecimal, byte heightUnit) {
        }

        /**
         * 去皮结果: 0 成功, 1 失败, 2 不支持
         */
        default void getTare(byte tare) {
        }

        /**
         * 秤的异常码
         */
        default void getErr(byte status) {
        }

        /**
         * 锁定状态: 1 已锁定, 0 已解锁
         */
        default void getHold(byte hold) {
        }
    }

    /**
     * 同一个 BleDevice 返回同一个对象, 连接变了则换新对象
     */
    public static BabyDevice getInstance(BleDevice bleDevice) {
        synchronized (BabyDevice.class) {
            // BleDevice objects are compared by reference. A different object, even for the same
            // scale, gets a fresh instance without the old listeners.
            if (sBabyDevice == null || sBabyDevice.getBleDevice() != bleDevice) {
                sBabyDevice = new BabyDevice(bleDevice);
            }
            return sBabyDevice;
        }
    }

    private BabyDevice(BleDevice bleDevice) {
        super(bleDevice);
    }

    /**
     * 释放: 清除监听, 下次 getInstance 会新建
     */
    public void clear() {
        synchronized (BabyDevice.class) {
            mOnNotifyData = null;
            mOnSettingUnit = null;
            // The cache is cleared only if it still points to this instance. Clearing an older
            // instance therefore cannot discard a newer one made for another connection.
            if (sBabyDevice == this) {
                sBabyDevice = null;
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
        // Without a BleDevice the listener is silently not registered.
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
     * @param heightUnit 身长单位
     * @param weightUnit 体重单位
     */
    public void setUnit(int heightUnit, int weightUnit) {
        sendMcu(new byte[]{(byte) SET_UNIT, (byte) heightUnit, (byte) weightUnit});
    }

    /**
     * 去皮
     */
    public void setTare() {
        sendMcu(new byte[]{(byte) TARE});
    }

    /**
     * 锁定/解锁当前读数
     */
    public void setHold() {
        sendMcu(new byte[]{(byte) HOLD});
    }

    /**
     * SendMcuBean frames the payload together with CID before it is sent.
     */
    private void sendMcu(byte[] payload) {
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(CID, payload);
        sendData(bean);
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        // Frames for other device types, and null data, are dropped entirely rather than passed to
        // onData.
        if (type != TYPE || hex == null) {
            return;
        }
        BleLog.i(TAG, "接收到的数据:" + BleStrUtils.byte2HexStr(hex));
        // An empty array gives -1, which matches no command and ends up in onData.
        int cmd = hex.length > 0 ? hex[0] & 0xff : -1;
        if ((cmd == WEIGHT_NOW || cmd == WEIGHT) && hex.length >= 5) {
            // Clears the sign bit and joins three bytes big-endian. Example [0x02, 0x80, 0x01,
            // 0x2C, 0x20]: value 0x012C = 300, the sign bit is set so weight = -300, decimal 2,
            // unit 0, which is a stable reading of -3.00 kg.
            int value = ((hex[1] & 0x7f) << 16) | ((hex[2] & 0xff) << 8) | (hex[3] & 0xff);
            final int weight = (hex[1] & 0x80) != 0 ? -value : value;
            final int decimal = (hex[4] & 0xf0) >> 4;
            final byte unit = (byte) (hex[4] & 0x0f);
            // The listener is read inside the runnable, so a listener cleared before a posted
            // runnable runs receives nothing.
            runOnMainThread(() -> {
                if (mOnNotifyData != null) {
                    if (cmd == WEIGHT) {
                        mOnNotifyData.getWeight(weight, decimal, unit);
                    } else {
                        mOnNotifyData.getWeightNow(weight, decimal, unit);
                    }
                }
            });
        } else if (cmd == HEIGHT && hex.length >= 4) {
            // Unsigned 16-bit value with no sign bit. Example [0x03, 0x02, 0x3A, 0x10]: 0x023A =
            // 570, decimal 1, unit 0, which is 57.0 cm.
            final int height = ((hex[1] & 0xff) << 8) | (hex[2] & 0xff);
            final int decimal = (hex[3] & 0xf0) >> 4;
            final byte unit = (byte) (hex[3] & 0x0f);
            runOnMainThread(() -> {
                if (mOnNotifyData != null) {
                    mOnNotifyData.getHeight(height, decimal, unit);
                }
            });
        } else if (cmd == SET_UNIT_RESULT && hex.length >= 2) {
            // Unit-setting results go to the separate OnSettingUnit listener, not to onNotifyData.
            runOnMainThread(() -> {
                if (mOnSettingUnit != null) {
                    mOnSettingUnit.getUnit(hex[1]);
                }
            });
        } else if (cmd == TARE_RESULT && hex.length >= 2) {
            runOnMainThread(() -> {
                if (mOnNotifyData != null) {
                    mOnNotifyData.getTare(hex[1]);
                }
            });
        } else if (cmd == HOLD_RESULT && hex.length >= 2) {
            runOnMainThread(() -> {
                if (mOnNotifyData != null) {
                    mOnNotifyData.getHold(hex[1]);
                }
            });
        } else if (cmd == ERR && hex.length >= 2) {
            runOnMainThread(() -> {
                if (mOnNotifyData != null) {
                    mOnNotifyData.getErr(hex[1]);
                }
            });
        } else {
            // Unknown codes end up here, and so do known commands whose frames are too short to
            // decode.
            runOnMainThread(() -> {
                if (mOnNotifyData != null) {
                    mOnNotifyData.onData(hex);
                }
            });
        }
    }

    private void runOnMainThread(Runnable runnable) {
        // On the main thread the callback runs synchronously inside onNotifyData; on any other
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }
}

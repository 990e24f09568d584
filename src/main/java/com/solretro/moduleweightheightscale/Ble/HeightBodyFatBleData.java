/*
 * Turns data frames from the height body fat scale into calls on one OnHeightBodyFatDataCallback.
 * init builds the single instance for a connected BleDevice and registers it there as the version
 * listener, so the version and unit lists reach the same callback. onNotifyData takes only frames
 * of this CID and checks the command byte and the minimum frame length. It then reads unsigned
 * bytes and big-endian 16-bit values at fixed offsets. Nothing is delivered while no callback is
 * set.
 */
package com.solretro.moduleweightheightscale.Ble;

import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;

import java.util.List;

/**
 * 身高体脂秤业务类(CID 38)。设备数据走 A7 透传,第一个字节是命令,多字节数值大端:
 * <pre>
 * 0x01 体重:     01 | 体重(2) | 单位 | 模式 | 锁定状态 | 用户
 * 0x02 身高:     02 | 身高(2) | 单位 | 模式 | 用户
 * 0x03 体脂1:    03 | 单位 | 性别 | 年龄 | 身高 | 模式 | 电极 | 体重(2)
 * 0x04 体脂2:    04 | 同 0x03
 * 0x05 体脂率:   05 | 体脂(2) | 心率单位 | 单位 | 模式 | 用户
 * 0x06 婴儿体重: 06 | 单位 | 月 | 日 | 体重(2) | 年龄 | 模式 | 用户
 * 0x07 MCU 请求用户信息: 07
 * 0x08 温度:     08 | 温度(2, 有符号) | 年-2000 | 月 | 日 | 时
 * 0x09 心率:     09 | 心率 | 是否有心率 | 完成
 * 0x0A 测量完成: 0A | 连接状态
 * 0x0B ADC:      0B | 使能 | ADC(2) | 硬件 | 电量 | 充电状态
 * 0x0C 设备状态: 0C | 硬件状态 | 协议 | 固件版本 | 电量 | 存储条数 | 模式
 * 0x0D 语音:     0D | 语音
 * 0x0E 错误:     0E | 错误码
 * 0x0F MCU 结果: 0F | 类型 | 结果
 * </pre>
 * 长度不够的帧丢弃。模块版本号和支持的单位(A6 0x0E, 0x2C)由 BleDevice 解析后转到 onVersion / onSupportUnitList。
 */
public class HeightBodyFatBleData extends BaseBleDeviceData implements OnBleVersionListener {
    private static final String TAG = HeightBodyFatBleData.class.getName();
    public static final int CID = 38;
    private static HeightBodyFatBleData sInstance;
    private OnHeightBodyFatDataCallback mCallback;

    private HeightBodyFatBleData(BleDevice bleDevice) {
        super(bleDevice);
        // Registering here routes the device's version and supported-unit results to onBmVersion
        // and onSupportUnit.
        bleDevice.setOnBleVersionListener(this);
    }

    /**
     * 连接(发现服务)后用这个设备初始化
     */
    public static void init(BleDevice bleDevice) {
        sInstance = new HeightBodyFatBleData(bleDevice);
    }

    /**
     * init 之前为 null
     */
    public static HeightBodyFatBleData getInstance() {
        return sInstance;
    }

    public void setOnHeightBodyFatDataCallback(OnHeightBodyFatDataCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        // Frames for other CIDs, empty frames and frames that arrive while no callback is set are
        // dropped, not queued.
        if (type != CID || hex == null || hex.length == 0 || mCallback == null) {
            return;
        }
        BleLog.i(TAG, "身高体脂数据:" + BleStrUtils.byte2HexStr(hex));
        int cmd = u8(hex, 0);
        // Minimum frame length per command byte, taken from the layouts above. For example, 0x01
        // needs 7 bytes: command, weight (2), unit, mode, lock status and user. Index 0 is not a
        // command.
        int[] length = {0, 7, 6, 9, 9, 7, 9, 1, 7, 4, 2, 7, 7, 2, 2, 3};
        // Command 0 and commands above 0x0F are rejected before the table is indexed. The switch
        // below therefore only sees 0x01 to 0x0F, and every offset it reads lies inside the frame.
        // Longer frames are accepted, and their extra bytes are ignored.
        if (cmd >= length.length || cmd == 0 || hex.length < length[cmd]) {
            BleLog.e(TAG, "未知或长度不对的帧,丢弃");
            return;
        }
        switch (cmd) {
            case 0x01:
                // A weight of 0x01 0xF4 in bytes 1 and 2 reads as 500. The value is passed on raw;
                // the unit byte is not applied to it.
                mCallback.onWeight(u16(hex, 1), u8(hex, 3), u8(hex, 4), u8(hex, 5), u8(hex, 6));
                break;
            case 0x02:
                mCallback.onHeight(u16(hex, 1), u8(hex, 3), u8(hex, 4), u8(hex, 5));
                break;
            case 0x03:
                mCallback.onBodyfat1(u8(hex, 1), u8(hex, 2), u8(hex, 3), u8(hex, 4), u8(hex, 5), u8(hex, 6), u16(hex, 7));
                break;
            case 0x04:
                mCallback.onBodyfat2(u8(hex, 1), u8(hex, 2), u8(hex, 3), u8(hex, 4), u8(hex, 5), u8(hex, 6), u16(hex, 7));
                break;
            case 0x05:
                mCallback.onWeightBodyFat(u16(hex, 1), u8(hex, 3), u8(hex, 4), u8(hex, 5), u8(hex, 6));
                break;
            case 0x06:
                // In this frame the unit comes before the weight, so the 16-bit weight is read at
                // offset 4.
                mCallback.onWeightBaby(u8(hex, 1), u8(hex, 2), u8(hex, 3), u16(hex, 4), u8(hex, 6), u8(hex, 7), u8(hex, 8));
                break;
            case 0x07:
                mCallback.onMcuRequestUser();
                break;
            case 0x08:
                // The cast to short makes the temperature signed: bytes 0xFF 0x9C read as 65436 by
                // u16 and become -100. The year byte is added to 2000, so 30 gives 2030.
                mCallback.onTEMP((short) u16(hex, 1), u8(hex, 3) + 2000, u8(hex, 4), u8(hex, 5), u8(hex, 6));
                break;
            case 0x09:
                mCallback.onHeart(u8(hex, 1), u8(hex, 2), u8(hex, 3));
                break;
            case 0x0A:
                mCallback.onFinish(u8(hex, 1));
                break;
            case 0x0B:
                mCallback.onAdc(u8(hex, 1), u16(hex, 2), u8(hex, 4), u8(hex, 5), u8(hex, 6));
                break;
            case 0x0C:
                mCallback.onDeviceStatus(u8(hex, 1), u8(hex, 2), u8(hex, 3), u8(hex, 4), u8(hex, 5), u8(hex, 6));
                break;
            case 0x0D:
                mCallback.onVoice(u8(hex, 1));
                break;
            case 0x0E:
                mCallback.onError(u8(hex, 1));
                break;
            case 0x0F:
                mCallback.onMcuResult(u8(hex, 1), u8(hex, 2));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBmVersion(String version) {
        if (mCallback != null) {
            mCallback.onVersion(version);
        }
    }

    @Override
    public void onSupportUnit(List<SupportUnitBean> list) {
        if (mCallback != null) {
            mCallback.onSupportUnitList(list);
        }
    }

    private static int u8(byte[] b, int i) {
        // Masks to 0..255, so byte 0xC8 gives 200 rather than -56.
        return b[i] & 0xff;
    }

    private static int u16(byte[] b, int i) {
        // Big-endian: the byte at i is the high byte, so 0x01, 0x2C gives 300.
        return (u8(b, i) << 8) | u8(b, i + 1);
    }

    /**
     * 身高体脂秤的数据回调
     */
    public interface OnHeightBodyFatDataCallback {
        void onVoice(int voice);

        void onDeviceStatus(int hardwareStatus, int protocol, int firmwareVersion, int electricity, int numberOfSave, int mode);

        void onWeight(int weight, int unit, int model, int lockStatus, int users);

        void onHeight(int height, int unit, int model, int users);

        void onBodyfat1(int unit, int sex, int age, int height, int model, int electrode, int weight);

        void onBodyfat2(int unit, int sex, int age, int height, int model, int electrode, int weight);

        void onWeightBodyFat(int bodyfat, int HeartUnit, int unit, int model, int users);

        void onWeightBaby(int unit, int month, int day, int weight, int age, int model, int users);

        void onMcuRequestUser();

        void onTEMP(int temperature, int year, int month, int day, int hour);

        void onHeart(int heart, int isHeart, int finish);

        void onFinish(int connectStatus);

        void onAdc(int enable, int adc, int hardware, int batteryCapacity, int chargingStatus);

        void onSupportUnitList(List<SupportUnitBean> supportUnitBeans);

        void onError(int code);

        void onVersion(String version);

        void onMcuResult(int type, int code);
    }
}

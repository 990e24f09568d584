/*
 * Decodes the infrared thermometer's pass-through frames and hands the fields to two listeners.
 * init builds a fresh static instance for each connected BleDevice, replacing any earlier one, and
 * getInstance returns the last one built. onNotifyData keeps only frames with the thermometer's
 * CID and switches on the unsigned first byte. For the three data frames it checks the exact
 * length, splits each flag byte into 0/1 bits and joins big-endian pairs before calling the UI
 * listener. The emissivity and shutdown replies go to the result listener, and the alarm reply is
 * only logged.
 */
package zalvotia.net.moduleinfraredtemp.Ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.modulebase.utils.L;

/**
 * 红外测温仪协议,MCU透传(A7帧)的内容,CID 0x0020(类型32)。
 * 温度值是16位大端无符号数(绝对值),符号、小数位另给;单位 0 ℃, 1 ℉。
 * <pre>
 * 测温仪 -> App
 *   01 F M MF MH ML SF SH SL E T   状态: F 位0 保持(0 扫描) 位1 ℉ 位2 激光 位3 背光 位4 低电
 *                                  位5 高温报警 位6 低温报警 位7 手电筒; M 模式(1 MAX 2 AVG 3 MIN
 *                                  4 DIF 5 LAL 6 HAL 7 E); MF/SF 主/副显示 位0 有值 位1 负 位2 一位小数;
 *                                  E 发射率(百分比); T 自动关机时间(0 不关机)
 *   02 H DF DH DL RH EF EH EL      状态1: H 保持; 露点 D、环境温度 E (F 位0 负 位1 一位小数,
 *                                  值 FFFF 为无); RH 湿度 %(FF 为无)
 *   03 E T HF HH HL LF LH LL       参数: 发射率、自动关机、高/低温报警值(整数度, F 位0 负 位1 ℉)
 *   04 R / 05 R / 06 R             设置发射率 / 自动关机 / 报警值的回复, R 0 成功
 * App -> 测温仪: 见 BleDataCmdUtils (81 按键, 82 查询参数, 83 发射率, 84 自动关机, 85 报警值)
 * </pre>
 * 其他 CID 或长度不对的帧丢弃。
 */
public class HpInfraredTempBleDeviceData extends BaseBleDeviceData {
    private static final String TAG = HpInfraredTempBleDeviceData.class.getName();
    private static final int CMD_STATUS = 0x01;
    private static final int CMD_STATUS1 = 0x02;
    private static final int CMD_PARAMETER = 0x03;
    private static final int CMD_EMISSIVITY_RESULT = 0x04;
    private static final int CMD_SHUTDOWN_RESULT = 0x05;
    private static final int CMD_ALARM_RESULT = 0x06;

    /**
     * Replaced on every init; nothing in this class sets it back to null.
     */
    private static HpInfraredTempBleDeviceData sInstance;
    /**
     * Either listener may be null; frames for a missing listener are dropped, not buffered.
     */
    private BleUICallback mBleUICallback;
    private BleResultCallBack mBleResultCallBack;

    /**
     * 连接上的测温仪,未连接过时为 null
     */
    public static HpInfraredTempBleDeviceData getInstance() {
        return sInstance;
    }

    public static void init(BleDevice bleDevice) {
        sInstance = new HpInfraredTempBleDeviceData(bleDevice);
    }

    private HpInfraredTempBleDeviceData(BleDevice bleDevice) {
        super(bleDevice);
    }

    public void setBleUICallback(BleUICallback bleUICallback) {
        mBleUICallback = bleUICallback;
    }

    public void setBleResultCallBack(BleResultCallBack bleResultCallBack) {
        mBleResultCallBack = bleResultCallBack;
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        // The two-byte minimum also guarantees hex[1] for the one-byte result replies, which have
        // no length check of their own.
        if (type != BleDataCmdUtils.CID || hex == null || hex.length < 2) {
            return;
        }
        L.i(TAG, "接收:" + BleStrUtils.byte2HexStr(hex));
        // Masked so codes compare as 0..255; codes with no case are ignored.
        switch (hex[0] & 0xff) {
            case CMD_STATUS:
                // Exactly 11 bytes: command, F, M, MF, MH, ML, SF, SH, SL, E, T.
                if (hex.length == 11 && mBleUICallback != null) {
                    int f = hex[1] & 0xff;
                    int mf = hex[3] & 0xff;
                    int sf = hex[6] & 0xff;
                    // Each flag bit becomes its own 0/1 argument, lowest bit first; F = 0x06 gives
                    // hold 0, ℉ 1, laser 1 and the rest 0, while the main value comes from bytes
                    // 4-5 and the sub value from 7-8.
                    mBleUICallback.onDeviceStatus(f & 1, f >> 1 & 1, f >> 2 & 1, f >> 3 & 1, f >> 4 & 1,
                            f >> 5 & 1, f >> 6 & 1, f >> 7 & 1, hex[2] & 0xff,
                            mf & 1, mf >> 1 & 1, mf >> 2 & 1, sf & 1, sf >> 1 & 1, sf >> 2 & 1,
                            u16(hex, 4), u16(hex, 7), hex[9] & 0xff, hex[10] & 0xff);
                }
                break;
            case CMD_STATUS1:
                // Exactly 9 bytes; a raw FFFF value or humidity FF reaches the listener as 65535
                // or 255, which the listener must treat as no reading.
                if (hex.length == 9 && mBleUICallback != null) {
                    int df = hex[2] & 0xff;
                    int ef = hex[6] & 0xff;
                    mBleUICallback.onDeviceStatus1(hex[1] & 0xff, df & 1, df >> 1 & 1, u16(hex, 3),
                            hex[5] & 0xff, ef & 1, ef >> 1 & 1, u16(hex, 7));
                }
                break;
            case CMD_PARAMETER:
                // Also exactly 9 bytes: emissivity, shutdown time, then a flag and a 2-byte
                // magnitude for the high and then the low alarm.
                if (hex.length == 9 && mBleUICallback != null) {
                    int hf = hex[3] & 0xff;
                    int lf = hex[6] & 0xff;
                    mBleUICallback.onDeviceParameter(hex[1] & 0xff, hex[2] & 0xff, hf & 1, hf >> 1 & 1,
                            lf & 1, lf >> 1 & 1, u16(hex, 4), u16(hex, 7));
                }
                break;
            case CMD_EMISSIVITY_RESULT:
                if (mBleResultCallBack != null) {
                    // Only the first result byte is read.
                    mBleResultCallBack.onEmissivityResult(hex[1] & 0xff);
                }
                break;
            case CMD_SHUTDOWN_RESULT:
                if (mBleResultCallBack != null) {
                    mBleResultCallBack.onShutDownResult(hex[1] & 0xff);
                }
                break;
            case CMD_ALARM_RESULT:
                // 报警值设置的回复:界面不等待它(BleAlarmResultCallBack 没有使用者),只记录
                L.i(TAG, "报警值设置结果:" + (hex[1] & 0xff));
                break;
        }
    }

    private static int u16(byte[] hex, int index) {
        // 0x01 0x2C gives 300; sign and decimal point come from the separate flag bits.
        return ((hex[index] & 0xff) << 8) | (hex[index + 1] & 0xff);
    }
}

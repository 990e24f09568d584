/*
 * Parses the notifications of one connected eight-electrode scale and drives its measurement
 * callbacks. Frames arrive one at a time through onNotifyData; weight, impedance and heart-rate
 * frames fill a single pending EightBodyFatBean, and the finish frame hands that bean to the data
 * callback and starts over. The static instance created by init is the one the pages talk to, and
 * it is cleared again on disconnect.
 */
package zalvotia.net.eightscale.ble;

import zalvotia.net.eightscale.EightBodyFatBean;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.modulebase.utils.L;

import java.math.BigDecimal;

/**
 * 八电极体脂秤协议,MCU透传(A7帧)的内容,CID 0x0013(类型19)。
 * <pre>
 * 秤 -> App
 *   01 W2 W1 W0 DU   实时体重: W 为24位大端无符号数,DU 高4位小数位数 D,低4位单位 U
 *                    (0 kg, 1 斤, 4 st:lb, 6 lb);重量 = W / 10^D,st:lb 时以 lb 计
 *   02 W2 W1 W0 DU   稳定体重,格式同上
 *   03 PART Z1 Z0    一段阻抗(欧姆,16位大端,0 为测量失败);PART: 1 全身, 2 左手, 3 右手,
 *                    4 左脚, 5 右脚, 6 双手, 7 双脚
 *   04 HR            心率(BPM),0 为没有测到
 *   05 ARITH         测量结束;ARITH 为算法标识,0 表示阻抗不能用于体脂算法
 *   82 RESULT        设置单位的回复: 0 成功, 其他 失败
 * App -> 秤
 *   81 UNIT          设置单位
 * </pre>
 * A measurement collects frames 01..04 into one EightBodyFatBean and hands it over on 05; frames of
 * another CID or of a wrong length are dropped.
 */
public class EightBodyFatBleDeviceData extends BaseBleDeviceData {
    private static final String TAG = EightBodyFatBleDeviceData.class.getName();
    private static final int CID = 0x0013;
    private static final int CMD_WEIGHT = 0x01;
    private static final int CMD_WEIGHT_STABLE = 0x02;
    private static final int CMD_IMPEDANCE = 0x03;
    private static final int CMD_HEART_RATE = 0x04;
    private static final int CMD_FINISH = 0x05;
    private static final int CMD_SET_UNIT = 0x81;
    private static final int CMD_SET_UNIT_RESULT = 0x82;

    private static EightBodyFatBleDeviceData sInstance;

    /**
     * Measurement in progress; created by the first weight frame and reset to null by the finish
     * frame or a disconnect.
     */
    private EightBodyFatBean mBean;
    private EightBodyFatDataCallback mEightBodyFatDataCallback;
    private EightBodyFatSetUnitCallback mEightBodyFatSetUnitCallback;

    /**
     * 连接上的秤,未连接时为 null
     */
    public static EightBodyFatBleDeviceData getInstance() {
        return sInstance;
    }

    /**
     * Replaces any earlier instance; callbacks set on the old one are not carried over.
     */
    public static void init(BleDevice bleDevice) {
        sInstance = new EightBodyFatBleDeviceData(bleDevice);
    }

    private EightBodyFatBleDeviceData(BleDevice bleDevice) {
        super(bleDevice);
    }

    public void setEightBodyFatDataCallback(EightBodyFatDataCallback callback) {
        mEightBodyFatDataCallback = callback;
    }

    public void setmEightBodyFataSetUnitCallback(EightBodyFatSetUnitCallback callback) {
        mEightBodyFatSetUnitCallback = callback;
    }

    /**
     * 设置秤的单位
     *
     * @param unit 0 kg, 1 斤, 4 st:lb, 6 lb
     */
    public void setWeightUnit(int unit) {
        SendMcuBean bean = new SendMcuBean();
        // The CID is split into its high and low byte (00 13) and sent with the command and unit
        // bytes, e.g. 81 06 for lb.
        bean.setHex(new byte[]{(byte) (CID >> 8), (byte) CID}, new byte[]{(byte) CMD_SET_UNIT, (byte) unit});
        sendData(bean);
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        // Every command carries at least one byte after the command byte, so shorter frames are
        // dropped before hex[1] is read.
        if (type != CID || hex == null || hex.length < 2) {
            return;
        }
        L.i(TAG, "接收:" + BleStrUtils.byte2HexStr(hex));
        int cmd = hex[0] & 0xff;
        switch (cmd) {
            case CMD_WEIGHT:
            case CMD_WEIGHT_STABLE:
                // Real-time and stable weights both overwrite the same bean, so the last weight
                // before the finish frame is the one kept.
                if (hex.length != 5) {
                    return;
                }
                if (mBean == null) {
                    mBean = new EightBodyFatBean();
                }
                // Example: DU 0x16 gives point 1 and unit 6, and with W 00 02 BC (700) the weight
                // text is "70.0".
                int point = (hex[4] & 0xff) >> 4;
                int unit = hex[4] & 0x0f;
                mBean.setWeightUnit(unit);
                mBean.setWeightPoint(point);
                mBean.setWeight(getWeight(hex, unit, point));
                if (mEightBodyFatDataCallback != null) {
                    mEightBodyFatDataCallback.onWeight(mBean.getWeight(), unit, cmd == CMD_WEIGHT_STABLE);
                }
                break;
            case CMD_IMPEDANCE:
                // An impedance frame before any weight frame has no bean to land in and is
                // dropped.
                if (hex.length != 4 || mBean == null) {
                    return;
                }
                setImpedance(mBean, hex[1] & 0xff, ((hex[2] & 0xff) << 8) | (hex[3] & 0xff));
                break;
            case CMD_HEART_RATE:
                if (mBean != null) {
                    mBean.setHeartRate(hex[1] & 0xff);
                }
                break;
            case CMD_FINISH:
                // A finish without any weight frame still reports an (empty) measurement, so the
                // page can tell the user no weight came.
                EightBodyFatBean bean = mBean == null ? new EightBodyFatBean() : mBean;
                bean.setArithmetic(hex[1] & 0xff);
                // Cleared before the callback so the next measurement begins with an empty bean.
                mBean = null;
                if (mEightBodyFatDataCallback != null) {
                    mEightBodyFatDataCallback.onMeasureFinish(bean);
                }
                break;
            case CMD_SET_UNIT_RESULT:
                if (mEightBodyFatSetUnitCallback != null) {
                    // The raw byte is compared with 0; any other result code counts as failure.
                    if (hex[1] == 0) {
                        mEightBodyFatSetUnitCallback.onSuccess();
                    } else {
                        mEightBodyFatSetUnitCallback.onFail();
                    }
                }
                break;
        }
    }

    /**
     * 体重文字: 按小数位数,st:lb 单位时为 "st:lb"
     */
    private static String getWeight(byte[] hex, int unit, int point) {
        // 24-bit big-endian count; BigDecimal.valueOf(raw, point) divides by 10^point exactly,
        // e.g. 700 with point 1 is 70.0, and toPlainString keeps the trailing zero.
        int raw = ((hex[1] & 0xff) << 16) | ((hex[2] & 0xff) << 8) | (hex[3] & 0xff);
        BigDecimal weight = BigDecimal.valueOf(raw, point);
        if (unit == 4) {
            return UnitUtil.stLb(weight.floatValue());
        }
        return weight.toPlainString();
    }

    /**
     * Example: frame 03 02 01 F4 stores 500 ohm as the left hand; a part outside 1..7 is ignored.
     */
    private static void setImpedance(EightBodyFatBean bean, int part, int impedance) {
        switch (part) {
            case 1:
                bean.setAdcRightBody(impedance);
                break;
            case 2:
                bean.setAdcLeftHand(impedance);
                break;
            case 3:
                bean.setAdcRightHand(impedance);
                break;
            case 4:
                bean.setAdcLeftFoot(impedance);
                break;
            case 5:
                bean.setAdcRightFoot(impedance);
                break;
            case 6:
                bean.setAdcHand(impedance);
                break;
            case 7:
                bean.setAdcFoot(impedance);
                break;
        }
    }

    @Override
    public void onDisConnected() {
        mBean = null;
        // Clears the static instance only if it is still this one, so a late disconnect of an
        // older device does not drop a newer instance created by init.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    public interface EightBodyFatDataCallback {
        /**
         * @param stable true:稳定体重
         */
        void onWeight(String weight, int unit, boolean stable);

        /**
         * 测量结束
         */
        void onMeasureFinish(EightBodyFatBean bean);
    }

    public interface EightBodyFatSetUnitCallback {
        void onSuccess();

        void onFail();
    }
}

/*
 * Turns the advertising packets of a scale that never connects into weight callbacks on the main
 * thread. Both entry points share one singleton and one last-packet-number field, so a packet is
 * parsed only when its number differs from the one either path saw last. One entry point takes the
 * decrypted 10-byte module data and the other takes plain manufacturer data. Each new packet has
 * its big-endian weight and impedance assembled, then weightData decodes the flag byte, formats
 * the weight text and posts everything to the registered listener. testStatus simply forwards to
 * the listener's own testStatus on the main thread.
 */
package zalvotia.net.modulebroadcastscale.BroadcastScale;

import android.os.Handler;
import android.os.Looper;

import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;

import zalvotia.net.modulebroadcastscale.Util.UnitUtil;

import java.util.Locale;

/**
 * 广播秤数据解析:秤不连接,每个测量阶段都放在广播里。
 * <p>
 * 广播模块的数据(MainModel 校验并解密后交给 {@link #onNotifyData}), 10 bytes:
 * <pre>
 * [0]    包号 N(明文;同一包重复广播时不变,只解析一次)
 * [1]    状态: 0 称重中, 1 测阻抗中, 2 阻抗成功, 3 阻抗失败, 0xFF 测量结束
 * [2-3]  重量(大端,去掉小数点的整数; st:lb 时为 lb)
 * [4]    bit7 负数, bit6 稳定, bit5-4 小数位, bit3-0 单位(0 kg, 1 斤, 4 st:lb, 6 lb)
 * [5-6]  阻抗(大端; 0 或 0xFFFF 为没有)
 * [7]    算法编号(1 通用算法, 2 和泰算法; 0 不计算)
 * [8]    bit7-4 算法版本, bit3-0 秤上算法的返回码(0 正常)
 * [9]    bit7-4 分度值(最后一位的 1、2 或 5), bit3-0 秤支持的单位(bit0 kg, bit1 斤, bit2 lb, bit3 st:lb)
 * </pre>
 * 普通广播(乐福一类的秤,不加密,厂商数据 >= 15 bytes, [6-7] 为 0x0002, 见 {@link #onNotifyDataLeaOne}):
 * <pre>
 * [8]     包号 N
 * [9]     状态(同上)
 * [10-11] 重量(大端)
 * [12]    同上 [4]
 * [13-14] 阻抗(大端)
 * </pre>
 * 这种秤不带算法编号(按通用算法 1 算)、算法返回码、分度值和单位表(都为 0)。
 */
public class BroadcastScaleDeviceData {
    private static final String TAG = BroadcastScaleDeviceData.class.getName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BroadcastScaleDeviceData instance;

    /**
     * The listener is read inside each posted runnable, not when posting, so a listener cleared or
     * replaced in between receives nothing or the new one gets the call.
     */
    private onNotifyData mOnNotifyData;
    /**
     * 上一个解析过的包号,-1 为还没有
     */
    private int mOldNumberId = -1;
    /**
     * Bound to the main looper so work posted from a Bluetooth thread runs on the UI thread.
     */
    private final Handler threadHandler = new Handler(Looper.getMainLooper());

    /**
     * 测量回调,在主线程
     */
    public interface onNotifyData {
        /**
         * 收到一个校验通过的包(包括重复的)
         */
        void testStatus();

        /**
         * @param statusBfr                0 称重中, 1 测阻抗中, 2 阻抗成功, 3 阻抗失败, 255 测量结束
         * @param unitSupport              秤支持的单位(位)
         * @param weightUnit               单位编号
         * @param unitStr                  单位文字
         * @param weightPoint              小数位
         * @param precision                分度值
         * @param sign                     1 负数
         * @param Stabilized               1 稳定
         * @param weightStr                重量文字(不带负号)
         * @param devAlgosAdc              阻抗
         * @param devAlgosAdc_lo_fact      算法编号
         * @param devAlgosAdc_hi_fact      算法版本
         * @param devAlgosAdc_algos_return 秤上算法的返回码
         * @param isend                    测量结束且重量稳定
         */
        void getWeightData(int statusBfr, int unitSupport, int weightUnit, String unitStr, int weightPoint, int precision, int sign, int Stabilized, String weightStr, int devAlgosAdc, int devAlgosAdc_lo_fact, int devAlgosAdc_hi_fact, int devAlgosAdc_algos_return, boolean isend);
    }

    private BroadcastScaleDeviceData() {
    }

    public static BroadcastScaleDeviceData getInstance() {
        // The outer check skips locking once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (BroadcastScaleDeviceData.class) {
                if (instance == null) {
                    instance = new BroadcastScaleDeviceData();
                }
            }
        }
        return instance;
    }

    public void setOnNotifyData(onNotifyData onNotifyData) {
        mOnNotifyData = onNotifyData;
    }

    /**
     * 收到校验通过的包,重新计时
     */
    public void testStatus() {
        // Goes through the same main-thread hop as the weight callback, running inline when
        // already on the main thread.
        runOnMainThread(() -> {
            if (mOnNotifyData != null) {
                mOnNotifyData.testStatus();
            }
        });
    }

    /**
     * 广播模块的数据(已解密)
     *
     * @param data 10 bytes, 见类说明
     * @param type 数据的协议(广播秤只有 0x10001 一种)
     */
    public void onNotifyData(byte[] data, int type) {
        // Null or short data is dropped before the packet number is recorded, so it cannot block a
        // later valid packet that carries the same number.
        if (data == null || data.length < 10) {
            return;
        }
        BleLog.i(TAG, "广播秤数据(" + type + "):" + BleStrUtils.byte2HexStr(data));
        // A repeat of the last number stops here, so a scale advertising the same packet many
        // times yields one callback.
        if (!isNewPacket(data[0])) {
            return;
        }
        // Masking with 0xff stops bytes above 0x7F from sign-extending; bytes 0x1A 0x2C give
        // 0x1A2C = 6700, which two decimal places later turn into 67.00.
        int weight = (data[2] & 0xff) << 8 | data[3] & 0xff;
        // Impedance is passed through as read, including the 0 and 0xFFFF values that mean none.
        int adc = (data[5] & 0xff) << 8 | data[6] & 0xff;
        int unitSupport = data[9] & 0x0f;
        // Byte 9 = 0x25, for example, gives precision 2 and unitSupport 5, meaning kg and lb.
        int precision = (data[9] & 0xf0) >> 4;
        int hiFact = (data[8] & 0xf0) >> 4;
        int algosReturn = data[8] & 0x0f;
        // The status is masked to 0..255 so the end marker arrives as 255, not -1; the flag byte
        // goes raw and is split in weightData.
        weightData(data[1] & 0xff, weight, data[4], adc, data[7] & 0xff, hiFact, algosReturn, precision, unitSupport);
    }

    /**
     * 普通广播(不加密)的厂商数据
     *
     * @param data 厂商数据, >= 15 bytes, 见类说明
     */
    public void onNotifyDataLeaOne(byte[] data) {
        // At least 15 bytes are needed because the last field read ends at index 14.
        if (data == null || data.length < 15) {
            return;
        }
        BleLog.i(TAG, "普通广播秤数据:" + BleStrUtils.byte2HexStr(data));
        // The number here sits at index 8 but is compared against the same stored value as the
        // module path.
        if (!isNewPacket(data[8])) {
            return;
        }
        int weight = (data[10] & 0xff) << 8 | data[11] & 0xff;
        int adc = (data[13] & 0xff) << 8 | data[14] & 0xff;
        // Same field order as the module data, shifted by 8, sent through the same decoder.
        weightData(data[9] & 0xff, weight, data[12], adc, 1, 0, 0, 0, 0);
    }

    /**
     * 同一包号只解析一次
     */
    private boolean isNewPacket(byte number) {
        // Masked so numbers above 127 compare as 128..255; the starting value -1 can never match,
        // so the first packet always passes.
        int numberId = number & 0xff;
        if (numberId == mOldNumberId) {
            return false;
        }
        // Only consecutive duplicates are dropped: numbers 5, 6, 5 are all parsed.
        mOldNumberId = numberId;
        return true;
    }

    private void weightData(int status, int weight, byte flags, int adc, int algorithm, int hiFact, int algosReturn, int precision, int unitSupport) {
        // Flag byte 0x60, for example, gives sign 0, stable 1, point 2 and unit 0 (kg).
        int sign = (flags & 0x80) >> 7;
        int stable = (flags & 0x40) >> 6;
        int point = (flags & 0x30) >> 4;
        int unit = flags & 0x0f;
        String weightStr;
        if (unit == 4) {
            // 秤发的是 lb,显示为 st:lb
            weightStr = UnitUtil.stLb((float) (weight / Math.pow(10, point)));
        } else {
            // With point 0 the integer is used as is; otherwise point builds the pattern, so point
            // 1 turns 6700 into "670.0", and Locale.US keeps a dot separator whatever the device
            // locale.
            weightStr = point == 0 ? String.valueOf(weight) : String.format(Locale.US, "%." + point + "f", weight / Math.pow(10, point));
        }
        String unitStr = UnitUtil.weightUnitToString(unit);
        // A final packet that is not yet stable reports isend false.
        boolean isEnd = status == 0xff && stable == 1;
        runOnMainThread(() -> {
            if (mOnNotifyData != null) {
                mOnNotifyData.getWeightData(status, unitSupport, unit, unitStr, point, precision, sign, stable, weightStr,
                        adc, algorithm, hiFact, algosReturn, isEnd);
            }
        });
    }

    //切换主线程发送数据
    private void runOnMainThread(Runnable runnable) {
        // Inline on the main thread keeps callbacks in order with other UI work; from any other
        // thread the runnable is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }
}

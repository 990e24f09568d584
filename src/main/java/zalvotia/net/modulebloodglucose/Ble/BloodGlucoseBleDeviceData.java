/*
 * Decodes MCU pass-through frames from the meter and encodes the set-unit command. init builds a
 * fresh singleton around the connected BleDevice, and the screen then registers one callback.
 * onNotifyData filters frames by CID and length and dispatches on the first byte to the status,
 * result or error callback. getRecord turns a four-byte result frame into a record with value,
 * decimal count, unit in this module's numbering and the phone time.
 */
package zalvotia.net.modulebloodglucose.Ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.modulebase.utils.L;

import java.math.BigDecimal;

/**
 * 血糖仪协议,MCU透传(A7帧)的内容,CID 0x001C(类型28)。
 * 血糖仪的单位编号与它上报的支持单位一致: 0 mmol/L, 1 mg/dL;本模块记录里用 1 mmol/L, 2 mg/dL。
 * <pre>
 * 血糖仪 -> App
 *   01 S             测试状态: 0 待机(未插试纸), 1 已插试纸等待滴血, 2 已滴血正在测量
 *   02 V1 V0 PU      结果: V 为16位大端无符号数,PU 高4位小数位数 P,低4位单位 U;血糖值 = V / 10^P
 *   03 E             测量出错: 1 试纸已用过, 2 血量不足, 3 温度超出范围, 4 结果超出量程
 * App -> 血糖仪
 *   81 U             设置单位
 * </pre>
 * 其他 CID、长度不对或单位未知的帧丢弃。
 */
public class BloodGlucoseBleDeviceData extends BaseBleDeviceData {
    private static final String TAG = BloodGlucoseBleDeviceData.class.getName();
    private static final int CID = 0x001C;
    private static final int CMD_STATUS = 0x01;
    private static final int CMD_RESULT = 0x02;
    private static final int CMD_ERROR = 0x03;
    private static final int CMD_SET_UNIT = 0x81;

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_WAIT_BLOOD = 1;
    public static final int STATUS_MEASURING = 2;

    /**
     * Replaced on every init, so a callback set on an earlier instance is not carried over; null
     * before the first init.
     */
    private static BloodGlucoseBleDeviceData sInstance;
    private BloodGlucoseDataCallback mCallback;

    /**
     * 连接上的血糖仪,未连接时为 null
     */
    public static BloodGlucoseBleDeviceData getInstance() {
        return sInstance;
    }

    public static void init(BleDevice bleDevice) {
        sInstance = new BloodGlucoseBleDeviceData(bleDevice);
    }

    private BloodGlucoseBleDeviceData(BleDevice bleDevice) {
        super(bleDevice);
    }

    public void setBloodGlucoseDataCallback(BloodGlucoseDataCallback callback) {
        mCallback = callback;
    }

    /**
     * 设置血糖仪的单位
     *
     * @param unit 1 mmol/L, 2 mg/dL
     */
    public void setUnit(int unit) {
        SendMcuBean bean = new SendMcuBean();
        // The CID goes big-endian as two bytes, and the module unit moves to the meter's numbering
        // by subtracting 1; setUnit(2) sends payload 81 01 under CID 00 1C.
        bean.setHex(new byte[]{(byte) (CID >> 8), (byte) CID}, new byte[]{(byte) CMD_SET_UNIT, (byte) (unit - 1)});
        sendData(bean);
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        // A length of at least 2 guarantees hex[1] for the status and error frames.
        if (type != CID || hex == null || hex.length < 2) {
            return;
        }
        L.i(TAG, "接收:" + BleStrUtils.byte2HexStr(hex));
        // Unknown command bytes match no case and are dropped.
        switch (hex[0] & 0xff) {
            case CMD_STATUS:
                if (mCallback != null) {
                    // The status byte is passed on as 0 to 255 without a range check.
                    mCallback.onTestStatus(hex[1] & 0xff);
                }
                break;
            case CMD_RESULT:
                BloodSugarRecord record = getRecord(hex);
                if (record != null && mCallback != null) {
                    mCallback.onResult(record);
                }
                break;
            case CMD_ERROR:
                if (mCallback != null) {
                    mCallback.onError(hex[1] & 0xff);
                }
                break;
        }
    }

    /**
     * 结果帧转为记录(值、单位、小数位数、时间),格式不对时为 null
     */
    static BloodSugarRecord getRecord(byte[] hex) {
        // Result frames must be exactly 4 bytes: command, two value bytes, then point and unit.
        if (hex.length != 4) {
            return null;
        }
        // E.g. a last byte of 0x10 gives point 1 and meter unit 0.
        int point = (hex[3] & 0xff) >> 4;
        int unit = hex[3] & 0x0f;
        if (unit != 0 && unit != 1) {
            return null;
        }
        // Big-endian 16-bit, 0 to 65535: bytes 00 7B give 123.
        int raw = ((hex[1] & 0xff) << 8) | (hex[2] & 0xff);
        BloodSugarRecord record = new BloodSugarRecord();
        // valueOf(raw, point) is raw divided by 10^point, so 123 with point 1 becomes 12.3f,
        // stored with unit 1.
        record.setBsValue(BigDecimal.valueOf(raw, point).floatValue());
        record.setBsPoint(point);
        record.setBsUnit(unit + 1);
        // The time is when the phone received the frame.
        record.setUploadTime(System.currentTimeMillis());
        return record;
    }

    public interface BloodGlucoseDataCallback {
        /**
         * @param status STATUS_IDLE, STATUS_WAIT_BLOOD 或 STATUS_MEASURING
         */
        void onTestStatus(int status);

        void onResult(BloodSugarRecord record);

        /**
         * @param code 1 试纸已用过, 2 血量不足, 3 温度超出范围, 4 结果超出量程
         */
        void onError(int code);
    }
}

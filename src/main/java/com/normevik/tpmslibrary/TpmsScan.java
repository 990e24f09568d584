/*
 * Listens for tyre sensor advertisements through the bound Bluetooth service, decrypts each one
 * and reports its values in several units to the owning context. Binding starts in the constructor
 * and completes asynchronously. So startScan only records the wanted ids and the scanning flag,
 * and onServiceConnected begins the scan if one was requested. The service calls onFilter to pick
 * out sensor broadcasts and onScanRecord for each of them. There the checksum, id filter and
 * packet-number check all run before any conversion. stopScan and destroy undo the listener, the
 * scan and the binding.
 */
package com.normevik.tpmslibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.eldanex.ailinkble.AiLinkPwdUtil;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 胎压传感器(广播)扫描:通过蓝牙服务 {@link ELinkBleServer} 扫描广播模块,把每个传感器的广播解析成
 * {@link TpmsScanListener#onGetData} 的 12 个值。
 * <p>
 * 传感器是广播模块(服务 F0A0),厂商数据: cid(2) = {@link #SENSOR_CID}, vid(2), pid(2), 3 字节保留,
 * [9] 为 [10-19] 的字节和, [10-19] 为数据。数据第 0 字节(包序号)为明文, 1-9 字节按
 * {@link AiLinkPwdUtil#decryptBroadcast} 用 cid、vid、pid 加密:
 * <pre>
 * [0]    N        包序号: 传感器每测一次换一个, 重复广播同一包时不变
 * [1-3]  ID       传感器ID, 大端, 显示为 6 位十六进制 (如 0x1A2B3C 为 "1A2B3C")
 * [4-5]  P        胎压, 单位 0.1 kPa, 无符号大端
 * [6]    T        温度 ℃, 有符号
 * [7]    V        电池电压, 单位 0.1 V
 * [8]    S        状态: 0 正常, 1 漏气, 2 配对包(传感器被唤醒配对时发出)
 * [9]    B        电量 %
 * </pre>
 * 同一传感器的同一包序号只回调一次;字节和不对、太短或 cid 不是胎压传感器的广播丢掉。
 */
public class TpmsScan implements OnScanFilterListener {
    private static final String TAG = TpmsScan.class.getName();
    /**
     * 胎压传感器在广播里的 cid
     */
    public static final int SENSOR_CID = 0x0006;
    /**
     * 厂商数据中数据的起始位置与长度
     */
    private static final int DATA_START = 10;
    private static final int DATA_LENGTH = 10;

    public interface TpmsScanListener {
        /**
         * 一个传感器的新数据
         *
         * @param mac         传感器蓝牙地址
         * @param id          传感器ID(6 位大写十六进制)
         * @param number      包序号
         * @param pressure    胎压 kPa
         * @param voltage     电池电压 V
         * @param temperature 温度 ℃
         * @param status      状态: 0 正常, 1 漏气, 2 配对包
         * @param psi         胎压 psi
         * @param fahrenheit  温度 ℉
         * @param battery     电量 %
         * @param rssi        信号强度
         * @param bar         胎压 bar
         */
        void onGetData(String mac, String id, int number, float pressure, float voltage, int temperature,
                       int status, float psi, int fahrenheit, int battery, int rssi, float bar);
    }

    private Context mContext;
    private TpmsScanListener mListener;
    private ELinkBleServer mBleServer;
    /**
     * Holds the result of bindService; unbindService is called only when this is true.
     */
    private boolean mBound;
    /**
     * The requested scan state, kept even while the service is not yet bound.
     */
    private boolean mScanning;
    /**
     * 只收这些传感器;没有ID时收所有传感器(配对时)。监控页持有的ID数组,改ID时它原地更新
     */
    private String[] mIdArr;
    /**
     * 每个传感器上一次回调的包序号
     */
    private final Map<String, Integer> mLastNumber = new HashMap<>();

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBleServer = ((ELinkBleServer.BluetoothBinder) service).getService();
            // Starts any scan that was requested before the binding finished.
            if (mScanning) {
                scan();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBleServer = null;
        }
    };

    /**
     * The context must also be the listener; both references are kept until destroy.
     */
    public <T extends Context & TpmsScanListener> TpmsScan(T context) {
        mContext = context;
        mListener = context;
        mBound = context.bindService(new Intent(context, ELinkBleServer.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 扫描所有胎压传感器(配对)
     */
    public void startScan() {
        startScan(null);
    }

    /**
     * 只扫描这些ID的传感器;空的ID跳过
     */
    public void startScan(String[] ids) {
        mIdArr = ids;
        mScanning = true;
        if (mBleServer != null) {
            scan();
        }
    }

    /**
     * 监控页此刻持有的ID里有这个传感器,或者没有ID;空的ID跳过
     */
    private boolean isWanted(String id) {
        // Tracks whether any non-empty id exists. Ids {"", null} accept every sensor, as in
        // pairing, while {"1a2b3c"} accepts only that sensor, ignoring case. The array is read on
        // every call, so in-place edits apply to the next advertisement.
        boolean any = false;
        if (mIdArr != null) {
            for (String wanted : mIdArr) {
                if (wanted != null && !wanted.isEmpty()) {
                    if (wanted.equalsIgnoreCase(id)) {
                        return true;
                    }
                    any = true;
                }
            }
        }
        return !any;
    }

    private void scan() {
        mBleServer.setOnScanFilterListener(this);
        mBleServer.scanLeDevice(0, BleConfig.UUID_SERVER_BROADCAST_AILINK);
    }

    public void stopScan() {
        mScanning = false;
        if (mBleServer != null) {
            mBleServer.stopScan();
            // The filter listener is cleared so that no record reaches this object after stopping.
            mBleServer.setOnScanFilterListener(null);
        }
    }

    public void destroy() {
        stopScan();
        if (mBound && mContext != null) {
            mContext.unbindService(mConnection);
        }
        mBound = false;
        mBleServer = null;
        mListener = null;
        mContext = null;
    }

    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        // Only broadcast modules carrying SENSOR_CID are passed on to onScanRecord.
        return bleValueBean.isBroadcastModule() && bleValueBean.getCid() == SENSOR_CID;
    }

    @Override
    public void onScanRecord(BleValueBean bleValueBean) {
        // Records that arrive after stopScan or destroy are ignored.
        if (!mScanning || mListener == null) {
            return;
        }
        byte[] data = decode(bleValueBean);
        if (data == null) {
            return;
        }
        // The id bytes are formatted as six upper-case hex digits with Locale.US, so bytes 0x1A,
        // 0x2B, 0x3C give "1A2B3C".
        String id = String.format(Locale.US, "%02X%02X%02X", data[1] & 0xff, data[2] & 0xff, data[3] & 0xff);
        if (!isWanted(id)) {
            return;
        }
        int number = data[0] & 0xff;
        // put returns the previous number, so a rebroadcast of the same packet is skipped, while
        // any change of number is reported as new data.
        Integer last = mLastNumber.put(id, number);
        if (last != null && last == number) {
            return;
        }
        // The raw unit is 0.1 kPa: 0x09, 0xC4 is 2500, that is 250.0 kPa. In psi, 250.0 × 0.145038
        // = 36.26, rounded to one decimal gives 36.3. In bar, round(250.0) / 100 gives 2.5.
        float pressure = (((data[4] & 0xff) << 8) | (data[5] & 0xff)) / 10f;
        // The byte stays signed, so 0xF6 is -10 ℃, which the formula below turns into 14 ℉; 25 ℃
        // gives 77 ℉.
        int temperature = data[6];
        float voltage = (data[7] & 0xff) / 10f;
        int status = data[8] & 0xff;
        int battery = data[9] & 0xff;
        float psi = Math.round(pressure * 0.145038f * 10) / 10f;
        int fahrenheit = Math.round(temperature * 9 / 5f + 32);
        float bar = Math.round(pressure) / 100f;
        mListener.onGetData(bleValueBean.getMac(), id, number, pressure, voltage, temperature, status,
                psi, fahrenheit, battery, bleValueBean.getRssi(), bar);
    }

    /**
     * @return 解密后的 10 字节数据;不是完整的传感器数据时为 null
     */
    static byte[] decode(BleValueBean bean) {
        byte[] manufacturer = bean.getManufacturerData();
        // At least 20 bytes are needed: the checksum at index 9 and the data at 10 to 19.
        if (manufacturer == null || manufacturer.length < DATA_START + DATA_LENGTH) {
            return null;
        }
        byte[] data = new byte[DATA_LENGTH];
        System.arraycopy(manufacturer, DATA_START, data, 0, DATA_LENGTH);
        // The sum is kept in a byte and wraps, so it is compared modulo 256; bytes adding up to
        // 500 give 0xF4. It is taken over the data while still encrypted.
        byte sum = 0;
        for (byte b : data) {
            sum += b;
        }
        if (sum != manufacturer[DATA_START - 1]) {
            BleLog.e(TAG, "胎压数据校验错误:" + BleStrUtils.byte2HexStr(manufacturer));
            return null;
        }
        // Only the checksummed copy is decrypted, using the advertisement's cid, vid and pid.
        return AiLinkPwdUtil.decryptBroadcast(bean.getCid(), bean.getVid(), bean.getPid(), data);
    }
}

/*
 * Parses notification frames from a Bluetooth body-fat scale and passes the results to a single
 * RefreshUICallback. One shared instance wraps the BleDevice and is replaced on each init call.
 * onNotifyData switches on the first byte of each frame and fills one BodyFatRecord across several
 * frames (weight, impedance, heart rate, body fat). It hands that record to the callback on frame
 * 0x0A and then drops it. onNotifyDataA6 handles a second frame family, collecting offline history
 * beans until a completion marker arrives in byte 2, while battery reports from the device
 * listener go straight to the callback.
 */
package cn.net.zalvotia.modulebodyfatscale.ble;

import cn.net.zalvotia.modulebodyfatscale.Bean.AppHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.McuHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.imp.RefreshUICallback;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;

import java.lang.ref.WeakReference;


/**
 * Bluetooth communication related classes
 */
public class BodyfatbleUtils extends BaseBleDeviceData {



    //体脂蓝牙连接相关工具类
    private static volatile BodyfatbleUtils bodyfatble;

    //当前连接的蓝牙设备
    private BleDevice mBleDevice = null;


    /**
     * Null until setRefreshUICallback runs; every use in this class checks for null, so without a
     * callback parsed results are not delivered anywhere.
     */
    private RefreshUICallback refreshUICallback;


    /**
     * Record for the current measurement, built up over several frames; it is set to null after
     * frame 0x0A and recreated by onNotifyData on the next frame.
     */
    private BodyFatRecord bodyFatRecord;

    //离线记录————MCU
    private McuHistoryRecordBean mcuHistoryRecordBean;
    //离线记录————APP
    private AppHistoryRecordBean appHistoryRecordBean;
    private User user;

    /**
     * Returns null until one of the init overloads has run.
     */
    public static BodyfatbleUtils getInstance() {
        return bodyfatble;
    }
    public static void  init(BleDevice bleDevice, OnBleConnectStatus bleConnectStatus,
                             OnWifiInfoListener wifiInfoListener) {
        bodyfatble = new BodyfatbleUtils(bleDevice);
    }
    public static void  init(BleDevice bleDevice) {
        bodyfatble = new BodyfatbleUtils(bleDevice);
    }
    /**
     * The listener reads the callback field when each battery report arrives, so a callback
     * registered after construction still receives reports.
     */
    private BodyfatbleUtils(BleDevice bleDevice) {
        super(bleDevice);
        mBleDevice = bleDevice;
        bodyFatRecord = new BodyFatRecord();
        bleDevice.setOnBleVersionListener(new OnBleVersionListener() {
            @Override
            public void onBmVersion(String version) {

            }


        });



        bleDevice.setOnMcuParameterListener(new OnMcuParameterListener() {
            @Override
            public void onMcuBatteryStatus(int battery, int status) {
                if (refreshUICallback != null){
                    refreshUICallback.getMcuParamet(battery,status);
                }
            }

            @Override
            public void onSysTime(int type, int[] realTime) {

            }
        });
    }
    private void setBodyFatRecordinit(){
    }

    public BleDevice getmBleDevice(){
        return mBleDevice;
    }
    @Override
    public void onNotifyData(byte[] bytes, int method) {


        // Masked to 0..255 so commands such as 0x82 and 0xFF match as positive ints instead of
        // negative bytes.
        int cmd = bytes[0] & 0xFF;
        // Needed because frame 0x0A nulls the record; without this the next weight or impedance
        // frame would throw a NullPointerException.
        if (bodyFatRecord== null){
            bodyFatRecord = new BodyFatRecord();
        }
        switch (cmd){
            case 0x0C://心率
                Integer heart = BodyFatDataUtil.getInstance().getHeart(bytes);
                // The Integer is unboxed for this comparison, and a value of 0xFF is not stored as
                // a heart rate.
                if (heart != 0xFF){
                    bodyFatRecord.setHeartRate(heart);
                }

                break;
            case 0x09://体脂数据，需已有体重
                // Body-fat values are parsed only once a 0x01 or 0x02 frame has set weight and
                // unit; a 0x09 frame that arrives earlier is ignored.
                if (bodyFatRecord.getWeight() != null && bodyFatRecord.getWeightUnit() != null
                        && !bodyFatRecord.getWeight().isEmpty()) {
                    bodyFatRecord = BodyFatDataUtil.getInstance().getBodyFat(bytes, bodyFatRecord);
                }
                break;
            case 0x0A://数据结束，回调后清空当前记录
                if (refreshUICallback != null) {
                    refreshUICallback.refreshBodyFat(bodyFatRecord);
                }
                // Cleared so the next measurement starts from a fresh record instead of carrying
                // over old values.
                bodyFatRecord = null;
                break;
            case 0xFF:
                int length = bytes.length;
                break;

            case 0x04:
            case 0x06:
            case 0x08:
            case 0x0B:
            case 0x0D:
            case 0x82:

                if (refreshUICallback != null){
                    refreshUICallback.TestStatus(bytes);

                }
                break;
            case 0x01:
                // For unit type 4 the record keeps the raw weight here and only the displayed
                // value is converted to st:lb.
                bodyFatRecord.setWeight(""+BodyFatDataUtil.getInstance().getWeight(bytes));
                bodyFatRecord.setWeightPoint(BodyFatDataUtil.getInstance().getWeightPoint(bytes));
                bodyFatRecord.setWeightUnit(BodyFatDataUtil.getInstance().getWeightTypint(bytes));
                //单位类型为4时按st:lb显示
                if (BodyFatDataUtil.getInstance().getWeightTypint(bytes) == 4){
                    if (refreshUICallback != null) {
                        refreshUICallback.refreshWeight(UnitUtil.stLb(BodyFatDataUtil.getInstance().getWeight(bytes))+"", BodyFatDataUtil.getInstance().getWeightType(bytes));

                    }
                }
                else {
                    if (refreshUICallback != null) {
                        refreshUICallback.refreshWeight(BodyFatDataUtil.getInstance().getWeight(bytes)+"", BodyFatDataUtil.getInstance().getWeightType(bytes));

                    }

                }
                break;
            case 0x02:
                bodyFatRecord.setWeight(""+BodyFatDataUtil.getInstance().getWeight(bytes));
                bodyFatRecord.setWeightPoint(BodyFatDataUtil.getInstance().getWeightPoint(bytes));
                bodyFatRecord.setWeightUnit(BodyFatDataUtil.getInstance().getWeightTypint(bytes));
                //单位类型为4时按st:lb保存并显示
                if (BodyFatDataUtil.getInstance().getWeightTypint(bytes) == 4){
                    // Unlike frame 0x01, this frame overwrites the stored weight with the st:lb
                    // form for unit type 4.
                    bodyFatRecord.setWeight(UnitUtil.stLb(BodyFatDataUtil.getInstance().getWeight(bytes))+"");
                    if (refreshUICallback != null) {
                        refreshUICallback.refreshWeight(UnitUtil.stLb(BodyFatDataUtil.getInstance().getWeight(bytes))+"", BodyFatDataUtil.getInstance().getWeightType(bytes));

                    }
                }
                else {
                    if (refreshUICallback != null) {
                        refreshUICallback.refreshWeight(bodyFatRecord.getWeight(), BodyFatDataUtil.getInstance().getWeightType(bytes));

                    }

                }

                break;
            case 0x05:
            case 0x07:
                bodyFatRecord.setAdc(((float) BodyFatDataUtil.getInstance().getImpedance(bytes)));
                    // The algorithm value is read only from frames of at least 4 bytes; shorter
                    // frames still set the adc value.
                    if (bytes.length >= 4){
                        bodyFatRecord.setDeviceAlgorithm(BodyFatDataUtil.getInstance().getArithmetic(bytes)+"");
                    }
                if (refreshUICallback != null) {
                    refreshUICallback.getAdc(BodyFatDataUtil.getInstance().getImpedance(bytes));

                }

                break;

            default:
                break;
        }

    }

    @Override
    public void onNotifyDataA6(byte[] bytes) {
        // Frames whose first byte is not 0x2B are ignored.
        if (bytes[0] == 0X2B){
            A6_order(bytes);
        }
    }
    private void A6_order(byte[] data){
        switch (data[1]){
            case 0x04:
            case 0x05:
                if (refreshUICallback != null){
                    refreshUICallback.A6order(data);
                }
                break;
            case 0x06:
                if (mcuHistoryRecordBean == null){
                    mcuHistoryRecordBean = new McuHistoryRecordBean();
                }
                // History frames accumulate into one bean, which the parser receives and returns.
                mcuHistoryRecordBean = BodyFatDataUtil.getInstance().getMcuHistoryRecord(data,mcuHistoryRecordBean);
                //记录累计完成后回调并清空
                if (data[2] == 3){
                    if (refreshUICallback != null){
                        refreshUICallback.getOfflinerecordsMcu(mcuHistoryRecordBean);
                        mcuHistoryRecordBean = null;

                    }
                }
                break;
            case 0x07:


                if (appHistoryRecordBean == null){
                    appHistoryRecordBean = new AppHistoryRecordBean();
                }
                appHistoryRecordBean =BodyFatDataUtil.getInstance().getAppHistoryRecoed(data,appHistoryRecordBean);
                //记录累计完成后回调并清空
                if (data[2] == 2){

                    if (refreshUICallback != null){
                        refreshUICallback.getOfflinerecordsApp(appHistoryRecordBean);
                        appHistoryRecordBean = null;


                    }

                }
                break;
        }
    }

    //回调
    public void setRefreshUICallback(RefreshUICallback callback){
        // The field stores the object returned by get(), which is an ordinary reference to the
        // callback.
        this.refreshUICallback = new WeakReference<RefreshUICallback>(callback).get();
    }
}

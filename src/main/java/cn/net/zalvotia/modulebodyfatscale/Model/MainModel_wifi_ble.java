/*
 * Loads a body-fat scale device and its users from the local database, picks the current user, and
 * pulls online and offline measurement history from the server into local storage, all starting
 * from the constructor. After ConnectBlue has set up the BodyfatbleUtils singleton with the device
 * and listeners, the command methods build byte commands through BodyFatDataUtil and send them to
 * the scale; each returns early while no connection object exists. Results and refresh signals go
 * to the BaseModel as numeric codes through showData, and push messages and notifications trigger
 * such a refresh too. Offline records are split into those tied to a known user, which get full
 * body composition values computed before saving, and unmatched ones, which are saved with only
 * their weight reformatted.
 */
package cn.net.zalvotia.modulebodyfatscale.Model;

import zalvotia.net.ailipushlibrary.AliNotificaltionCallback;
import zalvotia.net.ailipushlibrary.AliPushMessageCallback;
import zalvotia.net.ailipushlibrary.AliPushUtils;

import android.content.Context;
import android.util.Log;

import cn.net.zalvotia.modulebodyfatscale.Bean.HistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Util.ArithmeticUtils;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyFatDataUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyfatbleUtils;
import cn.net.zalvotia.modulebodyfatscale.ble.HealthyStatusUtil;
import cn.net.zalvotia.modulebodyfatscale.imp.RefreshUICallback;

import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainModel_wifi_ble extends ModelBase {

    private Device mDevice;
    private Context context;
    private BodyfatbleUtils bodyfatbleUtils;
    private List<User> mUsers;
    private User user;
    /**
     * Per-run counts of offline records saved with and without a matched user;
     * classifyofflineRecord zeroes them at its start and reports them when done.
     */
    private int affirmOfflinelist, noAffirmOfflinelist;
    private long deviceId;
    private RefreshUICallback refreshUICallback;
    private OnWifiInfoListener onWifiInfoListener;
    private OnBleConnectStatus onBleConnectStatus;

    /**
     * Stores the listeners and callback, registers this model's push handlers with the
     * AliPushUtils singleton, then starts loading; device_id becomes the deviceId used by the
     * history requests.
     */
    public MainModel_wifi_ble(Context context, BaseModel mBaseModel, OnWifiInfoListener mBleConnectInfoListener
            , OnBleConnectStatus mOnBleConnectStatus, RefreshUICallback refreshUICallback, long device_id) {
        super(mBaseModel);
        this.deviceId = device_id;
        WeakReference<OnWifiInfoListener> mOnWifiInfoListenerWeakReference = new WeakReference<>(mBleConnectInfoListener);
        WeakReference<RefreshUICallback> refreshUICallbackWeakReference = new WeakReference<>(refreshUICallback);
        WeakReference<OnBleConnectStatus> mOnBleConnectStatusWeakReference = new WeakReference<>(mOnBleConnectStatus);

        WeakReference<mAliPushMessageCallback> mAliPushMessageCallbackWeakReference = new WeakReference<>(new mAliPushMessageCallback());
        WeakReference<mAliNotificaltionCallback> mAliNotificaltionCallbackWeakReference = new WeakReference<>(new mAliNotificaltionCallback());

        AliPushUtils.getInstance().setAliPushMessageCallback(mAliPushMessageCallbackWeakReference.get());
        AliPushUtils.getInstance().setAliNotificaltionCallback(mAliNotificaltionCallbackWeakReference.get());

        this.refreshUICallback = refreshUICallbackWeakReference.get();
        this.onWifiInfoListener = mOnWifiInfoListenerWeakReference.get();
        this.onBleConnectStatus = mOnBleConnectStatusWeakReference.get();
        this.context = context;

        // Starts all database and network loading; the history requests it triggers run
        // asynchronously, so the constructor returns before their results arrive.
        getDevice(device_id);
    }

    /**
     * Users are loaded only when the device exists, and getUserData must run before
     * getAllOfflineData because the offline request is built from the user it selects; with no
     * device that user stays null. Both history requests run whether or not the device was found.
     */
    private void getDevice(long device_id) {
        mDevice = DBHelper.getInstance().findDevice(device_id);
        if (mDevice != null) {
            baseModel.showData(3, mDevice);
            getUserData();
        }
        getAllData();
        getAllOfflineData(device_id);
    }

    //得到数据库中所有用户的数据
    private void getUserData() {
        mUsers = DBHelper.getInstance().findUser();
        // Nothing is selected or reported when the user table is empty.
        if (mUsers != null && mUsers.size() != 0) {
            //判断用户是否被删除了
            if (SPbodyfat.getInstance().getDataSubUserId() != -1 && DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId()) != null) {
                // The saved sub-user id still exists, so its position in the list is found and
                // stored; if several entries share the id, the last one wins.
                for (int i = 0; i < mUsers.size(); i++) {
                    if (mUsers.get(i).getSubUserId() == SPbodyfat.getInstance().getDataSubUserId()) {
                        user = mUsers.get(i);
                        SPbodyfat.getInstance().setUserBodyId(i);//保存当前用户位置
                    }
                }
            } else {
                //默认主用户
                SPbodyfat.getInstance().setDataSubUserId(mUsers.get(0).getSubUserId());
                // Fallback when no id was saved (-1) or the saved user was deleted: the first user
                // in the list becomes current and position 0 is stored.
                user = mUsers.get(0);
                SPbodyfat.getInstance().setUserBodyId(0);//保存当前用户位置
            }

            // Signalled only after a current user has been chosen.
            baseModel.downDataSuccess();
        }
    }

    /**
     * Requires a device found at construction; persists the unit on that device row.
     */
    public void saveUnit(int unit) {
        mDevice.setUnit1(unit);
        DBHelper.getInstance().updateDevice(mDevice);
    }

    /**
     * Must be called before any command method, since they all return while bodyfatbleUtils is
     * null. A null device is ignored and leaves any earlier connection in place.
     */
    public void ConnectBlue(BleDevice mBleDevice) {
        if (mBleDevice == null) return;
        // init configures the singleton that getInstance returns next; the listeners are then also
        // attached straight to its BleDevice.
        BodyfatbleUtils.init(mBleDevice, onBleConnectStatus, onWifiInfoListener);
        bodyfatbleUtils = BodyfatbleUtils.getInstance();
        bodyfatbleUtils.setRefreshUICallback(refreshUICallback);
        bodyfatbleUtils.getmBleDevice().setOnWifiInfoListener(onWifiInfoListener);
        bodyfatbleUtils.getmBleDevice().setOnBleConnectListener(onBleConnectStatus);
    }

    //同步系统时间并设置重量单位
    public void setUnit() {
        // Time sync is sent before the unit command, and the unit comes from SPbodyfat.
        if (bodyfatbleUtils == null) return;
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().synSystime());
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWeightUnit(SPbodyfat.getInstance().getWeightUnit(), 0x11));
    }

    //设置设备是浅测脱测
    public void sendTestStatus(int type) {
        if (bodyfatbleUtils == null) return;
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().sendTestStatus(type));
    }


    //恢复出厂设置
    public void reset() {
        if (bodyfatbleUtils == null) return;
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().reset());
    }

    //塞选称入当前用户
    public void setmUser() {
        if (bodyfatbleUtils == null) return;
        // Reads the current user fresh from the database by the saved sub-user id rather than
        // using the cached user field.
        User user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setUserInfo(user, 0x11));
    }

    //同步用户列表
    public void synUserList() {
        // Needs both the loaded user list and a connection.
        if (mUsers == null || bodyfatbleUtils == null) return;
        // Runs on its own thread because it queries the database once per user before sending.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each user's position on the scale is its list index plus one, so the first user
                // is slot 1; users with no record for the stored device are skipped and nothing is
                // sent for their slot.
                for (int i = 0; i < mUsers.size(); i++) {
                    BodyFatRecord mBodyFatRecord = DBHelper.getBodyFat().getNewData(mUsers.get(i).getSubUserId(), SPbodyfat.getInstance().getDeviceeId());
                    if (mBodyFatRecord != null) {
                        // The latest weight is converted to kg from its stored unit; a missing adc
                        // value is sent as 0.
                        float mKg = UnitUtil.getKg(mBodyFatRecord.getWeight(), mBodyFatRecord.getWeightUnit());
                        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setUserInfoList(mUsers.get(i), i + 1, mKg, mBodyFatRecord.getWeightPoint(), mBodyFatRecord.getAdc() == null ? 0.0f : mBodyFatRecord.getAdc().floatValue()));
                    }
                }
                // Sent after the loop even if no user had a record, to close the list update.
                bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().UpdateUsersComplete());
            }
        }).start();
    }

    //把当前用户的最新数据更新到秤
    public void updataPresentUser(float kg, int adc) {
        // Sends the given weight and adc for the entry whose sub-user id matches the saved one, at
        // the position stored by getUserBodyId rather than the loop index.
        if (mUsers == null || bodyfatbleUtils == null) return;
        long user_id = SPbodyfat.getInstance().getDataSubUserId();

        for (int i = 0; i < mUsers.size(); i++) {
            if (user_id == mUsers.get(i).getSubUserId()) {
                bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().updataPresentUser(mUsers.get(i), kg, adc, SPbodyfat.getInstance().getUserBodyId()));
            }
        }
    }

    //销毁接口连接状态
    public void setOnBleConnectStatusUnbing() {
        // Detaches only the connection status listener; the wifi listener stays attached.
        if (bodyfatbleUtils != null)
            bodyfatbleUtils.getmBleDevice().setOnBleConnectListener(null);
    }

    //到搜索wifi
    public void toScanWifi() {
        if (bodyfatbleUtils != null)
            bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().scanWifi());
    }

    //到请求秤的id
    public void torequestScalesid() {
        if (bodyfatbleUtils != null)
            bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().getSN_devicedid());
    }

    //到请求连接wifi
    public void torequestConnectWifi() {
        if (bodyfatbleUtils != null)
            bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().getConnectWifiName());
    }

    //到请求当前蓝牙是否在运行
    public void getBleStatus() {
        if (bodyfatbleUtils != null)
            bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().queryBleStatus());
    }


    /*
         获取离线数据
     */

    public void getAllOfflineData(long deviceId) {
        // Overwrites the stored deviceId, so later getAllData calls use this id. The request
        // carries the user chosen by getUserData, which is null when no device or users were
        // found.
        this.deviceId = deviceId;
        HttpUtil.getHttpUtil().getOfflineHistoryRecord(user, deviceId, 0, SP.getInstance().getToken(), new HttpUtil.ResultCallback<HistoryBean>() {
            @Override
            public void onSuccess(HistoryBean data) {
                L.e(JsonHelper.toJsonString(data));
                // A response without a record list is ignored, and failures are dropped silently.
                if (data.getData() == null) return;
                classifyofflineRecord(data.getData(), deviceId);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /*
        获取历史数据
     */
    public void getAllData() {
        // The newest local record for the current sub-user, device and app user marks how far
        // local history already goes.
        BodyFatRecord mBodyFatRecord = DBHelper.getBodyFat().
                getlastData(SPbodyfat.getInstance().getDataSubUserId(), deviceId, SP.getInstance().getAppUserId());

        // Stays 0 when there is no local record or it has no id, and is narrowed to int for the
        // request.
        long Screen_Displayed = 0;
        if (mBodyFatRecord != null && mBodyFatRecord.getBodyFatId() != null) {
            Screen_Displayed = mBodyFatRecord.getBodyFatId();
        }
        HttpUtil.getHttpUtil().getHistoryRecord(SP.getInstance().getAppUserId(),
                SPbodyfat.getInstance().getDataSubUserId(),
                deviceId, (int) Screen_Displayed, SP.getInstance().getToken(), true,
                new HttpUtil.ResultCallback<HistoryBean>() {
                    @Override
                    public void onSuccess(final HistoryBean data) {
                        // Saving runs on a separate thread because the whole list is written to
                        // the database.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (data.getData() != null) {
                                    for (int i = 0; i < data.getData().size(); i++) {
                                        // Every downloaded record is marked with offline flag 0
                                        // before saving.
                                        data.getData().get(i).setIsofflineRecord(0);
                                    }
                                    DBHelper.getBodyFat().addBabyData(data.getData());
                                }
                                // Code 121 is reported even when the response held no records.
                                baseModel.showData(121, null);
                            }
                        }).start();
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    private void classifyofflineRecord(final List<BodyFatRecord> records, final long deviceid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The counters are fields, so they are zeroed here at the start of each
                // classification run.
                affirmOfflinelist = 0;
                noAffirmOfflinelist = 0;
                for (int i = 0; i < records.size(); i++) {
                    BodyFatRecord mBodyFatRecord = records.get(i);
                    // The raw weight string is scaled by its decimal count: "655" with weightPoint
                    // 1 gives 655 × 10^-1 = 65.5.
                    float weight_str = (float) (Float.parseFloat(mBodyFatRecord.getWeight()) * Math.pow(10, 0 - mBodyFatRecord.getWeightPoint()));
                    String weight = weight_str + "";
                    // For weight unit 4 the value is reformatted by UnitUtil.stLb instead of using
                    // the plain float string.
                    if (mBodyFatRecord.getWeightUnit() == 4) {
                        weight = UnitUtil.stLb(weight_str);
                    }
                    // A null or 0 sub-user id means the record carries no owner.
                    if (mBodyFatRecord.getSubUserId() == null || mBodyFatRecord.getSubUserId() == 0) {
                        //无法辨认
                        noAffirmOfflinelist++;
                        tosaveNoaffirmData(mBodyFatRecord);
                    } else {
                        User mUser = DBHelper.getInstance().findUserId(mBodyFatRecord.getSubUserId());
                        // Records naming a sub-user that is not in the local database are neither
                        // saved nor counted.
                        if (mUser != null) {
                            //可以与用户辨认
                            try {
                                // The matched counter rises only if saving succeeded; any
                                // exception skips the record.
                                tosaveaffirmData(mBodyFatRecord, weight, mUser);
                                affirmOfflinelist++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                L.e("离线记录分配成功 匹配的数据: " + affirmOfflinelist + "不能被匹配的数据 :" + noAffirmOfflinelist);
                // Unmatched records take precedence: with 2 unmatched and 5 matched only code 214
                // with 2 is reported; nothing is reported when both counts are 0.
                if (noAffirmOfflinelist > 0) {
                    baseModel.showData(214, noAffirmOfflinelist);
                } else if (affirmOfflinelist > 0) {
                    baseModel.showData(213, affirmOfflinelist);
                }
            }
        }).start();
    }


    //执行离线记录的补充
    private void tosaveaffirmData(BodyFatRecord mBodyFatRecord, String weight, User user) throws Exception {
        // Unit and decimal count are read first because the weight is then replaced by its
        // converted string, and the conversions back from kg below need them.
        int weight_unit = mBodyFatRecord.getWeightUnit();
        int weight_point = mBodyFatRecord.getWeightPoint();
        mBodyFatRecord.setWeight(weight);
        float kg = UnitUtil.getKg(mBodyFatRecord.getWeight(), weight_unit);
        mBodyFatRecord.setIsofflineRecord(313);
        // The algorithm defaults to 1 when the record has none; height is converted to cm, age
        // comes from the birthday, and adc must be present or the exception ends this record's
        // save.
        BodyFatRecord mFatRecord = ArithmeticUtils.getInstance().getBodyFat(mBodyFatRecord, mBodyFatRecord.getDeviceAlgorithm() == null ?
                        1 : Integer.valueOf(mBodyFatRecord.getDeviceAlgorithm()), user.getSex(),
                UnitUtil.SynHeightUnit(user.getHeightUnit(), "cm", user.getHeight()), kg, Tools.getAge(user.getBirthday()),
                mBodyFatRecord.getAdc().intValue());
        // For users with mode type 1, fixed amounts are subtracted from four computed values, with
        // different amounts when sex is 1; a null mode type counts as 0.
        if ((user.getModeType() == null ? 0 : user.getModeType()) == 1) {
            if (user.getSex() == 1) {
                mFatRecord.setBfr(mFatRecord.getBfr() - 3.9f);
                mFatRecord.setRom(mFatRecord.getRom() - 2.8f);
                mFatRecord.setVwc(mFatRecord.getVwc() - 2.2f);
                mFatRecord.setUvi(mFatRecord.getUvi() - 2.0f);
            } else {
                mFatRecord.setBfr(mFatRecord.getBfr() - 3.5f);
                mFatRecord.setRom(mFatRecord.getRom() - 2.6f);
                mFatRecord.setVwc(mFatRecord.getVwc() - 2.0f);
                mFatRecord.setUvi(mFatRecord.getUvi() - 2.0f);
            }
        }
        mFatRecord.setDataMode(user.getModeType() == null ? 0 : user.getModeType());
        mFatRecord.setDataFrom(1);
        // Standard weight, weight control and fat level need the user's height unit and are left
        // unset when it is null.
        if (user.getHeightUnit() != null) {
            mFatRecord.setStandardWeight(UnitUtil.KgtoOther
                    (HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()), weight_unit, weight_point));

            String weightcontrol = UnitUtil.KgtoOther(HealthyStatusUtil.getWeightContol(user.getSex(), user.getHeight(),
                    user.getHeightUnit(), kg, weight_unit), weight_unit, weight_point);
            // Any minus sign in the converted string is removed and a single one put in front, so
            // a negative value always reads with one leading "-".
            if (weightcontrol.contains("-")) {
                mBodyFatRecord.setWeightControl("-" + weightcontrol.replace("-", ""));
            } else {
                mBodyFatRecord.setWeightControl(weightcontrol);
            }

            mFatRecord.setFatLevel(HealthyStatusUtil.ObesitylevelsStatus(mFatRecord.getWeight(), weight_unit,
                    HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit())));
        }
        // Each derived mass is computed in kg from the total weight and its percentage, then
        // converted back to the record's unit and decimal count; it is skipped when that
        // percentage is null.
        if (mFatRecord.getBfr() != null) {
            mFatRecord.setWeightWithoutFat(
                    UnitUtil.KgtoOther(HealthyStatusUtil.getWeightWithout(mFatRecord.getBfr(), kg), weight_unit, weight_point));
            mFatRecord.setFatMass(UnitUtil.KgtoOther(HealthyStatusUtil.getFatMass(kg, mFatRecord.getBfr()), weight_unit, weight_point));
        }

        if (mFatRecord.getRom() != null) {
            mFatRecord.setMusleMass(UnitUtil.KgtoOther(HealthyStatusUtil.getmusclemass(kg, mFatRecord.getRom()), weight_unit, weight_point));
        }
        if (mFatRecord.getPp() != null) {
            mFatRecord.setProteinMass(UnitUtil.KgtoOther(HealthyStatusUtil.getproteinmass(kg, mFatRecord.getPp()), weight_unit, weight_point));
        }

        // Writes the computed record, not the incoming one, to the database.
        DBHelper.getBodyFat().addBabyData(mFatRecord);
    }

    //执行无法辨认的数据
    private void tosaveNoaffirmData(BodyFatRecord mBodyFatRecord) {
        //判断单位
        if (mBodyFatRecord.getWeightUnit() == 4) {
            // Same scaling as in classifyofflineRecord; unit 4 is formatted by UnitUtil.stLb.
            double weight_st = Float.parseFloat(mBodyFatRecord.getWeight()) * Math.pow(10, 0 - mBodyFatRecord.getWeightPoint());
            mBodyFatRecord.setWeight(UnitUtil.stLb((float) weight_st));
        } else {
            double weight_st = Float.parseFloat(mBodyFatRecord.getWeight()) * Math.pow(10, 0 - mBodyFatRecord.getWeightPoint());
            // Other units are rounded to one decimal: 65.46 gives Math.round(654.6) = 655, divided
            // by 10 = 65.5.
            mBodyFatRecord.setWeight(Math.round(weight_st * 10) / 10f + "");
        }
        // Unmatched records are stored under sub-user id 1 with offline flag 314.
        mBodyFatRecord.setSubUserId(1L);
        mBodyFatRecord.setWeightUnit(mBodyFatRecord.getWeightUnit());
        mBodyFatRecord.setIsofflineRecord(314);
        DBHelper.getBodyFat().addBabyData(mBodyFatRecord);
    }

    /*
          监听阿里云推送
     */
    private class mAliPushMessageCallback implements AliPushMessageCallback {
        @Override
        public void onPushMessage(String message) {
            L.e("接收到推送刷新");
            Log.e("devtag", "MainWifiModel 接收到消息:" + message);
            // A push message reports code 217 with 0, while a notification reports 217 with 1.
            baseModel.showData(217, 0);
        }
    }

    /*
          监听阿里云推送通知
     */
    private class mAliNotificaltionCallback implements AliNotificaltionCallback {

        /**
         * Reports code 217 with 1 so the receiver can tell a notification from a push message.
         */
        @Override
        public void onAliNotification() {
            //刷新数据
            baseModel.showData(217, 1);
        }

        /**
         * Opening a notification does nothing here.
         */
        @Override
        public void onNotificationOpened(String s) {

        }
    }


}

/*
 * Loads the device and the local users when constructed, picks the active sub-user from cached
 * preferences, and pulls that user's cloud history into the local database. Once ConnectBlue has
 * installed the Bluetooth helper, the public methods send unit, time, user-list, present-user and
 * history-sync commands to the scale through it. Offline measurements reported by the scale are
 * buffered by the two whoofflineHistory overloads, then matched to a user by selectUserSaveRecord,
 * saved with the offline tag 315, and later cleared of that tag by saveOfflineRecord. Results
 * reach the view through numbered baseModel.showData calls.
 */
package cn.net.zalvotia.modulebodyfatscale.Model;

import cn.net.zalvotia.modulebodyfatscale.Bean.AppHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.HistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.McuHistoryRecordBean;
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
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * The user list and the two offline buffers held here are also read by worker threads started from
 * selectUserSaveRecord and synUserList, so they are shared between the caller's thread and those
 * threads.
 */
public class MainModel extends ModelBase {

    /**
     * Active sub-user picked in getUserData; it stays null when no local users exist.
     */
    private User user;
    /**
     * Id of the device row loaded at construction; getAllData also uses it to find the last stored
     * record.
     */
    private long deviceId;
    /**
     * Stays null until ConnectBlue runs, and most send methods return early while it is null.
     */
    private BodyfatbleUtils bodyfatbleUtils;
    private RefreshUICallback refreshUICallback;
    /**
     * All local users, in the order DBHelper returns them; positions in this list become the
     * scale's user slots in synUserList.
     */
    private List<User> mUsers;
    /**
     * Device row used by saveUnit; it is null if findDevice found nothing, so saveUnit must only
     * be called after a device was found.
     */
    private Device mDevice;
    /**
     * Buffer of app-format offline records, created lazily by whoofflineHistory and emptied by
     * selectUserSaveRecord.
     */
    private List<AppHistoryRecordBean> appHistoryRecordBeanList;
    /**
     * Buffer of scale-format offline records with the same lifecycle as the app buffer.
     */
    private List<McuHistoryRecordBean> mcuHistoryRecordBeanList;
    /**
     * Count of offline records saved in the current matching pass; it is reset before each worker
     * starts and reported through showData(119) when it is at least 1.
     */
    private int num;

    /**
     * Construction runs the whole load chain: getDevice, then getUserData, then getAllData, so the
     * callback and device id must be set before getDevice is called.
     */
    public MainModel(BaseModel baseModel, RefreshUICallback refreshUICallback, long deviceId) {
        super(baseModel);
        this.deviceId = deviceId;
        this.refreshUICallback = refreshUICallback;
        getDevice(deviceId);
    }

    /**
     * 获取当前连接的设备对象
     *
     * @param deviceId
     */
    private void getDevice(long deviceId) {
        // Sends the device to the view under code 3 only when it exists, but user loading
        // continues either way.
        mDevice = DBHelper.getInstance().findDevice(deviceId);
        if (mDevice != null) {
            baseModel.showData(3, mDevice);
        }
        // Must run after the device is loaded; it picks the sub-user whose id getAllData then
        // reads back from preferences.
        getUserData();
    }

    /**
     * 保存单位
     */
    public void saveUnit(int unit) {
        mDevice.setUnit1(unit);
        DBHelper.getInstance().updateDevice(mDevice);
    }

    /**
     * With no local users it returns early, so no user is shown, downDataSuccess is not signalled
     * and no cloud history is fetched.
     */
    private void getUserData() {
        mUsers = DBHelper.getInstance().findUser();
        if (mUsers == null || mUsers.size() == 0) {
            return;
        }
        //查找缓存用户id
        long subId = SPbodyfat.getInstance().getDataSubUserId();
        if (subId != -1 && DBHelper.getInstance().findUserId(subId) != null) {
            // Stores the matching user's list position as the body id; if several entries shared
            // the id, the last one would win.
            for (int i = 0; i < mUsers.size(); i++) {
                if (mUsers.get(i).getSubUserId() == subId) {
                    user = mUsers.get(i);
                    SPbodyfat.getInstance().setUserBodyId(i);
                }
            }
        } else {
            //第一个用户
            SPbodyfat.getInstance().setDataSubUserId(mUsers.get(0).getSubUserId());
            user = mUsers.get(0);
            SPbodyfat.getInstance().setUserBodyId(0);
        }
        // Shows the chosen user under code 8, signals completion, then starts the cloud fetch for
        // that user.
        baseModel.showData(8, user);
        baseModel.downDataSuccess();
        getAllData();
    }

    /**
     * 连接
     *
     * @param device
     */
    public void ConnectBlue(BleDevice device) {
        // A null device is ignored and leaves any earlier helper in place.
        if (device == null) return;
        // init must run before getInstance so the singleton is bound to this device; the UI
        // callback is attached afterwards so scale events reach the view.
        BodyfatbleUtils.init(device);
        bodyfatbleUtils = BodyfatbleUtils.getInstance();
        bodyfatbleUtils.setRefreshUICallback(refreshUICallback);
    }

    /**
     * 设置单位
     */
    public void setUnit() {
        if (bodyfatbleUtils == null) {
            return;
        }
        // Sends the unit saved in preferences first and then a system-time sync, both through the
        // helper set by ConnectBlue.
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWeightUnit(SPbodyfat.getInstance().getWeightUnit(), 14));
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().synSystime());
    }

    /**
     * 上报实时用户数据
     */
    public void setmUser() {
        // Looks the user up again from the cached sub-user id rather than using the field, and
        // needs ConnectBlue to have run first because the helper is used without a null check.
        User user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setUserInfo(user, 14));

    }

    /**
     * 同步用户信息
     */
    public void synUserList() {
        if (mUsers == null || bodyfatbleUtils == null) {
            return;
        }
        // Runs on a worker thread so the per-user database reads and sends do not block the
        // caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mUsers.size(); i++) {
                    // Only users that already have a latest record on this device are sent; a user
                    // without one is skipped but still keeps slot i + 1, so slots follow list
                    // positions, for example the third user is always slot 3.
                    BodyFatRecord record = DBHelper.getBodyFat().getNewData(mUsers.get(i).getSubUserId(), SPbodyfat.getInstance().getDeviceeId());
                    if (record != null) {
                        // The stored weight is converted to kg before sending, whatever unit it
                        // was saved in.
                        float weight = UnitUtil.getKg(record.getWeight(), record.getWeightUnit());
                        // A missing weight point defaults to 1 and a missing adc to 0, so the send
                        // never unboxes a null.
                        int weightpoint = record.getWeightPoint() == null ? 1 : record.getWeightPoint();
                        float adc = record.getAdc() == null ? 0 : record.getAdc();
                        SendBleBean sendBleBean = BodyFatDataUtil.getInstance().setUserInfoList(mUsers.get(i), i + 1, weight, weightpoint, adc);
                        bodyfatbleUtils.sendData(sendBleBean);
                    }
                }
                // The completion command is sent after the loop even when no user had a record.
                bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().UpdateUsersComplete());
            }
        }).start();


    }

    /**
     * 请求同步数据
     */
    public void synHistory() {
        if (mUsers == null || bodyfatbleUtils == null) {
            return;
        }
        // Needs both the helper and a loaded user list; without either, no sync request is sent.
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().RequestSynhistory());
    }

    /**
     * 更新实时用户
     */
    public void updataPresentUser(float weight, int unit) {
        if (mUsers == null || bodyfatbleUtils == null) {
            return;
        }
        // Sends one update for each list entry whose sub-user id equals the cached id, using the
        // slot index saved by getUserData rather than the loop index.
        long id = SPbodyfat.getInstance().getDataSubUserId();
        for (int i = 0; i < mUsers.size(); i++) {
            if (mUsers.get(i).getSubUserId() == id) {
                SendBleBean sendBleBean = BodyFatDataUtil.getInstance().updataPresentUser(mUsers.get(i),
                        weight, unit, SPbodyfat.getInstance().getUserBodyId());
                bodyfatbleUtils.sendData(sendBleBean);
            }
        }

    }


    /**
     * app离线数据
     */
    public void whoofflineHistory(AppHistoryRecordBean record) {
        // The list is created on first use, so records can be buffered before any matching pass
        // has run.
        if (appHistoryRecordBeanList == null) {
            appHistoryRecordBeanList = new ArrayList<>();
        }
        appHistoryRecordBeanList.add(record);
    }

    /**
     * mcu离线数据
     */
    public void whoofflineHistory(McuHistoryRecordBean record) {
        // Scale-format records are kept apart from app-format ones because the two are matched and
        // converted differently in selectUserSaveRecord.
        if (mcuHistoryRecordBeanList == null) {
            mcuHistoryRecordBeanList = new ArrayList<>();
        }
        mcuHistoryRecordBeanList.add(record);
    }

    /**
     * 保存记录
     */
    public void saveOfflineRecord() {
        // Finds the records tagged 315 by selectUserSaveRecord for the current device and resets
        // the tag to 0 one by one; a null result does nothing.
        List<BodyFatRecord> records = DBHelper.getBodyFat().getAllofflineRecord(315,
                SPbodyfat.getInstance().getDeviceeId());
        if (records == null) return;
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setIsofflineRecord(0);
            DBHelper.getBodyFat().updateBabyDataId(records.get(i));
        }
    }

    /**
     * 判断离线记录是哪个人的
     */
    public void selectUserSaveRecord() {
        // Each buffer is handled on its own worker thread, and only when both that buffer and the
        // user list exist.
        if (appHistoryRecordBeanList != null && mUsers != null) {
            num = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each buffered record is tried against the users in list order; the break
                    // after a save stops at the first matching user, so a record is stored at most
                    // once.
                    for (int i = 0; i < appHistoryRecordBeanList.size(); i++) {
                        for (int j = 0; j < mUsers.size(); j++) {

                            User user = mUsers.get(j);
                            try {
                                // A user is a candidate only when height in cm, sex and age
                                // computed from the birthday all equal the record's values
                                // exactly.
                                if (appHistoryRecordBeanList.get(i).getHeight() ==
                                        UnitUtil.SynHeightUnit(user.getHeightUnit(), "cm", user.getHeight())
                                        && appHistoryRecordBeanList.get(i).getSex() == user.getSex()
                                        && appHistoryRecordBeanList.get(i).getAge() == Tools.getAge(user.getBirthday())) {
                                    //匹配数据表中是否有相同数据
                                    BodyFatRecord record = DBHelper.getBodyFat().getNewData(user.getSubUserId(),
                                            SPbodyfat.getInstance().getDeviceeId());
                                    if (record != null) {
                                        // A user whose latest record has no weight is skipped with
                                        // continue, moving on to the next user.
                                        if (record.getWeight() == null) continue;
                                        float weight = UnitUtil.getKg(record.getWeight(), record.getWeightUnit());
                                        int unit = appHistoryRecordBeanList.get(i).getWeightUnit();
                                        // The raw weight is scaled by its decimal point: a raw 615
                                        // with point 1 gives 61.5.
                                        float weight1 = (float) (appHistoryRecordBeanList.get(i).getWeight() *
                                                Math.pow(10, -appHistoryRecordBeanList.get(i).getWeightPoint()));
                                        String sweight = weight1 + "";
                                        // For unit code 4 the weight string is rebuilt with
                                        // UnitUtil.stLb before conversion; every other unit keeps
                                        // the plain float text.
                                        if (unit == 4) {
                                            sweight = UnitUtil.stLb(weight1);
                                        }
                                        float newWeight = UnitUtil.getKg(sweight + "", unit);

                                        int point = appHistoryRecordBeanList.get(i).getWeightPoint();

                                        // Accepts the match when the new weight is within 2 kg of
                                        // the user's latest weight and adc is within 20 of its
                                        // stored adc, which must be non-zero; for example stored
                                        // 60.0 kg with adc 500 accepts 61.5 kg with adc 515 but
                                        // rejects 62.5 kg.
                                        if (newWeight >= weight - 2 &&
                                                newWeight <= weight + 2
                                                && record.getAdc() != 0 &&
                                                appHistoryRecordBeanList.get(i).getAdc() >= record.getAdc() - 20
                                                && appHistoryRecordBeanList.get(i).getAdc() <= record.getAdc() + 20
                                                ) {
                                            //同一个用户
                                            BodyFatRecord bodyFatRecord = new BodyFatRecord();
                                            bodyFatRecord.setAdc(appHistoryRecordBeanList.get(i).getAdc());
                                            bodyFatRecord.setCreateTime(appHistoryRecordBeanList.get(i).getTime());
                                            bodyFatRecord.setDeviceId(SPbodyfat.getInstance().getDeviceeId());
                                            bodyFatRecord.setSubUserId(user.getSubUserId());
                                            bodyFatRecord.setAppUserId(user.getAppUserId());
                                            // A body-fat id of -1 and the tag 315 mark this as a
                                            // locally created offline record.
                                            bodyFatRecord.setBodyFatId(-1L);
                                            //判断属于哪种用户模式
                                            bodyFatRecord.setDataMode(user.getModeType() == null ? 0 : user.getModeType());
                                            bodyFatRecord.setDataFrom(0);
                                            bodyFatRecord.setIsofflineRecord(315);//离线数据id
                                            bodyFatRecord.setWeight(sweight);
                                            bodyFatRecord.setWeightPoint(appHistoryRecordBeanList.get(i).getWeightPoint());
                                            bodyFatRecord.setWeightUnit(unit);
                                            bodyFatRecord.setHeartRate(appHistoryRecordBeanList.get(i).getHeartrate());

                                            int arithmetic = appHistoryRecordBeanList.get(i).getArithmetic();
                                            // With an arithmetic value of 0 only the raw fields
                                            // set above are saved; otherwise ArithmeticUtils fills
                                            // the body composition from sex, height in cm, kg
                                            // weight, age and adc.
                                            if (arithmetic != 0) {
                                                bodyFatRecord = ArithmeticUtils.getInstance().getBodyFat(bodyFatRecord, arithmetic,
                                                        user.getSex(), UnitUtil.SynHeightUnit(user.getHeightUnit(), "cm", user.getHeight()), newWeight,
                                                        Tools.getAge(user.getBirthday()), (int) appHistoryRecordBeanList.get(i).getAdc());
                                                // For mode type 3 fixed amounts are subtracted from
                                                // four results, different for sex 1 and for other
                                                // values; a computed bfr of 25.0 for sex 1 becomes
                                                // 21.1.
                                                if (user.getModeType() != null && user.getModeType() == 3) {//模式类型3时数据校正
                                                    if (user.getSex() == 1) {
                                                        bodyFatRecord.setBfr(bodyFatRecord.getBfr() - 3.9f);
                                                        bodyFatRecord.setRom(bodyFatRecord.getRom() - 2.8f);
                                                        bodyFatRecord.setVwc(bodyFatRecord.getVwc() - 2.2f);
                                                        bodyFatRecord.setUvi(bodyFatRecord.getUvi() - 2f);
                                                    } else {
                                                        bodyFatRecord.setBfr(bodyFatRecord.getBfr() - 3.5f);
                                                        bodyFatRecord.setRom(bodyFatRecord.getRom() - 2.6f);
                                                        bodyFatRecord.setVwc(bodyFatRecord.getVwc() - 2.0f);
                                                        bodyFatRecord.setUvi(bodyFatRecord.getUvi() - 2f);
                                                    }
                                                }
                                                // The derived masses need the user's height unit;
                                                // each is computed in kg and then converted to the
                                                // record's unit with its decimal point.
                                                if (user.getHeightUnit() != null) {
                                                    bodyFatRecord.setStandardWeight(UnitUtil.KgtoOther(
                                                            HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()),
                                                            unit, point));
                                                    String control = UnitUtil.KgtoOther(HealthyStatusUtil.getWeightContol(user.getSex(), user.getHeight(),
                                                            user.getHeightUnit(), newWeight, unit), unit, point);
                                                    // Any minus sign in the converted text is removed
                                                    // and one is put at the front, so a negative control
                                                    // always reads with a single leading minus.
                                                    if (control.contains("-")) {
                                                        bodyFatRecord.setWeightControl("-" + control.replace("-", ""));
                                                    } else {
                                                        bodyFatRecord.setWeightControl(control);
                                                    }
                                                    //去脂体重
                                                    bodyFatRecord.setWeightWithoutFat(UnitUtil.KgtoOther(
                                                            HealthyStatusUtil.getWeightWithout(bodyFatRecord.getBfr(), newWeight),
                                                            unit, point
                                                    ));
                                                }
                                                // Fat level and fat mass both need the body-fat
                                                // rate, so they are skipped when the algorithm left
                                                // it null.
                                                if (bodyFatRecord.getBfr() != null && user.getHeightUnit() != null) {
                                                    bodyFatRecord.setFatLevel(HealthyStatusUtil.ObesitylevelsStatus(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit(),
                                                            HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit())));
                                                    bodyFatRecord.setFatMass(UnitUtil.KgtoOther(
                                                            HealthyStatusUtil.getFatMass(newWeight, bodyFatRecord.getBfr()), unit, point
                                                    ));
                                                }
                                                // Muscle mass is filled only when a muscle rate
                                                // exists, and protein mass below only when a protein
                                                // value exists.
                                                if (bodyFatRecord.getRom() != null) {
                                                    bodyFatRecord.setMusleMass(UnitUtil.KgtoOther(
                                                            HealthyStatusUtil.getmusclemass(newWeight, bodyFatRecord.getRom()), unit, point
                                                    ));

                                                }
                                                if (bodyFatRecord.getPp() != null) {
                                                    bodyFatRecord.setProteinMass(UnitUtil.KgtoOther(
                                                            HealthyStatusUtil.getproteinmass(newWeight, bodyFatRecord.getPp()), unit, point
                                                    ));

                                                }
                                            }
                                            num++;
                                            // The counter is raised before the insert and the
                                            // inner loop then ends, so this record is not offered
                                            // to any other user.
                                            DBHelper.getBodyFat().addBabyData(bodyFatRecord);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The buffer is emptied after the pass whether or not anything matched, so
                    // unmatched records are dropped.
                    appHistoryRecordBeanList.clear();
                    if (num >= 1) {
                        baseModel.showData(119, num);
                    }
                }
            }).start();
        }

        if (mcuHistoryRecordBeanList != null && mUsers != null) {
            // The same counter is reset here while the app-record worker may still be running.
            num = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mcuHistoryRecordBeanList.size(); i++) {
                        for (int j = 0; j < mUsers.size(); j++) {

                            User user = mUsers.get(j);
                            try {
                                if (mcuHistoryRecordBeanList.get(i).getHeight() ==
                                        UnitUtil.SynHeightUnit(user.getHeightUnit(), "cm", user.getHeight())
                                        && mcuHistoryRecordBeanList.get(i).getSex() == (user.getSex() == 2 ? 0 : user.getSex())
                                        && mcuHistoryRecordBeanList.get(i).getAge() == Tools.getAge(user.getBirthday())) {
                                    //匹配数据表中是否有相同数据
                                    BodyFatRecord record = DBHelper.getBodyFat().getNewData(user.getSubUserId(),
                                            SPbodyfat.getInstance().getDeviceeId());
                                    if (record != null) {
                                        if (record.getWeight() == null) continue;
                                        int unit = mcuHistoryRecordBeanList.get(i).getWeightUnit();
                                        float weight = UnitUtil.getKg(record.getWeight(), record.getWeightUnit());
                                        float weight1 = (float) (mcuHistoryRecordBeanList.get(i).getWeight() *
                                                Math.pow(10, -mcuHistoryRecordBeanList.get(i).getWeightPoint()));
                                        String sweight = weight1 + "";
                                        if (unit == 4) {
                                            sweight = UnitUtil.stLb(weight1);
                                        }
                                        float newWeight = UnitUtil.getKg(sweight + "", unit);

                                        int point = mcuHistoryRecordBeanList.get(i).getWeightPoint();

                                        // The same 2 kg weight window and 20-unit adc window as
                                        // the app branch decide the match.
                                        if (newWeight >= weight - 2 &&
                                                newWeight <= weight + 2
                                                && record.getAdc() != 0 &&
                                                mcuHistoryRecordBeanList.get(i).getAdc() >= record.getAdc() - 20
                                                && mcuHistoryRecordBeanList.get(i).getAdc() <= record.getAdc() + 20
                                                ) {
                                            //判断离线数据属于哪种用户模式
                                            BodyFatRecord bodyFatRecord = new BodyFatRecord();
                                            // Unlike the app branch, the body composition values
                                            // come from the scale record itself, so no algorithm
                                            // step is needed.
                                            bodyFatRecord.setDataMode(user.getModeType() == null ? 0 : user.getModeType());
                                            bodyFatRecord.setDataFrom(0);
                                            bodyFatRecord.setHeartRate(mcuHistoryRecordBeanList.get(i).getHeartrate());

                                            //同一个用户
                                            bodyFatRecord.setAdc(mcuHistoryRecordBeanList.get(i).getAdc());
                                            bodyFatRecord.setBfr(mcuHistoryRecordBeanList.get(i).getBfr());//脂肪率
                                            // Overrides the heart rate set above, storing null
                                            // instead of 0 when the scale reported none.
                                            bodyFatRecord.setHeartRate(mcuHistoryRecordBeanList.get(i).getHeartrate() == 0 ? null : mcuHistoryRecordBeanList.get(i).getHeartrate());//心率
                                            bodyFatRecord.setBmr(mcuHistoryRecordBeanList.get(i).getBmr());//基础代谢
                                            bodyFatRecord.setRom(mcuHistoryRecordBeanList.get(i).getRom());//肌肉率
                                            // Bone mass from the scale is converted to the
                                            // record's weight unit using the two-argument
                                            // conversion, with no decimal point.
                                            bodyFatRecord.setBm(UnitUtil.KgtoOther(mcuHistoryRecordBeanList.get(i).getBm(),
                                                    mcuHistoryRecordBeanList.get(i).getWeightUnit()));//骨量
                                            bodyFatRecord.setUvi(mcuHistoryRecordBeanList.get(i).getUvi());//内脏脂肪等级
                                            bodyFatRecord.setWeight(sweight);
                                            bodyFatRecord.setWeightPoint(mcuHistoryRecordBeanList.get(i).getWeightPoint());
                                            bodyFatRecord.setWeightUnit(unit);
                                            bodyFatRecord.setVwc(mcuHistoryRecordBeanList.get(i).getVwc());//水分
                                            bodyFatRecord.setBodyAge(mcuHistoryRecordBeanList.get(i).getBodyAge());
                                            bodyFatRecord.setSfr(mcuHistoryRecordBeanList.get(i).getSfr());
                                            bodyFatRecord.setPp(mcuHistoryRecordBeanList.get(i).getPp());//蛋白量
                                            bodyFatRecord.setCreateTime(mcuHistoryRecordBeanList.get(i).getTime());
                                            bodyFatRecord.setDeviceId(SPbodyfat.getInstance().getDeviceeId());
                                            bodyFatRecord.setSubUserId(user.getSubUserId());
                                            bodyFatRecord.setAppUserId(user.getAppUserId());
                                            bodyFatRecord.setBodyFatId(-1L);
                                            bodyFatRecord.setIsofflineRecord(315);//离线数据id

                                            // BMI, standard weight, weight control and fat level
                                            // are only filled when the user has a height unit.
                                            if (user.getHeightUnit() != null) {
                                                bodyFatRecord.setBmi(HealthyStatusUtil.getBMI(user.getHeight(), user.getHeightUnit(), bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit()));//bmi
                                                bodyFatRecord.setStandardWeight(UnitUtil.KgtoOther(
                                                        HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()),
                                                        unit, point));
                                                String control = UnitUtil.KgtoOther(HealthyStatusUtil.getWeightContol(user.getSex(), user.getHeight(),
                                                        user.getHeightUnit(), newWeight, unit), unit, point);
                                                if (control.contains("-")) {
                                                    bodyFatRecord.setWeightControl("-" + control.replace("-", ""));
                                                } else {
                                                    bodyFatRecord.setWeightControl(control);
                                                }//体重控制

                                                bodyFatRecord.setFatLevel(HealthyStatusUtil.ObesitylevelsStatus(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit(),
                                                        HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit())));
                                            }
                                            // Fat-free weight and fat mass depend on the reported
                                            // body-fat rate, so both are skipped when it is null.
                                            if (bodyFatRecord.getBfr() != null) {
                                                bodyFatRecord.setWeightWithoutFat(UnitUtil.KgtoOther(
                                                        HealthyStatusUtil.getWeightWithout(bodyFatRecord.getBfr(), newWeight), unit, point));//去脂体重

                                                bodyFatRecord.setFatMass(UnitUtil.KgtoOther(
                                                        HealthyStatusUtil.getFatMass(newWeight, bodyFatRecord.getBfr()), unit, point
                                                ));//脂肪量
                                            }
                                            if (bodyFatRecord.getRom() != null) {
                                                bodyFatRecord.setMusleMass(UnitUtil.KgtoOther(HealthyStatusUtil.getmusclemass(newWeight, bodyFatRecord.getRom()), unit, point));//肌肉量

                                            }
                                            if (bodyFatRecord.getPp() != null) {
                                                bodyFatRecord.setProteinMass(UnitUtil.KgtoOther(HealthyStatusUtil.getproteinmass(newWeight, bodyFatRecord.getPp()), unit, point));

                                            }

                                            num++;
                                            DBHelper.getBodyFat().addBabyData(bodyFatRecord);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mcuHistoryRecordBeanList.clear();
                    if (num >= 1) {
                        // Reports the saved count under code 119 only when at least one record was
                        // stored.
                        baseModel.showData(119, num);
                    }
                }
            }).start();
        }

    }


    /**
     * 获取云端记录
     */
    public void getAllData() {
        // The last local record for this sub-user, device and app user supplies the id sent to the
        // server; with no such record, or no id on it, 0 is sent, and the long is cast to int.
        BodyFatRecord record = DBHelper.getBodyFat().getlastData(SPbodyfat.getInstance().getDataSubUserId(), deviceId, SP.getInstance().getAppUserId());
        long valueid = 0;
        if (record != null && record.getBodyFatId() != null) {
            valueid = record.getBodyFatId();
        }
        // Uses the device id from preferences rather than the field, together with the app user
        // id, sub-user id and token read from the two preference stores.
        HttpUtil.getHttpUtil().getHistoryRecord(
                SP.getInstance().getAppUserId(), SPbodyfat.getInstance().getDataSubUserId(),
                SPbodyfat.getInstance().getDeviceeId(), (int) valueid, SP.getInstance().getToken(), false,
                new HttpUtil.ResultCallback<HistoryBean>() {
                    @Override
                    public void onSuccess(HistoryBean data) {
                        // Database writes run on a new thread, away from the callback's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (data.getData() != null) {
                                    for (int i = 0; i < data.getData().size(); i++) {
                                        // Cloud records get offline tag 0 so saveOfflineRecord
                                        // never picks them up.
                                        data.getData().get(i).setIsofflineRecord(0);
                                    }
                                    DBHelper.getBodyFat().addBabyData(data.getData());
                                }
                                // Signals code 121 even when the response had no data list, so the
                                // view refreshes after every successful call.
                                baseModel.showData(121, null);
                            }
                        }).start();

                    }

                    // A failed request is ignored: nothing is stored and no code is sent to the
                    // view.
                    @Override
                    public void onFailed() {

                    }
                });

    }


}

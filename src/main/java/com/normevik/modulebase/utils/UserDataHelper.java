/*
 * Records health measurements from devices, uploads each one through UserDataHttpUtils and stores
 * it in the local database through DBUserDataHelper. It also pulls newer server records into that
 * database and deletes records on the server and locally. A record the server has not accepted yet
 * carries id -1, and a successful upload replaces that with the server id. The re-upload methods
 * resend rows returned by dedicated database queries. Most upload and sync callbacks go through
 * one handler, which waits one second after the last message of each code and then sends the
 * shared local broadcast, calls OnRefreshUI, or writes the buffered step or sleep records.
 */
package com.normevik.modulebase.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.bean.SleepRecord;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataBPM;
import com.normevik.greendaolib.bean.UserDataBloodOxygen;
import com.normevik.greendaolib.bean.UserDataBodyindex;
import com.normevik.greendaolib.bean.UserDataGlu;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.bean.UserDataHeight;
import com.normevik.greendaolib.bean.UserDataTemp;
import com.normevik.greendaolib.bean.UserDataWeight;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.greendaolib.db.data.DBSleepHelper;
import com.normevik.greendaolib.db.data.DBUserDataHelper;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.Bloodglucose.AddBloodsugarBean;
import com.normevik.httplib.device.Bloodglucose.BloodsugarBean;
import com.normevik.httplib.device.Bloodglucose.ListBloodSugarBean;
import com.normevik.httplib.userdata.UserDataHttpUtils;
import com.normevik.httplib.userdata.bean.AddBloodOxygenBean;
import com.normevik.httplib.userdata.bean.AddSleepBean;
import com.normevik.httplib.userdata.bean.AddSportsBean;
import com.normevik.httplib.userdata.bean.AddUserBPMBean;
import com.normevik.httplib.userdata.bean.AddUserBodyindexBean;
import com.normevik.httplib.userdata.bean.AddUserHeartRateBean;
import com.normevik.httplib.userdata.bean.AddUserHeighBean;
import com.normevik.httplib.userdata.bean.AddUserTempBean;
import com.normevik.httplib.userdata.bean.AddUserWeightBean;
import com.normevik.httplib.userdata.bean.BPMDataBean;
import com.normevik.httplib.userdata.bean.BodyIndexBean;
import com.normevik.httplib.userdata.bean.HeartRateBean;
import com.normevik.httplib.userdata.bean.HeighBean;
import com.normevik.httplib.userdata.bean.SleepBean;
import com.normevik.httplib.userdata.bean.SportBean;
import com.normevik.httplib.userdata.bean.TempBean;
import com.normevik.httplib.userdata.bean.UserBPMBean;
import com.normevik.httplib.userdata.bean.UserBloodOxygenBean;
import com.normevik.httplib.userdata.bean.UserBodyIndexBean;
import com.normevik.httplib.userdata.bean.UserHeartRateBean;
import com.normevik.httplib.userdata.bean.UserHeighBean;
import com.normevik.httplib.userdata.bean.UserSleepBean;
import com.normevik.httplib.userdata.bean.UserSportsBean;
import com.normevik.httplib.userdata.bean.UserTempBean;
import com.normevik.httplib.userdata.bean.UserWeightBean;
import com.normevik.httplib.userdata.bean.WeightBean;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.config.BroadcastConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is used as a single shared instance through getInstance, and the private constructor
 * prevents any other instance. The step and sleep buffers, the shared intent, the refresh status
 * and the listener are instance fields. Every caller of getInstance therefore reads and changes
 * the same values, including callers that reach it through the upload callbacks.
 */
public class UserDataHelper {
    /**
     * This separator goes between the values when the get...Standard helpers turn a float range
     * array into text. For an array holding 18.5 and 24.0 they produce "18.5,24.0", and an empty
     * array produces "".
     */
    public static final String STANDARDSPIT = ",";
    /**
     * Holds watch records whose upload callback has run. saveStepOrSport and the sport and step
     * re-upload methods append to it, and the STEP_REFRESH case writes the whole list with
     * addStepData and then clears it. The list is created on first use, so the handler treats null
     * as nothing to write.
     */
    private List<WatchRecord> watchRecordList;
    /**
     * Holds sleep records whose upload callback has run. saveSleep and uploadSleepDefeated append
     * to it, and the SLEEP_REFRESH case writes the list with addSleepData and then clears it. Like
     * the watch buffer it is created on first use, and the handler skips it while it is null.
     */
    private List<SleepRecord> sleepRecordList;
    /**
     * 去刷新
     */
    private final int TO_REFRESH = 1;
    /**
     * MHandler handles these message codes. TO_REFRESH sends the local broadcast, FRIEND_REFRESH
     * calls OnRefreshUI, and STEP_REFRESH and SLEEP_REFRESH write the buffers to the database.
     * Most senders remove any pending message with the same code before posting a new one, so a
     * burst of callbacks collapses into one run.
     */
    private final int FRIEND_REFRESH = 2;
    private final int STEP_REFRESH = 3;
    private final int SLEEP_REFRESH = 4;
    /**
     * This is the delay in milliseconds given to sendEmptyMessageDelayed. The pending message is
     * removed and posted again on each callback, so the run happens one second after the last
     * callback of a burst. Callbacks at 0, 400 and 900 ms give one run at about 1900 ms.
     */
    private final int DELAYED_SAVE = 1000;
    private DBUserDataHelper dbUserDataHelper;
    private UserDataHttpUtils userDataHttpUtils;
    private MHandler mHandler;
    /**
     * One Intent is shared by every refresh broadcast. The save methods set REFRESH_DEVICE_KEY to
     * LAZY_LOADING_REFRESH, and the first getUserAllData overload sets it to its statusCode. The
     * broadcast carries the value written last before the TO_REFRESH message runs, which may not
     * belong to the operation that scheduled it.
     */
    private Intent intent;
    /**
     * Holds the statusCode of the most recent call to the friend-aware getUserAllData. It is
     * handed to OnRefreshUI.onRefresh when FRIEND_REFRESH runs, so it is read at delivery time,
     * not at scheduling time.
     */
    private int refreshStatus;
    /**
     * This listener is called by the FRIEND_REFRESH case. While it is null that message does
     * nothing. Only one listener is kept, and setOnRefreshUI replaces it.
     */
    private OnRefreshUI onRefreshUI;
    /**
     * Set by the friend-aware getUserAllData. It is true only when that call received
     * LAZY_LOADING_REFRESH, and then most of its requests send null instead of a local id.
     */
    private boolean isoldhistory;

    private DBSleepHelper mDBSleepHelper;

    /**
     * Runs once, when getInstance first initialises DBUserDataHold. The no-argument Handler
     * constructor binds the handler to the Looper of the current thread and throws if that thread
     * has none. The first getInstance call must therefore come from a thread with a Looper, and
     * every handleMessage call then runs on that thread.
     */
    private UserDataHelper() {
        dbUserDataHelper = DBHelper.getsDBUserDataHelper();
        userDataHttpUtils = new UserDataHttpUtils();
        WeakReference<MHandler> weakReference = new WeakReference<>(new MHandler());
        MHandler mHandler = weakReference.get();
        this.mHandler = mHandler;
        // The action is fixed here, and only the REFRESH_DEVICE_KEY extra changes later. That is
        // how one Intent can be reused for every broadcast this class sends.
        intent = new Intent(BroadcastConfig.REFRESH_DEVICE_DATA);
    }

    /**
     * Returns the one instance held by DBUserDataHold. The JVM initialises that holder class on
     * first access only, so the instance is created lazily, exactly once, even when several
     * threads call at the same moment.
     */
    public static UserDataHelper getInstance() {
        return DBUserDataHold.dbUserDataHelper;
    }

    /**
     * Turns a body fat scale record into a UserDataBodyindex, stores it with id -1 and uploads it;
     * on success it stores it again with the server id. It then saves the heart rate and the
     * weight from the same record as separate entries with the same upload time. The user supplies
     * sex, birthday and height for the range strings. It must be non-null whenever rom or vwc is
     * present, because the helpers for those ranges catch only NumberFormatException.
     */
    public void saveUserBodyFat(BodyFatRecord record, final User user) {
        final String token = SP.getInstance().getToken();
        // The weight in kilograms, as a float, feeds the bm and bmr ranges. If AllUnitUtils
        // returns text that cannot be parsed, Float.parseFloat throws before anything is stored or
        // uploaded.
        float kg = Float.parseFloat(AllUnitUtils.getWeightToKg(record.getWeightUnit(), record.getWeight(), record.getWeightPoint()));

        final UserDataBodyindex userDataBodyindex = new UserDataBodyindex();
        userDataBodyindex.setUploadTime(record.getCreateTime());
        userDataBodyindex.setAppUserId(record.getAppUserId());
        userDataBodyindex.setSubUserId(record.getSubUserId());
        userDataBodyindex.setDeviceId(record.getDeviceId());
        userDataBodyindex.setWeightUnit(record.getWeightUnit());
        userDataBodyindex.setWeight(record.getWeight());
        // The raw weight string and its unit are kept as the device reported them. The integer
        // from AllUnitUtils.getWeightToG, which uses the same unit and point, is stored next to
        // them as weightStandard.
        userDataBodyindex.setWeightStandard(AllUnitUtils.getWeightToG(record.getWeightUnit(), record.getWeight(), record.getWeightPoint()));
        // Each optional metric is set together with its range string, and only when the record
        // carries that metric. A null rom leaves both rom and romInterval unset, so no range is
        // computed for a value the device did not send.
        if (record.getRom() != null) {
            userDataBodyindex.setRom(record.getRom());
            userDataBodyindex.setRomInterval(getromStandard(user));
        }
        if (record.getBmi() != null) {
            userDataBodyindex.setBmi(record.getBmi());
            userDataBodyindex.setBmiInterval(getBmiStandard());
        }
        if (record.getBfr() != null) {
            userDataBodyindex.setBfr(record.getBfr());
            userDataBodyindex.setBfrInterval(getBfrStandard(user));
        }

        // vwc alone decides this whole block. When it is non-null, bm, bmr, pp, bodyAge, uvi and
        // sfr are all copied with their ranges, even if some of them are null. When vwc is null,
        // none of them is set.
        if (record.getVwc() != null) {
            userDataBodyindex.setVwc(record.getVwc());//水分
            userDataBodyindex.setVwcInterval(getvwcStandard(user));
            userDataBodyindex.setBm(record.getBm());//骨量
            userDataBodyindex.setBmInterval(getBmStandard(user, kg));
            // bmStandard converts the bm value with the record's weight unit and point, which is
            // the same conversion used for the body weight above.
            userDataBodyindex.setBmStandard(AllUnitUtils.getWeightToG(record.getWeightUnit(), record.getBm(), record.getWeightPoint()));
            userDataBodyindex.setBmr(record.getBmr());//基础代谢
            userDataBodyindex.setBmrInterval(getBmrStandard(user, kg));
            userDataBodyindex.setPp(record.getPp());//蛋白率
            userDataBodyindex.setPpInterval(getPpStandard(user));
            userDataBodyindex.setBodyAge(record.getBodyAge());//身体年龄
            userDataBodyindex.setBodyAgeInterval(getBodyAge(user));
            userDataBodyindex.setUvi(record.getUvi());//内脏脂肪
            userDataBodyindex.setUviInterval(getUviStandard());
            userDataBodyindex.setSfr(record.getSfr());//皮下脂肪
            userDataBodyindex.setSfrInterval(getSubcutaneousFatStandard(user));
        }
        // Every record this class creates is given dataSource 0. The id -1 marks a row that has no
        // server id yet. DelUserBPM and the other delete methods treat it as local-only, and
        // getUserAllData refuses to send it as a last id.
        userDataBodyindex.setDataSource(0);
        userDataBodyindex.setId(-1L);

        // The local write comes before the upload. The measurement is therefore kept even if the
        // request fails, and a failure leaves this -1 row as it is.
        dbUserDataHelper.addUserDataBodyindex(userDataBodyindex);
        userDataHttpUtils.uploadBodyIndexData(
                userDataBodyindex.getAppUserId(), token,
                userDataBodyindex.getSubUserId(), userDataBodyindex.getDeviceId(),
                userDataBodyindex.getUploadTime(), userDataBodyindex.getDataSource(),
                userDataBodyindex.getWeightUnit(), userDataBodyindex.getWeight(),
                userDataBodyindex.getBmi(), userDataBodyindex.getBmiInterval(),
                userDataBodyindex.getBfr(), userDataBodyindex.getBfrInterval(),
                userDataBodyindex.getRom(), userDataBodyindex.getRomInterval(),
                userDataBodyindex.getVwc(), userDataBodyindex.getVwcInterval(),
                userDataBodyindex.getBm(), userDataBodyindex.getBmInterval(), userDataBodyindex.getBmStandard(),
                userDataBodyindex.getBmr(), userDataBodyindex.getBmrInterval(), userDataBodyindex.getPp(),
                userDataBodyindex.getPpInterval(), userDataBodyindex.getBodyAge(),
                userDataBodyindex.getBodyAgeInterval(), userDataBodyindex.getUvi(), userDataBodyindex.getUviInterval(),
                userDataBodyindex.getSfr(), userDataBodyindex.getSfrInterval(),
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        // On success the same object is written again, now carrying the server id.
                        // A null response or null data leaves the -1 row. The failure callback
                        // does nothing, so, unlike saveWeight, no refresh is scheduled from this
                        // upload.
                        AddUserBodyindexBean addUserBodyindexBean = (AddUserBodyindexBean) o;
                        if (addUserBodyindexBean != null && addUserBodyindexBean.getData() != null) {
                            userDataBodyindex.setId(addUserBodyindexBean.getData().getId());
                            dbUserDataHelper.addUserDataBodyindex(userDataBodyindex);
                        }
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });

        // The heart rate and the weight get their own tables, with the body index's upload time
        // and ids. saveHeartRate drops a null or zero rate. saveWeight receives its range from
        // getWeightStandard, which is null when the user has no usable height.
        saveHeartRate(userDataBodyindex.getUploadTime(), userDataBodyindex.getAppUserId(), userDataBodyindex.getSubUserId(), token, userDataBodyindex.getDeviceId(), record.getHeartRate());
        saveWeight(userDataBodyindex.getUploadTime(), userDataBodyindex.getAppUserId(), userDataBodyindex.getSubUserId(), token, userDataBodyindex.getDeviceId(), record.getWeight(), userDataBodyindex.getWeightUnit(), AllUnitUtils.getWeightToG(userDataBodyindex.getWeightUnit(), record.getWeight(), record.getWeightPoint()), getWeightStandard(user));
    }

    /**
     * Follows the same flow as saveUserBodyFat for an EightBodyFatRecord. The row is stored with
     * id -1, uploaded and stored again with the server id on success, and then separate heart rate
     * and weight entries are saved. The same range helpers and the same null gates apply.
     */
    public void saveUserEightBodyFat(EightBodyFatRecord record, final User user) {
        final String token = SP.getInstance().getToken();
        // Float.valueOf unboxes to the same kilogram value that Float.parseFloat gives in the
        // other overload. Text that cannot be parsed throws here, before anything is stored.
        float kg = Float.valueOf(AllUnitUtils.getWeightToKg(record.getWeightUnit(), record.getWeight(), record.getWeightPoint()));

        final UserDataBodyindex userDataBodyindex = new UserDataBodyindex();
        userDataBodyindex.setUploadTime(record.getCreateTime());
        userDataBodyindex.setAppUserId(record.getAppUserId());
        userDataBodyindex.setSubUserId(record.getSubUserId());
        userDataBodyindex.setDeviceId(record.getDeviceId());
        userDataBodyindex.setWeightUnit(record.getWeightUnit());
        userDataBodyindex.setWeight(record.getWeight());
        userDataBodyindex.setWeightStandard(AllUnitUtils.getWeightToG(record.getWeightUnit(), record.getWeight(), record.getWeightPoint()));
        if (record.getRom() != null) {
            userDataBodyindex.setRom(record.getRom());
            userDataBodyindex.setRomInterval(getromStandard(user));
        }

        if (record.getBmi() != null) {
            userDataBodyindex.setBmi(record.getBmi());
            userDataBodyindex.setBmiInterval(getBmiStandard());
        }

        if (record.getBfr() != null) {
            userDataBodyindex.setBfr(record.getBfr());
            userDataBodyindex.setBfrInterval(getBfrStandard(user));
        }

        if (record.getVwc() != null) {
            userDataBodyindex.setVwc(record.getVwc());
            userDataBodyindex.setVwcInterval(getvwcStandard(user));
            userDataBodyindex.setBm(record.getBm());
            userDataBodyindex.setBmInterval(getBmStandard(user, kg));
            userDataBodyindex.setBmStandard(AllUnitUtils.getWeightToG(record.getWeightUnit(), record.getBm(), record.getWeightPoint()));
            userDataBodyindex.setBmr(record.getBmr());
            userDataBodyindex.setBmrInterval(getBmrStandard(user, kg));
            userDataBodyindex.setPp(record.getPp());
            userDataBodyindex.setPpInterval(getPpStandard(user));
            userDataBodyindex.setBodyAge(record.getBodyAge());
            userDataBodyindex.setBodyAgeInterval(getBodyAge(user));
            userDataBodyindex.setUvi(record.getUvi());
            userDataBodyindex.setUviInterval(getUviStandard());
            userDataBodyindex.setSfr(record.getSfr());
            userDataBodyindex.setSfrInterval(getSubcutaneousFatStandard(user));
        }
        userDataBodyindex.setDataSource(0);
        userDataBodyindex.setId(-1L);
        dbUserDataHelper.addUserDataBodyindex(userDataBodyindex);
        userDataHttpUtils.uploadBodyIndexData(
                userDataBodyindex.getAppUserId(), token,
                userDataBodyindex.getSubUserId(), userDataBodyindex.getDeviceId(), userDataBodyindex.getUploadTime(), userDataBodyindex.getDataSource(),
                userDataBodyindex.getWeightUnit(), userDataBodyindex.getWeight(),
                userDataBodyindex.getBmi(), userDataBodyindex.getBmiInterval(),
                userDataBodyindex.getBfr(), userDataBodyindex.getBfrInterval(),
                userDataBodyindex.getRom(), userDataBodyindex.getRomInterval(),
                userDataBodyindex.getVwc(), userDataBodyindex.getVwcInterval(),
                userDataBodyindex.getBm(), userDataBodyindex.getBmInterval(), userDataBodyindex.getBmStandard(),
                userDataBodyindex.getBmr(), userDataBodyindex.getBmrInterval(), userDataBodyindex.getPp(),
                userDataBodyindex.getPpInterval(), userDataBodyindex.getBodyAge(), userDataBodyindex.getBodyAgeInterval()
                , userDataBodyindex.getUvi(), userDataBodyindex.getUviInterval(),
                userDataBodyindex.getSfr(), userDataBodyindex.getSfrInterval(),
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        AddUserBodyindexBean addUserBodyindexBean = (AddUserBodyindexBean) o;
                        if (addUserBodyindexBean != null && addUserBodyindexBean.getData() != null) {
                            userDataBodyindex.setId(addUserBodyindexBean.getData().getId());
                            dbUserDataHelper.addUserDataBodyindex(userDataBodyindex);
                        }
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        saveHeartRate(userDataBodyindex.getUploadTime(), userDataBodyindex.getAppUserId(), userDataBodyindex.getSubUserId(), token, userDataBodyindex.getDeviceId(), record.getHeartRate());
        saveWeight(userDataBodyindex.getUploadTime(), userDataBodyindex.getAppUserId(), userDataBodyindex.getSubUserId(), token, userDataBodyindex.getDeviceId(), record.getWeight(), userDataBodyindex.getWeightUnit(), AllUnitUtils.getWeightToG(userDataBodyindex.getWeightUnit(), record.getWeight(), record.getWeightPoint()), getWeightStandard(user));
    }

    /**
     * Saves only a weight entry from a BabyRecord, with an empty range string instead of one from
     * getWeightStandard, so no user is needed. No body index row is written, and the token is read
     * at the call.
     */
    public void saveUserBodyFat(BabyRecord record) {
        saveWeight(record.getCreateTime(), record.getAppUserId(), record.getSubUserId(), SP.getInstance().getToken(), record.getDeviceId(), record.getWeight(), record.getWeightUnit(), AllUnitUtils.getWeightToG(record.getWeightUnit(), record.getWeight(), record.getWeightPoint()), "");
    }

    /**
     * Saves a height measurement. The row is stored locally with id -1, uploaded, and stored again
     * with the server id on success. If the record also carries a weight, that weight is then
     * saved through saveWeight with the same upload time and ids.
     */
    public void saveHeightRecord(HeightRecord record, final User user) {
        String token = SP.getInstance().getToken();
        final UserDataHeight userDataHeight = new UserDataHeight();
        userDataHeight.setUploadTime(record.getCreateTime());
        userDataHeight.setAppUserId(record.getAppUserId());
        userDataHeight.setSubUserId(record.getSubUserId());
        userDataHeight.setDeviceId(record.getDeviceId());

        userDataHeight.setHeight(record.getHeight());
        userDataHeight.setHeightPoint(record.getHeightPoint());
        userDataHeight.setHeightUnit(record.getHeightUnit());
        userDataHeight.setDataSource(0);
        float cm = Float.valueOf(AllUnitUtils.getHeightToCm(record.getHeightUnit(), record.getHeight(), record.getHeightPoint()));
        // heightStandard is the converted centimetre value times ten, cut to an int. For example,
        // 172.56 cm gives about 1725.6, which is stored as 1725, so the fraction beyond one
        // decimal is lost.
        userDataHeight.setHeightStandard((int) (cm * 10));
        userDataHeight.setId(-1L);

        dbUserDataHelper.addHeightData(userDataHeight);
        userDataHttpUtils.uploadHeightRecord(
                userDataHeight.getAppUserId(), token,
                userDataHeight.getSubUserId(), userDataHeight.getDeviceId(), userDataHeight.getUploadTime(), userDataHeight.getDataSource(),
                userDataHeight.getHeight(),
                userDataHeight.getHeightUnit(), userDataHeight.getHeightPoint(), userDataHeight.getHeightStandard(),
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        AddUserHeighBean addUserHeighBean = (AddUserHeighBean) o;
                        if (addUserHeighBean != null && addUserHeighBean.getData() != null) {
                            userDataHeight.setId(addUserHeighBean.getData().getId());
                            dbUserDataHelper.addHeightData(userDataHeight);
                        }
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        // A null weight, or the string "-1", means no weight entry is made. The height upload
        // above has already started in either case, so this return affects only the weight.
        if (record.getWeight() == null || record.getWeight().equals("-1")) {
            return;
        }
        saveWeight(userDataHeight.getUploadTime(), userDataHeight.getAppUserId(), userDataHeight.getSubUserId(), token, userDataHeight.getDeviceId(), record.getWeight(), record.getWeightUnit(), AllUnitUtils.getWeightToG(record.getWeightUnit(), record.getWeight(), record.getWeightPoint()), getWeightStandard(user));
    }

    /**
     * Builds a weight entry and uploads it without storing it first. The row is written only in
     * the callback: with the server id on success, or with id -1 on failure. A success whose data
     * is null writes nothing. Both paths that write also schedule TO_REFRESH.
     */
    private void saveWeight(long uploadTime, long appUserId, long subUserId, String token, long deviceId, String weight, int weightUnit, int weightStandard, String weightInterval) {
        final UserDataWeight userDataWeight = new UserDataWeight();
        userDataWeight.setUploadTime(uploadTime);
        userDataWeight.setAppUserId(appUserId);
        userDataWeight.setSubUserId(subUserId);
        userDataWeight.setDeviceId(deviceId);
        userDataWeight.setWeight(weight);
        userDataWeight.setWeightUnit(weightUnit);
        userDataWeight.setWeightInterval(weightInterval);
        userDataWeight.setWeightStandard(weightStandard);
        userDataWeight.setDataSource(0);
        userDataWeight.setId(-1L);

        // This is set before the request, so the broadcast the callback schedules carries
        // LAZY_LOADING_REFRESH, unless another method changes the shared extra before the message
        // runs.
        intent.putExtra(BroadcastConfig.REFRESH_DEVICE_KEY,
                BroadcastConfig.LAZY_LOADING_REFRESH);
        userDataHttpUtils.uploadWeightRecord(
                appUserId, token,
                subUserId, deviceId, uploadTime, 0, weight, weightUnit, weightInterval, weightStandard,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        AddUserWeightBean addUserWeightBean = (AddUserWeightBean) o;
                        if (addUserWeightBean != null && addUserWeightBean.getData() != null) {
                            userDataWeight.setId(addUserWeightBean.getData().getId());
                            dbUserDataHelper.addUserWeightData(userDataWeight);
                            mHandler.removeMessages(TO_REFRESH);
                            mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                        }
                    }

                    @Override
                    public void onFailed(Object o) {
                        // On failure the entry is still stored, keeping id -1. This makes the
                        // measurement visible locally and lets the delete methods remove it
                        // without a server call.
                        dbUserDataHelper.addUserWeightData(userDataWeight);
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }
                });
    }

    /**
     * Saves a thermometer record whose time and temperature fields hold comma-separated lists, and
     * only the last entry of each is kept. A NumberFormatException while parsing the time, or from
     * getC if it throws one, skips the save entirely, so nothing is uploaded or stored.
     */
    public void saveTemp(ThermometerRecord thermometerRecord) {
        try {
            final UserDataTemp userTemp = new UserDataTemp();
            userTemp.setAppUserId(thermometerRecord.getAppUserId());
            userTemp.setSubUserId(thermometerRecord.getSubUserId());
            userTemp.setDeviceId(thermometerRecord.getDeviceId());

            // For a tempTime of "1000,2000,3000" the upload time becomes 3000. A value without
            // commas splits into one element and is used as it is. An empty string splits into one
            // empty element, and Long.parseLong rejects that with NumberFormatException.
            String[] tempTime = thermometerRecord.getTempTime().split(",");
            if (tempTime.length > 0) {//时间
                userTemp.setUploadTime(Long.parseLong(tempTime[tempTime.length - 1]));
            }
            String[] split = thermometerRecord.getTemp().split(",");
            if (split.length > 0) {//温度
                // The last temperature string is kept as text, so "36.5,36.8" stores "36.8". The
                // time and temperature lists are not checked to be the same length.
                userTemp.setTemperatureValue("" + split[split.length - 1]);
            }
            userTemp.setTemperatureUnit(thermometerRecord.getTempUnit());
            // A null point becomes 1, and getC receives that same value when it computes the
            // standard temperature on the next line.
            userTemp.setTemperaturePoint(thermometerRecord.getTempPoint() != null ? thermometerRecord.getTempPoint() : 1);
            userTemp.setTemperatureValueStandard(AllUnitUtils.getC(userTemp.getTemperatureValue(), userTemp.getTemperaturePoint(), userTemp.getTemperatureUnit()));
            userTemp.setDataSource(0);
            userTemp.setId(-1L);
            uploadTemp(userTemp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存体温
     *
     * @param record
     */
    public void saveTemp(ForeHeadRecord record) {
        // Saves a forehead thermometer reading, which has a single temperature and uses the
        // record's creation time. Its point is passed through without the default of 1 that the
        // thermometer overload applies, and nothing here catches parse errors.
        final UserDataTemp userTemp = new UserDataTemp();
        userTemp.setAppUserId(record.getAppUserId());
        userTemp.setSubUserId(record.getSubUserId());
        userTemp.setDeviceId(record.getDeviceId());
        userTemp.setUploadTime(record.getCreateTime());
        userTemp.setTemperatureUnit(record.getTempUnit());
        userTemp.setTemperatureValue(record.getTemp());
        userTemp.setTemperaturePoint(record.getTempPoint());
        userTemp.setTemperatureValueStandard(AllUnitUtils.getC(userTemp.getTemperatureValue(), userTemp.getTemperaturePoint(), userTemp.getTemperatureUnit()));
        userTemp.setDataSource(0);
        userTemp.setId(-1L);
        uploadTemp(userTemp);
    }

    /**
     * Uploads a temperature entry and stores it only in the callback: with the server id on
     * success, or with id -1 on failure. Both paths schedule TO_REFRESH. A success that has a null
     * body or null data stores nothing.
     */
    public void uploadTemp(final UserDataTemp userTemp) {
        intent.putExtra(BroadcastConfig.REFRESH_DEVICE_KEY, BroadcastConfig.LAZY_LOADING_REFRESH);
        userDataHttpUtils.uploadTemp(
                userTemp.getAppUserId(), SP.getInstance().getToken(), userTemp.getSubUserId(), userTemp.getDeviceId(),
                userTemp.getUploadTime(), userTemp.getDataSource(),
                userTemp.getTemperatureValue(), userTemp.getTemperatureUnit(),
                userTemp.getTemperaturePoint(), userTemp.getTemperatureValueStandard(),
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        AddUserTempBean addUserTempBean = (AddUserTempBean) o;
                        if (o != null && addUserTempBean.getData() != null) {
                            userTemp.setId(addUserTempBean.getData().getId());
                            dbUserDataHelper.addTempData(userTemp);
                            mHandler.removeMessages(TO_REFRESH);
                            mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                        }
                    }

                    @Override
                    public void onFailed(Object o) {
                        dbUserDataHelper.addTempData(userTemp);
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }
                });
    }

    /**
     * Saves a blood pressure reading. The row is stored locally with id -1, the pulse is saved as
     * a heart rate entry, and then the reading is uploaded and stored again with the server id on
     * success. The standard values are the dia and sys readings converted by getToMmhg with the
     * record's unit and point.
     */
    public void saveBPM(SphyRecord record) {
        final String token = SP.getInstance().getToken();
        final UserDataBPM userBpm = new UserDataBPM();
        userBpm.setUploadTime(record.getCreateTime());
        userBpm.setAppUserId(record.getAppUserId());
        userBpm.setSubUserId(record.getSubUserId());
        userBpm.setDeviceId(record.getDeviceId());
        userBpm.setDbp(record.getDia());
        userBpm.setSbp(record.getSys());
        userBpm.setBpUnit(record.getUnit());
        userBpm.setDbpStandard(AllUnitUtils.getToMmhg(record.getDia(), record.getPoint(), record.getUnit()));
        userBpm.setSbpStandard(AllUnitUtils.getToMmhg(record.getSys(), record.getPoint(), record.getUnit()));
        userBpm.setDataSource(0);
        userBpm.setId(-1L);
        dbUserDataHelper.addBPMData(userBpm);
        // The pulse goes through saveHeartRate with the same time and ids, so a pulse of 0 or null
        // adds no heart rate entry. That upload runs on its own, whatever happens to the pressure
        // upload.
        saveHeartRate(record.getCreateTime(), record.getAppUserId(), record.getSubUserId(), token, record.getDeviceId(), record.getPul());
        // The raw dia and sys values come from the record, and two empty strings fill the next two
        // positions. The standards, source and time come from the entity built above.
        userDataHttpUtils.uploadBPM(
                userBpm.getAppUserId(), token,
                userBpm.getSubUserId(), userBpm.getDeviceId(),
                record.getDia(), record.getSys(), "", "",
                userBpm.getBpUnit(),
                userBpm.getSbpStandard(), userBpm.getDbpStandard(),
                userBpm.getDataSource(), userBpm.getUploadTime(),
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        AddUserBPMBean bpmBean = (AddUserBPMBean) o;
                        if (bpmBean.getData() != null) {
                            userBpm.setId(bpmBean.getData().getId());
                            dbUserDataHelper.addBPMData(userBpm);
                        }
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
    }

    /**
     * Creates a heart rate entry and uploads it. The row is stored only in the callback, with the
     * server id on success or id -1 on failure, and both paths schedule TO_REFRESH. It is public
     * and takes the token as a parameter, so the body fat and pressure savers pass the token they
     * already read.
     */
    public void saveHeartRate(long uploadTime, long appUserId, long subUserId, String token, long deviceId, Integer heartRate) {
        // A null or zero value is dropped: nothing is uploaded or stored, and no refresh is
        // scheduled.
        if (heartRate == null || heartRate == 0) {
            return;
        }
        final UserDataHeartRate userHeartRateData = new UserDataHeartRate();
        userHeartRateData.setUploadTime(uploadTime);
        userHeartRateData.setAppUserId(appUserId);
        userHeartRateData.setSubUserId(subUserId);
        userHeartRateData.setDeviceId(deviceId);

        userHeartRateData.setId(-1L);
        userHeartRateData.setDataSource(0);
        userHeartRateData.setHrType(0);
        userHeartRateData.setHrValue(heartRate);
        // The value is also stored as its own standard. The upload below sends hrType 0, the value
        // twice (as value and as standard) and dataSource 0, matching the fields set on the
        // entity.
        userHeartRateData.setHrStandard(heartRate);
        intent.putExtra(BroadcastConfig.REFRESH_DEVICE_KEY, BroadcastConfig.LAZY_LOADING_REFRESH);
        userDataHttpUtils.uploadHeartRate(
                appUserId, token,
                subUserId, deviceId, uploadTime,
                0,
                heartRate, heartRate, 0, new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        AddUserHeartRateBean userHeartRateBean = (AddUserHeartRateBean) o;

                        if (userHeartRateBean.getData() != null) {
                            userHeartRateData.setId(userHeartRateBean.getData().getId());
                            dbUserDataHelper.addUserDataHeartRate(userHeartRateData);
                            mHandler.removeMessages(TO_REFRESH);
                            mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                        }
                    }

                    @Override
                    public void onFailed(Object o) {
                        dbUserDataHelper.addUserDataHeartRate(userHeartRateData);
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }
                });
    }

    /**
     * Runs on the Looper of the thread that created the single instance, so the buffers are
     * written there. Each case handles one message code. The step and sleep cases write the
     * buffered records in one database call, clear the buffer and schedule TO_REFRESH, so each
     * write is followed by a broadcast about a second later.
     */
    private class MHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sends the shared intent through LocalBroadcastManager. Only receivers registered
                // in this process for REFRESH_DEVICE_DATA get it, and it carries whatever
                // REFRESH_DEVICE_KEY value is set at this moment.
                case TO_REFRESH: {
                    LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
                    break;
                }
                // A null buffer means no sleep upload has run yet, so there is nothing to write.
                // The extra is set to LAZY_LOADING_REFRESH before this case schedules its own
                // TO_REFRESH.
                case SLEEP_REFRESH: {
                    if (sleepRecordList == null) {
                        break;
                    }
                    intent.putExtra(BroadcastConfig.REFRESH_DEVICE_KEY,
                            BroadcastConfig.LAZY_LOADING_REFRESH);
                    dbUserDataHelper.addSleepData(sleepRecordList);
                    mHandler.removeMessages(TO_REFRESH);
                    mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    // The list is cleared only after addSleepData returns. A record appended after
                    // the clear comes with its own SLEEP_REFRESH and is written in the next run.
                    sleepRecordList.clear();
                    break;
                }
                // Works like the sleep case for watch records. Everything buffered since the last
                // run goes to a single addStepData call, and then the buffer is cleared and
                // TO_REFRESH is scheduled.
                case STEP_REFRESH: {
                    if (watchRecordList == null) {
                        break;
                    }
                    intent.putExtra(BroadcastConfig.REFRESH_DEVICE_KEY, BroadcastConfig.LAZY_LOADING_REFRESH);
                    dbUserDataHelper.addStepData(watchRecordList);
                    mHandler.removeMessages(TO_REFRESH);
                    mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    watchRecordList.clear();
                    break;
                }
                // Calls the listener with refreshStatus as it stands when the message runs, which
                // is the statusCode of the most recent friend-aware getUserAllData call. With no
                // listener set, this case does nothing.
                case FRIEND_REFRESH: {
                    if (onRefreshUI != null) {
                        onRefreshUI.onRefresh(refreshStatus);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Uploads one watch record and buffers it for the STEP_REFRESH write instead of storing it
     * directly. Records whose callbacks arrive less than a second apart are therefore written in
     * one addStepData call. On success the record takes the server id as watchId, and on failure
     * it is buffered unchanged.
     */
    public void saveStepOrSport(long appUserId, String token, long subUserId, long DeviceId, WatchRecord watchRecord) {
        if (watchRecordList == null) {
            watchRecordList = new ArrayList<>();
        }
        userDataHttpUtils.uploadSportData(appUserId, token, subUserId, DeviceId,
                watchRecord.getUploadTime(), watchRecord.getStepNumber(), watchRecord.getStepNumberTarget(), watchRecord.getRunLength(),
                watchRecord.getRunLengthUnit(), watchRecord.getRunTime(), watchRecord.getRunTimeUnit(), watchRecord.getRunCalories(),
                watchRecord.getRunCaloriesUnit(), watchRecord.getRunResult(), "", "", watchRecord.getRunType() + "", watchRecord.getHeartRate(),
                new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T o) {
                        AddSportsBean addSportsBean = (AddSportsBean) o;
                        // A success with a null body or null data returns before the record is
                        // buffered, so that record is neither stored nor given a watchId here.
                        if (addSportsBean == null || addSportsBean.getData() == null) {
                            return;
                        }
                        watchRecord.setWatchId(addSportsBean.getData().getId());
                        watchRecordList.add(watchRecord);
                        mHandler.removeMessages(STEP_REFRESH);
                        mHandler.sendEmptyMessageDelayed(STEP_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public <T> void onFailed(T o) {
                        watchRecordList.add(watchRecord);
                        mHandler.removeMessages(STEP_REFRESH);
                        mHandler.sendEmptyMessageDelayed(STEP_REFRESH, DELAYED_SAVE);
                    }
                });
    }

    /**
     * Works like saveStepOrSport for sleep records. On success the record takes the server id as
     * sleepId and is buffered, and on failure it is buffered unchanged. A success with null data
     * drops the record. The SLEEP_REFRESH run then writes all buffered records at once.
     */
    public void saveSleep(long appUserId, String token, long subUserId, long DeviceId, SleepRecord sleepRecord) {
        if (sleepRecordList == null) {
            sleepRecordList = new ArrayList<>();
        }
        userDataHttpUtils.uploadSleepData(appUserId, token, subUserId, DeviceId,
                sleepRecord.getUploadTime(), sleepRecord.getSleepTimeUnit(), sleepRecord.getSleepUp(),
                sleepRecord.getSleepLight(), sleepRecord.getSleepIn(), sleepRecord.getSleepHeavy(),
                sleepRecord.getSleepResult(), sleepRecord.getSleepUpStandard(), sleepRecord.getSleepLightStandard(),
                sleepRecord.getSleepHeavyStandard(), sleepRecord.getSleepInStandard(),
                new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T o) {
                        AddSleepBean addSleepBean = (AddSleepBean) o;
                        if (addSleepBean == null || addSleepBean.getData() == null) {
                            return;
                        }
                        sleepRecord.setSleepId(addSleepBean.getData().getId());
                        sleepRecordList.add(sleepRecord);
                        mHandler.removeMessages(SLEEP_REFRESH);
                        mHandler.sendEmptyMessageDelayed(SLEEP_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public <T> void onFailed(T o) {
                        sleepRecordList.add(sleepRecord);
                        mHandler.removeMessages(SLEEP_REFRESH);
                        mHandler.sendEmptyMessageDelayed(SLEEP_REFRESH, DELAYED_SAVE);

                    }
                });
    }

    /**
     * Uploads a blood oxygen entry that the caller built, using the caller's token. It stores the
     * entry only after a successful response, with the server uid set on it. A failed upload or
     * null data leaves nothing stored locally and schedules no refresh.
     */
    public void saveBloodOxygen(long appUserId, long subUserId,
                                long deviceId, String token,
                                UserDataBloodOxygen userDataBloodOxygen) {
        userDataHttpUtils.uploadBloodOxygenRecord(
                appUserId, subUserId, deviceId, token, userDataBloodOxygen.getStamp(),
                userDataBloodOxygen.getSpo2(), userDataBloodOxygen.getPr(), userDataBloodOxygen.getPi(),
                new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T o) {
                        AddBloodOxygenBean addBloodOxygenBean = (AddBloodOxygenBean) o;
                        if (addBloodOxygenBean == null || addBloodOxygenBean.getData() == null) {
                            return;
                        }
                        userDataBloodOxygen.setUid(addBloodOxygenBean.getData().getUid());
                        dbUserDataHelper.addUserDataBloodOxygen(userDataBloodOxygen);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public <T> void onFailed(T o) {

                    }
                });
    }

    /**
     * Uploads a blood sugar record. On success the bean the server returns is converted with
     * toSaveGlu and stored, so the local row holds the server's values and id. On failure the
     * device record itself is converted and stored. The value and standard are sent as text made
     * by string concatenation.
     */
    public void saveGlu(long appUserId, String token, long subUserId, long deviceId,
                        BloodSugarRecord bloodSugarRecord) {
        userDataHttpUtils.upGluData(
                appUserId, token, subUserId, deviceId,
                bloodSugarRecord.getUploadTime(), "" + bloodSugarRecord.getBsValue(), "" + bloodSugarRecord.getBsStandard(),
                bloodSugarRecord.getBsUnit(), bloodSugarRecord.getTimeType(), bloodSugarRecord.getGluFastingResult(),
                bloodSugarRecord.getGluFastingInterval()
                , new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T o) {
                        AddBloodsugarBean addBloodsugarBean = (AddBloodsugarBean) o;
                        if (addBloodsugarBean.getData() != null) {
                            dbUserDataHelper.addUserDataGlu(toSaveGlu(addBloodsugarBean.getData()));
                            mHandler.removeMessages(TO_REFRESH);
                            mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                        }
                    }

                    @Override
                    public <T> void onFailed(T o) {
                        // The failure path stores the record under whatever bsId it already holds,
                        // using the typed converter, which parses nothing.
                        dbUserDataHelper.addUserDataGlu(toSaveGlu(bloodSugarRecord));
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }
                });
    }

    /**
     * Converts a server blood sugar bean, whose numbers arrive as strings, into a local
     * UserDataGlu. Float.parseFloat and Integer.parseInt throw on null or non-numeric text. That
     * exception leaves this method and its caller, so one bad entry stops a whole NetGluToLocal
     * list from being stored.
     */
    private UserDataGlu toSaveGlu(BloodsugarBean bean) {
        UserDataGlu userDataGlu = new UserDataGlu();
        userDataGlu.setAppUserId(bean.getAppUserId());
        userDataGlu.setDeviceId(bean.getDeviceId());
        userDataGlu.setSubUserId(bean.getSubUserId());
        userDataGlu.setUploadTime(bean.getUploadTime());
        userDataGlu.setId(bean.getId());
        userDataGlu.setBsStandard(Float.parseFloat(bean.getGluFastingStandard()));
        userDataGlu.setBsUnit(Integer.parseInt(bean.getGluUnit()));
        userDataGlu.setBsValue(Float.parseFloat(bean.getGluFasting()));
        userDataGlu.setGluFastingResult(Integer.parseInt(bean.getGluFastingResult()));
        userDataGlu.setTimeType(bean.getGluEatType());
        userDataGlu.setGluFastingInterval(bean.getGluFastingInterval());
        userDataGlu.setGluFastingInterval(bean.getGluFastingInterval());
        // timeAllDate is derived from uploadTime by TimeUtils.getTimeDayAll in both converters, so
        // rows from the server and rows from the device get this field computed the same way.
        userDataGlu.setTimeAllDate(TimeUtils.getTimeDayAll(userDataGlu.getUploadTime()));
        return userDataGlu;
    }

    /**
     * Converts the device record that is stored after a failed upload. Its fields already have the
     * right types, so nothing is parsed here, and the id is whatever bsId the record holds.
     */
    private UserDataGlu toSaveGlu(BloodSugarRecord bloodSugarRecord) {
        UserDataGlu userDataGlu = new UserDataGlu();
        userDataGlu.setAppUserId(bloodSugarRecord.getAppUserId());
        userDataGlu.setDeviceId(bloodSugarRecord.getDeviceId());
        userDataGlu.setSubUserId(bloodSugarRecord.getSubUserId());
        userDataGlu.setUploadTime(bloodSugarRecord.getUploadTime());
        userDataGlu.setId(bloodSugarRecord.getBsId());
        userDataGlu.setBsStandard(bloodSugarRecord.getBsStandard());
        userDataGlu.setBsUnit(bloodSugarRecord.getBsUnit());
        userDataGlu.setBsValue(bloodSugarRecord.getBsValue());
        userDataGlu.setGluFastingResult(bloodSugarRecord.getGluFastingResult());
        userDataGlu.setTimeType(bloodSugarRecord.getTimeType());
        userDataGlu.setGluFastingInterval(bloodSugarRecord.getGluFastingInterval());
        userDataGlu.setTimeAllDate(TimeUtils.getTimeDayAll(userDataGlu.getUploadTime()));
        return userDataGlu;
    }

    /**
     * 获取本地保存的体脂
     */
    public List<UserDataBodyindex> getUserUserDataBodyindex(long appUserId, long subUserId, int type) {
        // These read methods take appUserId first but pass subUserId first to DBUserDataHelper.
        // The type argument is forwarded unchanged, and every call inside this class passes 1.
        return dbUserDataHelper.getUserUserDataBodyindex(subUserId, appUserId, type);
    }

    /**
     * 获取本地保存体重
     */
    public List<UserDataWeight> getUserWeightdata(long appUserId, long subUserId, int type) {
        return dbUserDataHelper.getUserWeightdata(subUserId, appUserId, type);
    }

    /**
     * 获取本地心率
     */
    public List<UserDataHeartRate> getUserHearRate(long appUserId, long subUserId, int type) {
        return dbUserDataHelper.getUserDataHeartRate(subUserId, appUserId, type);
    }

    /**
     * 获取本地血压
     */
    public List<UserDataBPM> getUserBPM(long appUserId, long subUserId, int type) {
        return dbUserDataHelper.getUserBPMData(subUserId, appUserId, type);
    }

    /**
     * 获取本地温度
     */
    public List<UserDataTemp> getUserTemp(long appUserId, long subUserId, int type) {
        return dbUserDataHelper.getUserTempdata(subUserId, appUserId, type);
    }

    /**
     * 获取本地身高
     */
    public List<UserDataHeight> getUserHeight(long appUserId, long subUserId, int type) {
        return dbUserDataHelper.getUserHeightdata(subUserId, appUserId, type);
    }

    /**
     * 获取本地运动
     */
    public List<WatchRecord> getUserSport(long appUserId, long subUserId, int type) {
        // The watch queries go to DBHelper.getWatch() instead, with appUserId first and a trailing
        // 0. getUserSport, getUserStep and getUserStepNoZero differ only in which watch query they
        // call.
        return DBHelper.getWatch().getWatchRecordBySubUserId(appUserId, subUserId, type, 0);
    }

    /**
     * 获取本地步数
     */
    public List<WatchRecord> getUserStep(long appUserId, long subUserId, int type) {
        return DBHelper.getWatch().getWatchRecordByStep(appUserId, subUserId, type, 0);
    }

    /**
     * 获取本地血糖
     */
    public List<UserDataGlu> getUserGlu(long appUserId, long subUserId, int type) {
        return dbUserDataHelper.getUserGluData(subUserId, appUserId, type);
    }

    /**
     * 获取本地血糖
     */
    public List<UserDataGlu> getUserGluByData(long appUserId, long subUserId, int type) {
        return dbUserDataHelper.getUserGluDataByData(subUserId, appUserId, type);
    }

    /**
     * 获取本地非零步数
     */
    public List<WatchRecord> getUserStepNoZero(long appUserId, long subUserId, int type) {
        return DBHelper.getWatch().getWatchRecordByStepNoZero(appUserId, subUserId, type, 0);
    }

    /**
     * 获取血氧列表
     */
    public List<UserDataBloodOxygen> getUserDataBloodOxygenList(long appUserId, long subUserId, int type) {
        return dbUserDataHelper.getUserDataBloodOxygen(subUserId, appUserId, type);
    }

    /**
     * 刷新所有数据
     *
     * @param appUserId
     * @param token
     * @param subUserId
     * @param pageNo
     * @param pageSize
     * @param statusCode
     */
    public void getUserAllData(final Long appUserId, final String token, final Long subUserId, int pageNo, int pageSize, int statusCode) {
        // Pulls server records for the current user across ten data types, each with its own
        // request, and stores what comes back. statusCode is written into the shared intent first,
        // so the broadcasts from these callbacks carry it unless a save changes the extra in the
        // meantime. Callbacks may arrive in any order, and each success restarts the one-second
        // TO_REFRESH delay.
        intent.putExtra(BroadcastConfig.REFRESH_DEVICE_KEY, statusCode);
        /*血压*/
        List<UserDataBPM> userBPM = UserDataHelper.getInstance().getUserBPM(appUserId, subUserId, 1);
        // The last argument is the id sent alongside the paging values. It is null when subUserId
        // is 0, null when the local list is empty or its first entry has id -1, and otherwise that
        // first entry's id. For example, with subUserId 5 and a first local id of 812, 812 is
        // sent; if that row still has -1, null is sent.
        userDataHttpUtils.getBPMData(appUserId, token, subUserId, pageNo, pageSize, subUserId == 0 ? null : userBPM != null && userBPM.size() > 0 && userBPM.get(0).getId() != -1L ? userBPM.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        final UserBPMBean userBPMBean = (UserBPMBean) o;
                        if (userBPMBean.getData() == null || userBPMBean.getData().getList() == null) {
                            return;
                        }
                        // The BPM list is converted and stored on a new thread, while the other
                        // types do this inside their callbacks. The handler message still runs on
                        // the handler's Looper thread, because sendEmptyMessageDelayed only queues
                        // it there.
                        new Thread(() -> {
                            dbUserDataHelper.addBPMData(NetBPMtoLocal(userBPMBean.getData().getList()));
                            mHandler.removeMessages(TO_REFRESH);
                            mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                        }).start();
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        /*心率*/
        List<UserDataHeartRate> userHearRate = UserDataHelper.getInstance().getUserHearRate(appUserId, subUserId, 1);
        userDataHttpUtils.getHeartRateRcord(appUserId, token, subUserId, pageNo, pageSize, subUserId == 0 ? null : userHearRate != null && userHearRate.size() > 0 && userHearRate.get(0).getId() != -1L ? userHearRate.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        final UserHeartRateBean userHeartRateBean = (UserHeartRateBean) o;
                        if (userHeartRateBean.getData() == null || userHeartRateBean.getData().getList() == null) {
                            return;
                        }
                        dbUserDataHelper.addUserDataHeartRate(NetHeartRatetoLocal(userHeartRateBean.getData().getList()));
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        /*体温*/
        List<UserDataTemp> userTemp = UserDataHelper.getInstance().getUserTemp(appUserId, subUserId, 1);
        // Temperature passes a fixed 1 and 1 in the paging positions instead of pageNo and
        // pageSize. The local-id rule is the same as for BPM.
        userDataHttpUtils.getTempRecord(appUserId, token, subUserId, 1, 1, subUserId == 0 ? null : userTemp != null && userTemp.size() > 0 && userTemp.get(0).getId() != -1L ? userTemp.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        final UserTempBean userTempBean = (UserTempBean) o;
                        if (userTempBean.getData() == null || userTempBean.getData().getList() == null) {
                            return;
                        }
                        dbUserDataHelper.addTempData(NetTemptoLocal(userTempBean.getData().getList()));
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        /*身高*/
        List<UserDataHeight> userHeight = UserDataHelper.getInstance().getUserHeight(appUserId, subUserId, 1);
        // From height onward, a null id counts like -1, so either one sends null instead of a
        // local id.
        userDataHttpUtils.getHeightRecord(appUserId, token, subUserId, pageNo, pageSize, subUserId == 0 ? null : userHeight != null && userHeight.size() > 0 && userHeight.get(0).getId() != null && userHeight.get(0).getId() != -1L ? userHeight.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        final UserHeighBean userHeighBean = (UserHeighBean) o;
                        if (userHeighBean.getData() == null || userHeighBean.getData().getList() == null) {
                            return;
                        }
                        dbUserDataHelper.addHeightData(NetHeightoLocal(userHeighBean.getData().getList()));
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        /*体重*/
        List<UserDataWeight> userWeightdata = UserDataHelper.getInstance().getUserWeightdata(appUserId, subUserId, 1);
        userDataHttpUtils.getWeightRecore(appUserId, token, subUserId, pageNo, pageSize, subUserId == 0 ? null : userWeightdata != null && userWeightdata.size() > 0 && userWeightdata.get(0).getId() != null && userWeightdata.get(0).getId() != -1L ? userWeightdata.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        UserWeightBean userWeightBean = (UserWeightBean) o;
                        if (userWeightBean.getData() == null || userWeightBean.getData().getList() == null) {
                            return;
                        }
                        dbUserDataHelper.addUserWeightData(NetWeighttoLocal(userWeightBean.getData().getList()));
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        /*身体指标*/
        List<UserDataBodyindex> userUserDataBodyindex = UserDataHelper.getInstance().getUserUserDataBodyindex(appUserId, subUserId, 1);
        userDataHttpUtils.getBodyIndexData(appUserId, token, subUserId, pageNo, pageSize, subUserId == 0 ? null : userUserDataBodyindex != null && userUserDataBodyindex.size() > 0 && userUserDataBodyindex.get(0).getId() != null && userUserDataBodyindex.get(0).getId() != -1L ? userUserDataBodyindex.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        final UserBodyIndexBean userBodyIndexBean = (UserBodyIndexBean) o;
                        if (userBodyIndexBean.getData() == null || userBodyIndexBean.getData().getList() == null) {
                            return;
                        }
                        dbUserDataHelper.addUserDataBodyindex(NetBodyIndextoLocal(userBodyIndexBean.getData().getList()));
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        /*运动*/
        List<WatchRecord> userSport = UserDataHelper.getInstance().getUserSport(appUserId, subUserId, 1);
        // Sport uses the first local sport record's watchId, which saveStepOrSport and
        // NetSportToLocal fill with the server id, under the same null and -1 rules.
        userDataHttpUtils.getSportData(appUserId, token, subUserId, pageNo, pageSize, subUserId == 0 ? null : userSport != null && userSport.size() > 0 && userSport.get(0).getWatchId() != null && userSport.get(0).getWatchId() != -1L ? userSport.get(0).getWatchId() : null,
                new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T o) {
                        UserSportsBean userSportsBean = (UserSportsBean) o;
                        if (userSportsBean == null || userSportsBean.getData() == null || userSportsBean.getData().getList() == null) {
                            return;
                        }
                        dbUserDataHelper.addStepData(NetSportToLocal(userSportsBean.getData().getList()));
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public <T> void onFailed(T o) {
                    }
                });
        // Sleep reads a single record from DBHelper.getSleep().getSleepRecord instead of a list
        // and uses its sleepId. A missing record, a null id or -1 sends null, and so does
        // subUserId 0.
        SleepRecord sleepRecord = DBHelper.getSleep().getSleepRecord(appUserId, subUserId);
        userDataHttpUtils.getSleepData(appUserId, token, subUserId, pageNo, pageSize, subUserId == 0 ? null : sleepRecord != null && sleepRecord.getSleepId() != null && sleepRecord.getSleepId() != -1 ? sleepRecord.getSleepId() : null,
                new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T o) {
                        UserSleepBean userSleepBean = (UserSleepBean) o;
                        if (userSleepBean == null || userSleepBean.getData() == null || userSleepBean.getData().getList() == null) {
                            return;
                        }
                        // Sleep rows go to DBHelper.getSleep() instead of DBUserDataHelper. They
                        // are written directly here rather than through the sleep buffer, so no
                        // SLEEP_REFRESH is involved.
                        DBHelper.getSleep().addSleepRecord(NetSleepToLocal(userSleepBean.getData().getList()));
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public <T> void onFailed(T o) {
                    }
                });
        /*血氧*/
        UserDataBloodOxygen lastUserDataBloodOxygen = dbUserDataHelper.getLastUserDataBloodOxygen(appUserId);
        // Blood oxygen has no subUserId-0 rule. It sends the uid of the last local entry for
        // appUserId, or null when there is none, and the response entries are read from getContent
        // instead of getList.
        userDataHttpUtils.getBloodOxygenRecord(appUserId, subUserId, token,
                lastUserDataBloodOxygen != null ? lastUserDataBloodOxygen.getUid() : null,
                new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T o) {
                        UserBloodOxygenBean userBloodOxygenBean = (UserBloodOxygenBean) o;
                        if (userBloodOxygenBean == null || userBloodOxygenBean.getData() == null || userBloodOxygenBean.getData().getContent() == null) {
                            return;
                        }
                        dbUserDataHelper.addUserDataBloodOxygen(NetBloodOxygenToLocal(userBloodOxygenBean));
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public <T> void onFailed(T o) {
                    }
                });
        /*血糖*/
        List<UserDataGlu> userGlu = UserDataHelper.getInstance().getUserGlu(appUserId, subUserId, 1);
        userDataHttpUtils.getGluData(appUserId, token, subUserId, pageNo, pageSize, subUserId == 0 ? null : userGlu != null && userGlu.size() > 0 && userGlu.get(0).getId() != null && userGlu.get(0).getId() != -1L ? userGlu.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        final ListBloodSugarBean listBloodSugarBean = (ListBloodSugarBean) o;
                        if (listBloodSugarBean.getData() == null || listBloodSugarBean.getData().getList() == null) {
                            return;
                        }
                        // NetGluToLocal parses strings. An unparseable entry throws inside this
                        // callback, and then nothing from this response is stored or refreshed.
                        dbUserDataHelper.addUserDataGlu(NetGluToLocal(listBloodSugarBean.getData().getList()));
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
    }

    /**
     * 获取当前用户，当前家人，所有数据，（需要刷新）
     *
     * @param appUserId
     * @param token
     * @param subUserId
     * @param friendUserId
     * @param friendSubUserId
     * @param pageNo
     * @param pageSize
     * @param statusCode
     */
    public void getUserAllData(final Long appUserId, final String token, final Long subUserId, final Long friendUserId, final Long friendSubUserId, int pageNo, int pageSize, int statusCode) {
        // The friend-aware variant. Each request also carries friendUserId and friendSubUserId,
        // and most success callbacks schedule FRIEND_REFRESH, which calls OnRefreshUI, instead of
        // the broadcast. statusCode is kept in refreshStatus, and the shared intent's extra is
        // left as it is.
        refreshStatus = statusCode;
        // With LAZY_LOADING_REFRESH, isoldhistory becomes true, and every request except blood
        // sugar and blood oxygen sends null instead of a local id. Any other code sends the local
        // id under the same null and -1 rules, but here subUserId 0 does not force null.
        if (statusCode == BroadcastConfig.LAZY_LOADING_REFRESH) {
            isoldhistory = true;
        } else {
            isoldhistory = false;
        }
        /*血压*/
        List<UserDataBPM> userBPM = UserDataHelper.getInstance().getUserBPM(appUserId, subUserId, 1);
        // The local rows that supply the id belong to appUserId and subUserId, not to the friend's
        // ids. The response goes through the same converters and database calls as in the other
        // overload.
        userDataHttpUtils.getBPMData(appUserId, token, subUserId, friendUserId, friendSubUserId, pageNo, pageSize, isoldhistory ? null : userBPM != null && userBPM.size() > 0 && userBPM.get(0).getId() != -1L ? userBPM.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        final UserBPMBean userBPMBean = (UserBPMBean) o;
                        if (userBPMBean.getData() == null || userBPMBean.getData().getList() == null) {
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                dbUserDataHelper.addBPMData(NetBPMtoLocal(userBPMBean.getData().getList()));
                                // FRIEND_REFRESH uses the same debounce as TO_REFRESH. Friend
                                // callbacks that arrive within a second of each other therefore
                                // cause one onRefresh call.
                                mHandler.removeMessages(FRIEND_REFRESH);
                                mHandler.sendEmptyMessageDelayed(FRIEND_REFRESH, DELAYED_SAVE);
                            }
                        }).start();
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        /*心率*/
        List<UserDataHeartRate> userHearRate = UserDataHelper.getInstance().getUserHearRate(appUserId, subUserId, 1);
        userDataHttpUtils.getHeartRateRcord(appUserId, token, subUserId, friendUserId, friendSubUserId, pageNo, pageSize, isoldhistory ? null : userHearRate != null && userHearRate.size() > 0 && userHearRate.get(0).getId() != -1L ? userHearRate.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        final UserHeartRateBean userHeartRateBean = (UserHeartRateBean) o;
                        if (userHeartRateBean.getData() == null || userHeartRateBean.getData().getList() == null) {
                            return;
                        }
                        dbUserDataHelper.addUserDataHeartRate(NetHeartRatetoLocal(userHeartRateBean.getData().getList()));
                        mHandler.removeMessages(FRIEND_REFRESH);
                        mHandler.sendEmptyMessageDelayed(FRIEND_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        /*体温*/
        List<UserDataTemp> userTemp = UserDataHelper.getInstance().getUserTemp(appUserId, subUserId, 1);
        // Temperature again passes a fixed 1 and 1 for paging, whatever pageNo and pageSize are.
        userDataHttpUtils.getTempRecord(appUserId, token, subUserId, friendUserId, friendSubUserId, 1, 1, isoldhistory ? null : userTemp != null && userTemp.size() > 0 && userTemp.get(0).getId() != -1L ? userTemp.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        final UserTempBean userTempBean = (UserTempBean) o;
                        if (userTempBean.getData() == null || userTempBean.getData().getList() == null) {
                            return;
                        }
                        dbUserDataHelper.addTempData(NetTemptoLocal(userTempBean.getData().getList()));
                        mHandler.removeMessages(FRIEND_REFRESH);
                        mHandler.sendEmptyMessageDelayed(FRIEND_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        /*身高*/
        List<UserDataHeight> userHeight = UserDataHelper.getInstance().getUserHeight(appUserId, subUserId, 1);
        userDataHttpUtils.getHeightRecord(appUserId, token, subUserId, friendUserId, friendSubUserId, pageNo, pageSize, isoldhistory ? null : userHeight != null && userHeight.size() > 0 && userHeight.get(0).getId() != null && userHeight.get(0).getId() != -1L ? userHeight.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        final UserHeighBean userHeighBean = (UserHeighBean) o;
                        if (userHeighBean.getData() == null || userHeighBean.getData().getList() == null) {
                            return;
                        }
                        dbUserDataHelper.addHeightData(NetHeightoLocal(userHeighBean.getData().getList()));
                        mHandler.removeMessages(FRIEND_REFRESH);
                        mHandler.sendEmptyMessageDelayed(FRIEND_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        /*体重*/
        List<UserDataWeight> userWeightdata = UserDataHelper.getInstance().getUserWeightdata(appUserId, subUserId, 1);
        userDataHttpUtils.getWeightRecore(appUserId, token, subUserId, friendUserId, friendSubUserId, pageNo, pageSize, isoldhistory ? null : userWeightdata != null && userWeightdata.size() > 0 && userWeightdata.get(0).getId() != null && userWeightdata.get(0).getId() != -1L ? userWeightdata.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        UserWeightBean userWeightBean = (UserWeightBean) o;
                        if (userWeightBean.getData() == null || userWeightBean.getData().getList() == null) {
                            return;
                        }
                        dbUserDataHelper.addUserWeightData(NetWeighttoLocal(userWeightBean.getData().getList()));
                        mHandler.removeMessages(FRIEND_REFRESH);
                        mHandler.sendEmptyMessageDelayed(FRIEND_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        /*身体指标*/
        List<UserDataBodyindex> userUserDataBodyindex = UserDataHelper.getInstance().getUserUserDataBodyindex(appUserId, subUserId, 1);
        userDataHttpUtils.getBodyIndexData(appUserId, token, subUserId, friendUserId, friendSubUserId, pageNo, pageSize, isoldhistory ? null : userUserDataBodyindex != null && userUserDataBodyindex.size() > 0 && userUserDataBodyindex.get(0).getId() != null && userUserDataBodyindex.get(0).getId() != -1L ? userUserDataBodyindex.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        final UserBodyIndexBean userBodyIndexBean = (UserBodyIndexBean) o;
                        if (userBodyIndexBean.getData() == null || userBodyIndexBean.getData().getList() == null) {
                            return;
                        }
                        dbUserDataHelper.addUserDataBodyindex(NetBodyIndextoLocal(userBodyIndexBean.getData().getList()));
                        mHandler.removeMessages(FRIEND_REFRESH);
                        mHandler.sendEmptyMessageDelayed(FRIEND_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        /*运动*/
        List<WatchRecord> userSport = UserDataHelper.getInstance().getUserSport(appUserId, subUserId, 1);
        userDataHttpUtils.getSportData(appUserId, token, subUserId, friendUserId, friendSubUserId, pageNo, pageSize, isoldhistory ? null : userSport != null && userSport.size() > 0 && userSport.get(0).getWatchId() != null && userSport.get(0).getWatchId() != -1L ? userSport.get(0).getWatchId() : null,
                new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T o) {
                        UserSportsBean userSportsBean = (UserSportsBean) o;
                        if (userSportsBean == null || userSportsBean.getData() == null || userSportsBean.getData().getList() == null) {
                            return;
                        }
                        dbUserDataHelper.addStepData(NetSportToLocal(userSportsBean.getData().getList()));
                        mHandler.removeMessages(FRIEND_REFRESH);
                        mHandler.sendEmptyMessageDelayed(FRIEND_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public <T> void onFailed(T o) {
                    }
                });
        SleepRecord sleepRecord = DBHelper.getSleep().getSleepRecord(appUserId, subUserId);
        userDataHttpUtils.getSleepData(appUserId, token, subUserId, friendUserId, friendSubUserId, pageNo, pageSize,
                isoldhistory ? null : sleepRecord != null && sleepRecord.getSleepId() != null && sleepRecord.getSleepId() != -1 ? sleepRecord.getSleepId() : null,
                new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T o) {
                        UserSleepBean userSleepBean = (UserSleepBean) o;
                        if (userSleepBean == null || userSleepBean.getData() == null || userSleepBean.getData().getList() == null) {
                            return;
                        }
                        DBHelper.getSleep().addSleepRecord(NetSleepToLocal(userSleepBean.getData().getList()));
                        // Sleep here, and blood oxygen below, schedule TO_REFRESH instead of
                        // FRIEND_REFRESH. Their results reach broadcast receivers, with whatever
                        // REFRESH_DEVICE_KEY the intent holds, rather than OnRefreshUI.
                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public <T> void onFailed(T o) {
                    }
                });
        /*血糖*/
        List<UserDataGlu> userGlu = UserDataHelper.getInstance().getUserGlu(appUserId, subUserId, 1);
        // Blood sugar keeps the subUserId-0 rule from the other overload and ignores isoldhistory.
        // A lazy-loading call therefore still sends the local id here when subUserId is not zero.
        userDataHttpUtils.getGluData(appUserId, token, subUserId, friendUserId, friendSubUserId, pageNo, pageSize, subUserId == 0 ? null : userGlu != null && userGlu.size() > 0 && userGlu.get(0).getId() != null && userGlu.get(0).getId() != -1L ? userGlu.get(0).getId() : null,
                new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        final ListBloodSugarBean listBloodSugarBean = (ListBloodSugarBean) o;
                        if (listBloodSugarBean.getData() == null || listBloodSugarBean.getData().getList() == null) {
                            return;
                        }
                        dbUserDataHelper.addUserDataGlu(NetGluToLocal(listBloodSugarBean.getData().getList()));
                        mHandler.removeMessages(FRIEND_REFRESH);
                        mHandler.sendEmptyMessageDelayed(FRIEND_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
        /*血氧*/
        UserDataBloodOxygen lastUserDataBloodOxygen = dbUserDataHelper.getLastUserDataBloodOxygen(friendUserId);
        // The last local blood oxygen entry is looked up by friendUserId, and the request goes to
        // getFriendBloodOxygenRecord with both the caller's and the friend's ids.
        userDataHttpUtils.getFriendBloodOxygenRecord(appUserId, friendUserId, friendSubUserId, token,
                lastUserDataBloodOxygen != null ? lastUserDataBloodOxygen.getUid() : null,
                new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T o) {
                        UserBloodOxygenBean userBloodOxygenBean = (UserBloodOxygenBean) o;
                        if (userBloodOxygenBean == null || userBloodOxygenBean.getData() == null || userBloodOxygenBean.getData().getContent() == null) {
                            return;
                        }
                        dbUserDataHelper.addUserDataBloodOxygen(NetBloodOxygenToLocal(userBloodOxygenBean));

                        mHandler.removeMessages(TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(TO_REFRESH, DELAYED_SAVE);
                    }

                    @Override
                    public <T> void onFailed(T o) {
                    }
                });
    }


    /**
     * 设置刷新界面
     */
    public void setOnRefreshUI(OnRefreshUI refreshUI) {
        // Replaces any earlier listener, and passing null turns FRIEND_REFRESH into a no-op. The
        // listener is called on the handler's Looper thread.
        this.onRefreshUI = refreshUI;
    }

    /**
     * Receives the statusCode of the latest friend-aware sync once its callbacks have been quiet
     * for a second.
     */
    public interface OnRefreshUI {
        void onRefresh(int statusCode);
    }

    /**************网络数据转本地数据***************/
    public List<UserDataBPM> NetBPMtoLocal(List<BPMDataBean> bpmDataBeans) {
        // Maps each server BPM bean to a new local entity field by field. It keeps the server id,
        // which getUserAllData later reads back, and sets dataSource to 0. An empty input gives an
        // empty list, and the callers check getList for null before calling.
        List<UserDataBPM> list = new ArrayList<>();
        for (BPMDataBean bpmDataBean : bpmDataBeans) {
            UserDataBPM userDataBPM = new UserDataBPM();
            userDataBPM.setId(bpmDataBean.getId());
            userDataBPM.setUploadTime(bpmDataBean.getUploadTime());
            userDataBPM.setAppUserId(bpmDataBean.getAppUserId());
            userDataBPM.setSubUserId(bpmDataBean.getSubUserId());
            userDataBPM.setDeviceId(bpmDataBean.getDeviceId());
            userDataBPM.setDataSource(0);
            userDataBPM.setDbp(bpmDataBean.getDbp());
            userDataBPM.setSbp(bpmDataBean.getSbp());
            userDataBPM.setBpUnit(bpmDataBean.getBpUnit());
            userDataBPM.setSbpStandard(bpmDataBean.getSbpStandard());
            userDataBPM.setDbpStandard(bpmDataBean.getDbpStandard());
            list.add(userDataBPM);
        }
        return list;
    }

    /**
     * Follows the same pattern for heart rates. The server id, value and standard are copied,
     * while hrType and dataSource are set to 0 whatever the server sent.
     */
    public List<UserDataHeartRate> NetHeartRatetoLocal(List<HeartRateBean> heartRateBeans) {
        List<UserDataHeartRate> list = new ArrayList<>();
        for (HeartRateBean heartRateBean : heartRateBeans) {
            UserDataHeartRate userDataHeartRate = new UserDataHeartRate();
            userDataHeartRate.setId(heartRateBean.getId());
            userDataHeartRate.setUploadTime(heartRateBean.getUploadTime());
            userDataHeartRate.setAppUserId(heartRateBean.getAppUserId());
            userDataHeartRate.setSubUserId(heartRateBean.getSubUserId());
            userDataHeartRate.setDeviceId(heartRateBean.getDeviceId());
            userDataHeartRate.setDataSource(0);
            userDataHeartRate.setHrValue(heartRateBean.getHrValue());
            userDataHeartRate.setHrType(0);
            userDataHeartRate.setHrStandard(heartRateBean.getHrStandard());
            list.add(userDataHeartRate);
        }
        return list;
    }

    /**
     * Copies server heights with their id, unit, value and standard. heightPoint is not among the
     * fields copied, and dataSource is set to 0.
     */
    public List<UserDataHeight> NetHeightoLocal(List<HeighBean> heighBeans) {
        List<UserDataHeight> list = new ArrayList<>();
        for (HeighBean heighBean : heighBeans) {
            UserDataHeight userDataHeight = new UserDataHeight();
            userDataHeight.setId(heighBean.getId());
            userDataHeight.setUploadTime(heighBean.getUploadTime());
            userDataHeight.setAppUserId(heighBean.getAppUserId());
            userDataHeight.setSubUserId(heighBean.getSubUserId());
            userDataHeight.setDeviceId(heighBean.getDeviceId());
            userDataHeight.setDataSource(0);

            userDataHeight.setHeightUnit(heighBean.getHeightUnit());
            userDataHeight.setHeight(heighBean.getHeight());
            userDataHeight.setHeightStandard(heighBean.getHeightStandard());
            list.add(userDataHeight);
        }
        return list;
    }

    /**
     * Temperatures keep the server's dataSource and point, whereas the BPM and heart rate
     * converters set dataSource to 0.
     */
    public List<UserDataTemp> NetTemptoLocal(List<TempBean> tempBeans) {
        List<UserDataTemp> list = new ArrayList<>();
        for (TempBean tempBean : tempBeans) {
            UserDataTemp userDataTemp = new UserDataTemp();
            userDataTemp.setId(tempBean.getId());
            userDataTemp.setUploadTime(tempBean.getUploadTime());
            userDataTemp.setAppUserId(tempBean.getAppUserId());
            userDataTemp.setSubUserId(tempBean.getSubUserId());
            userDataTemp.setDeviceId(tempBean.getDeviceId());
            userDataTemp.setDataSource(tempBean.getDataSource());
            userDataTemp.setTemperatureUnit(tempBean.getTemperatureUnit());
            userDataTemp.setTemperaturePoint(tempBean.getTemperaturePoint());
            userDataTemp.setTemperatureValue(tempBean.getTemperatureValue());
            userDataTemp.setTemperatureValueStandard(tempBean.getTemperatureValueStandard());
            list.add(userDataTemp);
        }
        return list;
    }

    /**
     * Copies each server body index value with its range string, keeping the server id and
     * dataSource. No weightStandard is set on these rows.
     */
    public List<UserDataBodyindex> NetBodyIndextoLocal(List<BodyIndexBean> bodyIndexBeans) {
        List<UserDataBodyindex> list = new ArrayList<>();
        for (BodyIndexBean bodyIndexBean : bodyIndexBeans) {
            UserDataBodyindex userDataBodyindex = new UserDataBodyindex();
            userDataBodyindex.setUploadTime(bodyIndexBean.getUploadTime());
            userDataBodyindex.setAppUserId(bodyIndexBean.getAppUserId());
            userDataBodyindex.setSubUserId(bodyIndexBean.getSubUserId());
            userDataBodyindex.setDeviceId(bodyIndexBean.getDeviceId());
            userDataBodyindex.setWeight(bodyIndexBean.getWeight());
            userDataBodyindex.setWeightUnit(bodyIndexBean.getWeightUnit());
            userDataBodyindex.setRom(bodyIndexBean.getRom());
            userDataBodyindex.setRomInterval(bodyIndexBean.getRomInterval());
            userDataBodyindex.setBmi(bodyIndexBean.getBmi());
            // bmiInterval is rebuilt on this device with getBmiStandard instead of being copied
            // from the bean; every other interval comes from the server.
            userDataBodyindex.setBmiInterval(getBmiStandard());
            userDataBodyindex.setBfr(bodyIndexBean.getBfr());
            userDataBodyindex.setBfrInterval(bodyIndexBean.getBfrInterval());
            userDataBodyindex.setVwc(bodyIndexBean.getVwc());
            userDataBodyindex.setVwcInterval(bodyIndexBean.getVwcInterval());
            userDataBodyindex.setBm(bodyIndexBean.getBm());
            userDataBodyindex.setBmInterval(bodyIndexBean.getBmInterval());
            userDataBodyindex.setBmStandard(bodyIndexBean.getBmStandard());
            userDataBodyindex.setBmr(bodyIndexBean.getBmr());
            userDataBodyindex.setBmrInterval(bodyIndexBean.getBmrInterval());
            userDataBodyindex.setPp(bodyIndexBean.getPp());
            userDataBodyindex.setPpInterval(bodyIndexBean.getPpInterval());
            userDataBodyindex.setBodyAge(bodyIndexBean.getBodyAge());
            userDataBodyindex.setBodyAgeInterval(bodyIndexBean.getBodyAgeInterval());
            userDataBodyindex.setUvi(bodyIndexBean.getUvi());
            userDataBodyindex.setUviInterval(bodyIndexBean.getUviInterval());
            userDataBodyindex.setSfr(bodyIndexBean.getSfr());
            userDataBodyindex.setSfrInterval(bodyIndexBean.getSfrInterval());
            userDataBodyindex.setDataSource(bodyIndexBean.getDataSource());
            userDataBodyindex.setId(bodyIndexBean.getId());

            list.add(userDataBodyindex);
        }
        return list;
    }

    /**
     * Weights keep the server's id, dataSource, standard and interval exactly as sent. No local
     * range is recomputed.
     */
    public List<UserDataWeight> NetWeighttoLocal(List<WeightBean> weightBeans) {
        List<UserDataWeight> list = new ArrayList<>();
        for (WeightBean bean : weightBeans) {
            UserDataWeight userDataWeight = new UserDataWeight();
            userDataWeight.setUploadTime(bean.getUploadTime());
            userDataWeight.setAppUserId(bean.getAppUserId());
            userDataWeight.setSubUserId(bean.getSubUserId());
            userDataWeight.setDeviceId(bean.getDeviceId());
            userDataWeight.setDataSource(bean.getDataSource());
            userDataWeight.setId(bean.getId());
            userDataWeight.setWeightStandard(bean.getWeightStandard());
            userDataWeight.setWeight(bean.getWeight());
            userDataWeight.setWeightUnit(bean.getWeightUnit());
            userDataWeight.setWeightInterval(bean.getWeightInterval());
            list.add(userDataWeight);
        }
        return list;
    }

    /**
     * Builds local watch records from server sport beans. Numbers that arrive as strings become
     * null when empty and are parsed otherwise, so a non-numeric value throws and stops the whole
     * list.
     */
    public List<WatchRecord> NetSportToLocal(List<SportBean> sportBeans) {
        List<WatchRecord> list = new ArrayList<>();
        for (SportBean bean : sportBeans) {
            WatchRecord watchRecord = new WatchRecord();
            watchRecord.setWatchId(bean.getId());
            watchRecord.setUploadTime(bean.getUploadTime());
            watchRecord.setCreateTime(bean.getCreateTime());
            watchRecord.setAppUserId(bean.getAppUserId());
            watchRecord.setDeviceId(bean.getDeviceId());
            watchRecord.setHeartRate(TextUtils.isEmpty(bean.getHeartRate()) ? null : Integer.parseInt(bean.getHeartRate()));
            watchRecord.setRunCalories(bean.getRunCalories());
            watchRecord.setRunCaloriesUnit(bean.getRunCaloriesUnit());
            watchRecord.setRunLength(bean.getRunLength());
            watchRecord.setRunLengthUnit(bean.getRunLengthUnit());
            watchRecord.setRunResult(bean.getRunResult());
            watchRecord.setRunTime(bean.getRunTime());
            watchRecord.setRunTimeUnit(bean.getRunTimeUnit());
            watchRecord.setRunType(TextUtils.isEmpty(bean.getRunType()) ? null : Integer.parseInt(bean.getRunType()));
            watchRecord.setStepNumber(TextUtils.isEmpty(bean.getStepNumber()) ? null : Integer.parseInt(bean.getStepNumber()));
            watchRecord.setStepNumberTarget(TextUtils.isEmpty(bean.getStepNumberTarget()) ? null : Integer.parseInt(bean.getStepNumberTarget()));
            watchRecord.setSubUserId(bean.getSubUserId());
            // The date fields come from uploadTime. timeDay is parsed to an int before the join,
            // so if longtoDay returns "07" the day is stored as 7 and timeAllDate ends with "-7".
            watchRecord.setTimeDate(TimeUtils.longtoYM(bean.getUploadTime()));
            watchRecord.setTimeDay(Integer.parseInt(TimeUtils.longtoDay(bean.getUploadTime())));
            watchRecord.setTimeAllDate(watchRecord.getTimeDate() + "-" + watchRecord.getTimeDay());
            list.add(watchRecord);
        }
        return list;
    }

    /**
     * Builds local sleep records. The four sleep durations treat null as "0" before
     * Long.parseLong, but sleepTimeUnit is parsed with no default and throws on null or
     * non-numeric text.
     */
    public List<SleepRecord> NetSleepToLocal(List<SleepBean> sleepBeans) {
        List<SleepRecord> list = new ArrayList<>();
        for (SleepBean bean : sleepBeans) {
            SleepRecord sleepRecord = new SleepRecord();
            sleepRecord.setSleepId(bean.getId());
            sleepRecord.setUploadTime(bean.getUploadTime());
            sleepRecord.setCreateTime(bean.getCreateTime());
            sleepRecord.setAppUserId(bean.getAppUserId());
            sleepRecord.setSubUserId(bean.getSubUserId());
            sleepRecord.setDeviceId(bean.getDeviceId());
            sleepRecord.setSleepTimeUnit(Integer.parseInt(bean.getSleepTimeUnit()));
            sleepRecord.setSleepHeavy(Long.parseLong(bean.getSleepHeavy() == null ? "0" : bean.getSleepHeavy()));
            sleepRecord.setSleepUp(Long.parseLong(bean.getSleepUp() == null ? "0" : bean.getSleepUp()));
            sleepRecord.setSleepIn(Long.parseLong(bean.getSleepIn() == null ? "0" : bean.getSleepIn()));
            sleepRecord.setSleepLight(Long.parseLong(bean.getSleepLight() == null ? "0" : bean.getSleepLight()));

            sleepRecord.setTimeDate(TimeUtils.longtoYM(sleepRecord.getUploadTime()));
            sleepRecord.setTimeDay(Integer.parseInt(TimeUtils.longtoDay(sleepRecord.getUploadTime())));
            sleepRecord.setTimeAllDate(sleepRecord.getTimeDate() + "-" + sleepRecord.getTimeDay());
            list.add(sleepRecord);
        }
        return list;
    }


    /**
     * Passes each bean to toSaveGlu, so the parsing rules there apply to every entry, and one
     * failure stops the whole list.
     */
    public List<UserDataGlu> NetGluToLocal(List<BloodsugarBean> bloodsugarBeans) {
        List<UserDataGlu> list = new ArrayList<>();
        for (BloodsugarBean bloodsugarBean : bloodsugarBeans) {
            UserDataGlu userDataGlu = toSaveGlu(bloodsugarBean);
            list.add(userDataGlu);
        }
        return list;
    }

    /**
     * Reads the entries from getData().getContent() of the full response. The stamp is taken from
     * the bean's endTime, and the server uid is kept so the next getUserAllData can send it as the
     * last uid.
     */
    public List<UserDataBloodOxygen> NetBloodOxygenToLocal(UserBloodOxygenBean userBloodOxygenBean) {
        List<UserDataBloodOxygen> list = new ArrayList<>();
        for (UserBloodOxygenBean.DataBean.ContentBean bean :
                userBloodOxygenBean.getData().getContent()) {
            UserDataBloodOxygen userDataBloodOxygen = new UserDataBloodOxygen();
            userDataBloodOxygen.setUid(bean.getUid());
            userDataBloodOxygen.setAppUserId(bean.getAppUserId());
            userDataBloodOxygen.setSubUserId(bean.getSubUserId());
            userDataBloodOxygen.setDeviceId(bean.getDeviceId());
            userDataBloodOxygen.setStamp(bean.getEndTime());
            userDataBloodOxygen.setCreatedAt(bean.getCreatedAt());
            userDataBloodOxygen.setUpdatedAt(bean.getUpdatedAt());
            userDataBloodOxygen.setSpo2(bean.getSpo2());
            userDataBloodOxygen.setPr(bean.getPr());
            userDataBloodOxygen.setPi(bean.getPi());
            list.add(userDataBloodOxygen);
        }
        return list;
    }

    /**
     * 删除血压
     *
     * @param userDataBPM
     * @param token
     * @param delOnListener
     */
    public void DelUserBPM(final UserDataBPM userDataBPM, String token, final DelOnListener delOnListener) {
        // An id that is null or -1 has no server row, so the row is removed locally and Success is
        // reported at once, without a request. Otherwise the server delete runs first.
        if (userDataBPM.getId() == null || userDataBPM.getId() == -1L) {
            dbUserDataHelper.delUserBPM(userDataBPM);
            delOnListener.Success();
        } else {
            userDataHttpUtils.delBPM(userDataBPM.getAppUserId(), token, userDataBPM.getSubUserId(), userDataBPM.getId(), new UserDataHttpUtils.OnUserDataListener() {
                @Override
                public void onSuccess(Object o) {
                    BaseHttpBean baseHttpBean = (BaseHttpBean) o;
                    // Code 200 counts as success. Any other code, or no response, reports Failed and
                    // leaves the local row untouched.
                    if (o != null && baseHttpBean.getCode() == 200) {
                        dbUserDataHelper.delUserBPM(userDataBPM);
                        delOnListener.Success();
                    } else {
                        delOnListener.Failed();
                    }
                }

                @Override
                public void onFailed(Object o) {
                    delOnListener.Failed();
                }
            });
        }
    }

    /**
     * 删除心率
     *
     * @param userHeartRateData
     * @param token
     * @param delOnListener
     */
    public void DelUserHeartRate(final UserDataHeartRate userHeartRateData, String token, final DelOnListener delOnListener) {
        // Applies the same rule as DelUserBPM with the branches in the other order: a server
        // delete for a real id, and a local-only delete for null or -1. A Failed result leaves the
        // local row in place.
        if (userHeartRateData.getId() != null && userHeartRateData.getId() != -1L) {
            userDataHttpUtils.delHeartRate(userHeartRateData.getAppUserId(), token, userHeartRateData.getSubUserId(), userHeartRateData.getId(), new UserDataHttpUtils.OnUserDataListener() {
                @Override
                public void onSuccess(Object o) {
                    BaseHttpBean baseHttpBean = (BaseHttpBean) o;
                    if (o != null && baseHttpBean.getCode() == 200) {
                        dbUserDataHelper.delUserHeartRate(userHeartRateData);
                        delOnListener.Success();
                    } else {
                        delOnListener.Failed();
                    }
                }

                @Override
                public void onFailed(Object o) {
                    delOnListener.Failed();
                }
            });
        } else {
            dbUserDataHelper.delUserHeartRate(userHeartRateData);
            delOnListener.Success();
        }

    }

    /**
     * 删除身高
     *
     * @param userDataHeight
     * @param token
     * @param delOnListener
     */
    public void DelUserHeight(final UserDataHeight userDataHeight, String token, final DelOnListener delOnListener) {
        // Height follows the same two branches. Only a response code of 200 removes the local row,
        // and a failed delete reports Failed and keeps the row.
        if (userDataHeight.getId() != null && userDataHeight.getId() != -1L) {
            userDataHttpUtils.delHeight(userDataHeight.getAppUserId(), token, userDataHeight.getSubUserId(), userDataHeight.getId(), new UserDataHttpUtils.OnUserDataListener() {
                @Override
                public void onSuccess(Object o) {
                    BaseHttpBean baseHttpBean = (BaseHttpBean) o;
                    if (o != null && baseHttpBean.getCode() == 200) {
                        dbUserDataHelper.delUserHeight(userDataHeight);
                        delOnListener.Success();
                    } else {
                        delOnListener.Failed();
                    }
                }

                @Override
                public void onFailed(Object o) {
                    delOnListener.Failed();
                }
            });
        } else {
            dbUserDataHelper.delUserHeight(userDataHeight);
            delOnListener.Success();
        }
    }

    /**
     * 删除体温
     *
     * @param userDataTemp
     * @param token
     * @param delOnListener
     */
    public void DelUserTemp(final UserDataTemp userDataTemp, String token, final DelOnListener delOnListener) {
        // Temperature uses the same branches. The local delete after a server delete happens
        // inside the callback, so the row stays until the response arrives.
        if (userDataTemp.getId() != null && userDataTemp.getId() != -1L) {
            userDataHttpUtils.delTemp(userDataTemp.getAppUserId(), token, userDataTemp.getSubUserId(), userDataTemp.getId(), new UserDataHttpUtils.OnUserDataListener() {
                @Override
                public void onSuccess(Object o) {
                    BaseHttpBean baseHttpBean = (BaseHttpBean) o;
                    if (o != null && baseHttpBean.getCode() == 200) {
                        dbUserDataHelper.delUserTemp(userDataTemp);
                        delOnListener.Success();
                    } else {
                        delOnListener.Failed();
                    }
                }

                @Override
                public void onFailed(Object o) {
                    delOnListener.Failed();
                }
            });
        } else {
            dbUserDataHelper.delUserTemp(userDataTemp);
            delOnListener.Success();
        }
    }

    /**
     * Result of a delete. It is called once on every path, the local-only deletes included.
     */
    public interface DelOnListener {
        void Success();

        void Failed();
    }


    /**
     * 体重标准
     *
     * @param user
     * @return
     */
    private String getWeightStandard(User user) {
        // Builds the weight range string from the user's height. It returns null, not an empty
        // string, when the user, the height unit or the height is missing, or when the height is
        // "0" or "0.0". saveWeight then stores and uploads that null interval.
        if (user == null || user.getHeightUnit() == null || user.getHeight() == null || user.getHeight().equals("0.0") || user.getHeight().equals("0")) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        try {
            // heightUnit is held as a string and parsed here. A non-numeric unit throws
            // NumberFormatException, which is caught, so an empty string is returned. The trailing
            // 1 is passed to the lookup unchanged.
            float[] weightStandardSection = StandardHealthUtil.getInstance().getWeightStandardSection(Integer.parseInt(user.getHeightUnit()), user.getHeight(), 1);
            for (int i = 0; i < weightStandardSection.length; i++) {
                buffer.append(weightStandardSection[i]);
                if (i < weightStandardSection.length - 1) {
                    buffer.append(STANDARDSPIT);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // trim is applied only in this helper. For an array holding 50.1 and 67.7 the result is
        // "50.1,67.7", and an empty array gives "".
        return buffer.toString().trim();
    }

    /**
     * Joins the BMI range from StandardHealthUtil without any user data. NetBodyIndextoLocal also
     * calls it for rows from the server.
     */
    private String getBmiStandard() {
        StringBuffer buffer = new StringBuffer();
        try {
            float[] bmiStandardSection = StandardHealthUtil.getInstance().getBMIStandardSection();
            for (int i = 0; i < bmiStandardSection.length; i++) {
                buffer.append(bmiStandardSection[i]);
                if (i < bmiStandardSection.length - 1) {
                    buffer.append(STANDARDSPIT);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * The range depends on sex and on the age that TimeUtils.getAge derives from the birthday. Any
     * exception, such as one from a null user, is caught, and an exception thrown before the loop
     * leaves "".
     */
    private String getBfrStandard(User user) {
        StringBuffer buffer = new StringBuffer();
        try {
            float[] bfrStandardSection = StandardHealthUtil.getInstance().getBFRStandardSection(user.getSex(), TimeUtils.getAge(user.getBirthday()));
            for (int i = 0; i < bfrStandardSection.length; i++) {
                buffer.append(bfrStandardSection[i]);
                if (i < bfrStandardSection.length - 1) {
                    buffer.append(STANDARDSPIT);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * The range depends on sex only. Only NumberFormatException is caught, so a null user throws
     * NullPointerException to the save method that called this.
     */
    private String getromStandard(User user) {
        StringBuffer buffer = new StringBuffer();
        try {
            float[] muscleRateStandardSection = StandardHealthUtil.getInstance().getMuscleRateStandardSection(user.getSex());
            for (int i = 0; i < muscleRateStandardSection.length; i++) {
                buffer.append(muscleRateStandardSection[i]);
                if (i < muscleRateStandardSection.length - 1) {
                    buffer.append(STANDARDSPIT);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * The vwc range depends on sex, with the same catch rule as getromStandard, so the user must
     * be non-null here too.
     */
    private String getvwcStandard(User user) {
        StringBuffer buffer = new StringBuffer();
        try {
            float[] waterStandardSection = StandardHealthUtil.getInstance().getWaterStandardSection(user.getSex());
            for (int i = 0; i < waterStandardSection.length; i++) {
                buffer.append(waterStandardSection[i]);
                if (i < waterStandardSection.length - 1) {
                    buffer.append(STANDARDSPIT);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * The bm range depends on sex and on the weight in kilograms computed by the caller. Only
     * NumberFormatException is caught.
     */
    private String getBmStandard(User user, float weight) {
        StringBuffer buffer = new StringBuffer();
        try {
            float[] bmStandardSection = StandardHealthUtil.getInstance().getBmStandardSection(user.getSex(), weight);
            for (int i = 0; i < bmStandardSection.length; i++) {
                buffer.append(bmStandardSection[i]);
                if (i < bmStandardSection.length - 1) {
                    buffer.append(STANDARDSPIT);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * The bmr range depends on sex, age and kilograms. Like getBfrStandard, it catches every
     * exception and returns what was built before the exception.
     */
    private String getBmrStandard(User user, float weight) {
        StringBuffer buffer = new StringBuffer();
        try {
            float[] bmrStandardSection = StandardHealthUtil.getInstance().getBmrStandardSection(user.getSex(), TimeUtils.getAge(user.getBirthday()), weight);
            for (int i = 0; i < bmrStandardSection.length; i++) {
                buffer.append(bmrStandardSection[i]);
                if (i < bmrStandardSection.length - 1) {
                    buffer.append(STANDARDSPIT);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    private String getPpStandard(User user) {
        StringBuffer buffer = new StringBuffer();
        try {
            float[] proteinRateStandardSection = StandardHealthUtil.getInstance().getProteinRateStandardSection(user.getSex());
            for (int i = 0; i < proteinRateStandardSection.length; i++) {
                buffer.append(proteinRateStandardSection[i]);
                if (i < proteinRateStandardSection.length - 1) {
                    buffer.append(STANDARDSPIT);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * The bodyAge range depends only on the age from the birthday. Every exception is caught,
     * leaving an empty or partly built string.
     */
    private String getBodyAge(User user) {
        StringBuffer buffer = new StringBuffer();
        try {
            float[] bodyAgeStandardSection = StandardHealthUtil.getInstance().getBodyAgeStandardSection(TimeUtils.getAge(user.getBirthday()));
            for (int i = 0; i < bodyAgeStandardSection.length; i++) {
                buffer.append(bodyAgeStandardSection[i]);
                if (i < bodyAgeStandardSection.length - 1) {
                    buffer.append(STANDARDSPIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * The uvi range needs no user data. Any exception from the lookup is caught and gives "".
     */
    private String getUviStandard() {
        StringBuffer buffer = new StringBuffer();
        try {
            float[] visceralFatStandardSection = StandardHealthUtil.getInstance().getVisceralFatStandardSection();
            for (int i = 0; i < visceralFatStandardSection.length; i++) {
                buffer.append(visceralFatStandardSection[i]);
                if (i < visceralFatStandardSection.length - 1) {
                    buffer.append(STANDARDSPIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * The sfr range depends on sex. Every exception is caught, including one from a null user.
     */
    private String getSubcutaneousFatStandard(User user) {
        StringBuffer buffer = new StringBuffer();
        try {
            float[] subcutaneousFatStandardSection = StandardHealthUtil.getInstance().getSubcutaneousFatStandardSection(user.getSex());
            for (int i = 0; i < subcutaneousFatStandardSection.length; i++) {
                buffer.append(subcutaneousFatStandardSection[i]);
                if (i < subcutaneousFatStandardSection.length - 1) {
                    buffer.append(STANDARDSPIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * *************************只处理遗漏*************************
     */
    public void uploadHeightDefeated(User user) {
        // Re-uploads the height rows that getUserHeightdataDefeated returns for the user, one
        // request each. A response is matched back to its row through the uploadTime the server
        // echoes, and the matched row takes the server id, is stored again and leaves the map.
        // Failures change nothing. This and the heart rate, BPM, temperature, weight and body
        // index re-uploads schedule no refresh.
        List<UserDataHeight> list = dbUserDataHelper.getUserHeightdataDefeated(user.getSubUserId(), user.getAppUserId());
        String token = SP.getInstance().getToken();
        final Map<Long, UserDataHeight> map;
        if (list == null || list.size() <= 0) {
            return;
        }
        map = new HashMap<>();
        for (final UserDataHeight userDataHeight : list) {
            // Rows that share an uploadTime share one map slot, and the later row replaces the
            // earlier one, so both responses look up that later row.
            map.put(userDataHeight.getUploadTime(), userDataHeight);
            userDataHttpUtils.uploadHeightRecord(
                    userDataHeight.getAppUserId(), token,
                    userDataHeight.getSubUserId(), userDataHeight.getDeviceId(), userDataHeight.getUploadTime(), userDataHeight.getDataSource(), userDataHeight.getHeight(),
                    userDataHeight.getHeightUnit(), userDataHeight.getHeightPoint(), userDataHeight.getHeightStandard(),
                    new UserDataHttpUtils.OnUserDataListener() {
                        @Override
                        public void onSuccess(Object o) {
                            AddUserHeighBean addUserHeighBean = (AddUserHeighBean) o;
                            if (addUserHeighBean != null && addUserHeighBean.getData() != null) {
                                // The lookup works only if the server echoes back exactly the
                                // uploadTime that was sent, because that time is the only key the
                                // callback can match on.
                                UserDataHeight userDataHeightCallback = map.get(addUserHeighBean.getData().getUploadTime());
                                userDataHeightCallback.setId(addUserHeighBean.getData().getId());
                                dbUserDataHelper.addHeightData(userDataHeightCallback);
                                map.remove(addUserHeighBean.getData().getUploadTime());
                            }
                        }

                        @Override
                        public void onFailed(Object o) {

                        }
                    });
        }

    }

    /**
     * Follows the same pattern for heart rates, resending each row's stored type, value, standard
     * and dataSource, and matching responses by uploadTime.
     */
    public void uploadHeartRateDefeated(User user) {
        List<UserDataHeartRate> list = dbUserDataHelper.getUserDataHeartRateDefeated(user.getSubUserId(), user.getAppUserId());
        String token = SP.getInstance().getToken();
        final Map<Long, UserDataHeartRate> map;
        if (list == null || list.size() <= 0) {
            return;
        } else {
            map = new HashMap<>();
        }

        for (int i = 0; i < list.size(); i++) {
            final UserDataHeartRate userHeartRateData = list.get(i);
            map.put(userHeartRateData.getUploadTime(), userHeartRateData);
            userDataHttpUtils.uploadHeartRate(
                    userHeartRateData.getAppUserId(), token,
                    userHeartRateData.getSubUserId(), userHeartRateData.getDeviceId(), userHeartRateData.getUploadTime(),
                    userHeartRateData.getHrType(),
                    userHeartRateData.getHrValue(), userHeartRateData.getHrStandard(), userHeartRateData.getDataSource(), new UserDataHttpUtils.OnUserDataListener() {
                        @Override
                        public void onSuccess(Object o) {
                            AddUserHeartRateBean userHeartRateBean = (AddUserHeartRateBean) o;
                            if (userHeartRateBean.getData() != null) {
                                UserDataHeartRate heartRateCallback = map.get(userHeartRateBean.getData().getUploadTime());
                                heartRateCallback.setId(userHeartRateBean.getData().getId());
                                dbUserDataHelper.addUserDataHeartRate(heartRateCallback);
                                map.remove(userHeartRateBean.getData().getUploadTime());
                            }
                        }

                        @Override
                        public void onFailed(Object o) {

                        }
                    });
        }

    }

    /**
     * Follows the same pattern for blood pressure. Two empty strings are sent in the same
     * positions as in saveBPM, and responses are matched by uploadTime.
     */
    public void uploadBPMDefeated(User user) {
        List<UserDataBPM> list = dbUserDataHelper.getUserBPMDataDefeated(user.getSubUserId(), user.getAppUserId());
        final String token = SP.getInstance().getToken();
        final Map<Long, UserDataBPM> map;
        if (list == null || list.size() <= 0) {
            return;
        } else {
            map = new HashMap<>();
        }

        for (final UserDataBPM userBpm : list) {
            map.put(userBpm.getUploadTime(), userBpm);
            userDataHttpUtils.uploadBPM(
                    userBpm.getAppUserId(), token,
                    userBpm.getSubUserId(), userBpm.getDeviceId(),
                    userBpm.getDbp(),
                    userBpm.getSbp(), "", "",
                    userBpm.getBpUnit(),
                    userBpm.getSbpStandard(), userBpm.getDbpStandard(),
                    userBpm.getDataSource(), userBpm.getUploadTime(),
                    new UserDataHttpUtils.OnUserDataListener() {
                        @Override
                        public void onSuccess(Object o) {
                            AddUserBPMBean bpmBean = (AddUserBPMBean) o;
                            if (bpmBean.getData() != null) {
                                UserDataBPM userBpm = map.get(bpmBean.getData().getUploadTime());
                                userBpm.setId(bpmBean.getData().getId());
                                dbUserDataHelper.addBPMData(userBpm);
                                map.remove(bpmBean.getData().getUploadTime());
                            }

                        }

                        @Override
                        public void onFailed(Object o) {

                        }
                    });
        }

    }

    /**
     * Follows the same pattern for temperatures. A null response is skipped by the o != null check
     * before the map lookup.
     */
    public void uploadTempDefeated(User user) {
        List<UserDataTemp> list = dbUserDataHelper.getUserTempdataDefeated(user.getSubUserId(), user.getAppUserId());
        String token = SP.getInstance().getToken();
        final Map<Long, UserDataTemp> map;
        if (list == null || list.size() <= 0) {
            return;
        } else {
            map = new HashMap<>();
        }

        for (final UserDataTemp userTemp : list) {
            map.put(userTemp.getUploadTime(), userTemp);
            userDataHttpUtils.uploadTemp(
                    userTemp.getAppUserId(), token, userTemp.getSubUserId(), userTemp.getDeviceId(),
                    userTemp.getUploadTime(), userTemp.getDataSource(),
                    userTemp.getTemperatureValue(), userTemp.getTemperatureUnit(),
                    userTemp.getTemperaturePoint(), userTemp.getTemperatureValueStandard(),
                    new UserDataHttpUtils.OnUserDataListener() {
                        @Override
                        public void onSuccess(Object o) {
                            AddUserTempBean addUserTempBean = (AddUserTempBean) o;
                            if (o != null && addUserTempBean.getData() != null) {
                                UserDataTemp userTemp = map.get(addUserTempBean.getData().getUploadTime());
                                userTemp.setId(addUserTempBean.getData().getId());
                                dbUserDataHelper.addTempData(userTemp);
                                map.remove(addUserTempBean.getData().getUploadTime());
                            }
                        }

                        @Override
                        public void onFailed(Object o) {

                        }
                    });
        }

    }

    /**
     * Re-uploads weight rows. Unlike the other re-uploads, the callback updates the row it
     * captured and uses the map only to remove that key, so matching does not depend on the
     * uploadTime echoed by the server. dataSource is sent as 0, not the row's stored value.
     */
    public void uploadWeightDefeated(User user) {
        List<UserDataWeight> list = dbUserDataHelper.getUserWeightdataDefeated(user.getSubUserId(), user.getAppUserId());
        String token = SP.getInstance().getToken();
        final Map<Long, UserDataWeight> map;
        if (list == null || list.size() <= 0) {
            return;
        } else {
            map = new HashMap<>();
        }
        for (final UserDataWeight userWeight : list) {
            map.put(userWeight.getUploadTime(), userWeight);
            userDataHttpUtils.uploadWeightRecord(
                    userWeight.getAppUserId(), token,
                    userWeight.getSubUserId(), userWeight.getDeviceId(), userWeight.getUploadTime(), 0, userWeight.getWeight(), userWeight.getWeightUnit(), userWeight.getWeightInterval(), userWeight.getWeightStandard(),
                    new UserDataHttpUtils.OnUserDataListener() {
                        @Override
                        public void onSuccess(Object o) {
                            AddUserWeightBean addUserWeightBean = (AddUserWeightBean) o;
                            if (addUserWeightBean != null && addUserWeightBean.getData() != null) {
                                userWeight.setId(addUserWeightBean.getData().getId());
                                dbUserDataHelper.addUserWeightData(userWeight);
                                map.remove(userWeight.getUploadTime());
                            }
                        }

                        @Override
                        public void onFailed(Object o) {

                        }
                    });
        }

    }

    public void uploadBodyIndexDefeated(User user) {
        // The rows come from DBUserDataHelper.getUserUserDataBodyindex with only the two ids, not
        // from a separate Defeated query, and every row it returns is uploaded again.
        List<UserDataBodyindex> list = dbUserDataHelper.getUserUserDataBodyindex(user.getSubUserId(), user.getAppUserId());
        String token = SP.getInstance().getToken();
        final Map<Long, UserDataBodyindex> map;
        if (list == null || list.size() <= 0) {
            return;
        } else {
            map = new HashMap<>();
        }
        for (final UserDataBodyindex userUserDataBodyindex : list) {
            map.put(userUserDataBodyindex.getUploadTime(), userUserDataBodyindex);
            userDataHttpUtils.uploadBodyIndexData(
                    userUserDataBodyindex.getAppUserId(), token,
                    userUserDataBodyindex.getSubUserId(), userUserDataBodyindex.getDeviceId(), userUserDataBodyindex.getUploadTime(), userUserDataBodyindex.getDataSource(),
                    userUserDataBodyindex.getWeightUnit(), userUserDataBodyindex.getWeight(),
                    userUserDataBodyindex.getBmi(), userUserDataBodyindex.getBmiInterval(),
                    userUserDataBodyindex.getBfr(), userUserDataBodyindex.getBfrInterval(),
                    userUserDataBodyindex.getRom(), userUserDataBodyindex.getRomInterval(),
                    userUserDataBodyindex.getVwc(), userUserDataBodyindex.getVwcInterval(),
                    userUserDataBodyindex.getBm(), userUserDataBodyindex.getBmInterval(), userUserDataBodyindex.getBmStandard(),
                    userUserDataBodyindex.getBmr(), userUserDataBodyindex.getBmrInterval(), userUserDataBodyindex.getPp(),
                    userUserDataBodyindex.getPpInterval(), userUserDataBodyindex.getBodyAge(),
                    userUserDataBodyindex.getBodyAgeInterval(), userUserDataBodyindex.getUvi(), userUserDataBodyindex.getUviInterval(),
                    userUserDataBodyindex.getSfr(), userUserDataBodyindex.getSfrInterval(), new UserDataHttpUtils.OnUserDataListener() {
                        @Override
                        public void onSuccess(Object o) {
                            AddUserBodyindexBean addUserBodyindexBean = (AddUserBodyindexBean) o;
                            if (addUserBodyindexBean != null && addUserBodyindexBean.getData() != null) {
                                UserDataBodyindex userUserDataBodyindex = map.get(addUserBodyindexBean.getData().getUploadTime());
                                userUserDataBodyindex.setId(addUserBodyindexBean.getData().getId());
                                dbUserDataHelper.addUserDataBodyindex(userUserDataBodyindex);
                                map.remove(addUserBodyindexBean.getData().getUploadTime());
                            }
                        }

                        @Override
                        public void onFailed(Object o) {

                        }
                    });
        }

    }

    /**
     * Re-uploads sleep rows from getSleepRecordByNoToNet. A successful row takes its sleepId and
     * joins the shared sleep buffer, which the SLEEP_REFRESH run then writes. A failed request or
     * empty response drops the row from this run. A null list returns early, while an empty list
     * still reaches the buffer check below.
     */
    public void uploadSleepDefeated(User user) {
        List<SleepRecord> list = DBHelper.getSleep().getSleepRecordByNoToNet(user.getAppUserId(), user.getSubUserId());
        if (list == null) {
            return;
        }
        if (sleepRecordList == null) {
            sleepRecordList = new ArrayList<>();
        }
        // The shared buffer is cleared before the batch only when no flush is pending, so that
        // records from saveSleep still waiting for the flush are written with this run's records.
        if (!mHandler.hasMessages(SLEEP_REFRESH)) {
            sleepRecordList.clear();
        }
        final String token = SP.getInstance().getToken();
        // Each request uses the user's app and sub ids together with the record's own device id
        // and values.
        for (final SleepRecord sleepRecord : list) {
            userDataHttpUtils.uploadSleepData(
                    user.getAppUserId(), token,
                    user.getSubUserId(), sleepRecord.getDeviceId(),
                    sleepRecord.getUploadTime(), sleepRecord.getSleepTimeUnit(), sleepRecord.getSleepUp(),
                    sleepRecord.getSleepLight(), sleepRecord.getSleepIn(), sleepRecord.getSleepHeavy(),
                    sleepRecord.getSleepResult(), sleepRecord.getSleepUpStandard(), sleepRecord.getSleepLightStandard(),
                    sleepRecord.getSleepHeavyStandard(), sleepRecord.getSleepInStandard(),
                    new OnHttpNewListener() {
                        @Override
                        public <T> void onSuccess(T o) {
                            AddSleepBean addSleepBean = (AddSleepBean) o;
                            if (addSleepBean == null || addSleepBean.getData() == null) {
                                return;
                            }
                            sleepRecord.setSleepId(addSleepBean.getData().getId());
                            sleepRecordList.add(sleepRecord);
                            mHandler.removeMessages(SLEEP_REFRESH);
                            mHandler.sendEmptyMessageDelayed(SLEEP_REFRESH, DELAYED_SAVE);
                        }

                        @Override
                        public <T> void onFailed(T o) {
                        }
                    });
        }
    }

    /**
     * Follows the same flow as uploadSleepDefeated for sport rows from getWatchRecordSportNoToNet.
     * Successful rows take a watchId and go to the shared watch buffer, which STEP_REFRESH writes.
     */
    public void uploadSportDefeated(User user) {
        List<WatchRecord> list = DBHelper.getWatch().getWatchRecordSportNoToNet(user.getAppUserId(), user.getSubUserId());
        if (list == null) {
            return;
        }
        if (watchRecordList == null) {
            watchRecordList = new ArrayList<>();
        }
        // The shared buffer is cleared only when no flush is pending, so that step and sport
        // records still waiting for the flush are kept.
        if (!mHandler.hasMessages(STEP_REFRESH)) {
            watchRecordList.clear();
        }
        final String token = SP.getInstance().getToken();
        for (final WatchRecord watchRecord : list) {
            userDataHttpUtils.uploadSportData(
                    user.getAppUserId(), token, user.getSubUserId(), watchRecord.getDeviceId(), watchRecord.getUploadTime(),
                    watchRecord.getStepNumber(), watchRecord.getStepNumberTarget(), watchRecord.getRunLength(),
                    watchRecord.getRunLengthUnit(), watchRecord.getRunTime(), watchRecord.getRunTimeUnit(),
                    watchRecord.getRunCalories(), watchRecord.getRunCaloriesUnit(), watchRecord.getRunResult(), "", "",
                    watchRecord.getRunType() + "", watchRecord.getHeartRate(),
                    new OnHttpNewListener() {
                        @Override
                        public <T> void onSuccess(T o) {
                            AddSportsBean addSportsBean = (AddSportsBean) o;
                            if (addSportsBean == null || addSportsBean.getData() == null) {
                                return;
                            }
                            watchRecord.setWatchId(addSportsBean.getData().getId());
                            watchRecordList.add(watchRecord);
                            mHandler.removeMessages(STEP_REFRESH);
                            mHandler.sendEmptyMessageDelayed(STEP_REFRESH, DELAYED_SAVE);
                        }

                        @Override
                        public <T> void onFailed(T o) {

                        }
                    });
        }
    }

    /**
     * Step rows from getWatchRecordStepNoToNet share the watch buffer and the STEP_REFRESH code
     * with sport rows. Callbacks from both re-uploads that land within a second of each other are
     * written in one addStepData call. The clear below follows the same pending-run rule as in
     * uploadSportDefeated.
     */
    public void uploadStepDefeated(User user) {
        List<WatchRecord> list = DBHelper.getWatch().getWatchRecordStepNoToNet(user.getAppUserId(), user.getSubUserId());
        if (list == null) {
            return;
        }
        if (watchRecordList == null) {
            watchRecordList = new ArrayList<>();
        }
        if (!mHandler.hasMessages(STEP_REFRESH)) {
            watchRecordList.clear();
        }
        final String token = SP.getInstance().getToken();
        for (final WatchRecord watchRecord : list) {
            userDataHttpUtils.uploadSportData(
                    user.getAppUserId(), token, user.getSubUserId(), watchRecord.getDeviceId(), watchRecord.getUploadTime(),
                    watchRecord.getStepNumber(), watchRecord.getStepNumberTarget(), watchRecord.getRunLength(),
                    watchRecord.getRunLengthUnit(), watchRecord.getRunTime(), watchRecord.getRunTimeUnit(),
                    watchRecord.getRunCalories(), watchRecord.getRunCaloriesUnit(), watchRecord.getRunResult(), "", "",
                    watchRecord.getRunType() + "", watchRecord.getHeartRate(),
                    new OnHttpNewListener() {
                        @Override
                        public <T> void onSuccess(T o) {
                            AddSportsBean addSportsBean = (AddSportsBean) o;
                            if (addSportsBean == null || addSportsBean.getData() == null) {
                                return;
                            }
                            watchRecord.setWatchId(addSportsBean.getData().getId());
                            watchRecordList.add(watchRecord);
                            mHandler.removeMessages(STEP_REFRESH);
                            mHandler.sendEmptyMessageDelayed(STEP_REFRESH, DELAYED_SAVE);
                        }

                        @Override
                        public <T> void onFailed(T o) {

                        }
                    });
        }
    }

    /**
     * Holder for the single instance. Its static field is set when the class is first used, which
     * happens inside getInstance, so the instance is created lazily and only once, without
     * explicit locking.
     */
    private static class DBUserDataHold {
        private static UserDataHelper dbUserDataHelper = new UserDataHelper();

    }
}

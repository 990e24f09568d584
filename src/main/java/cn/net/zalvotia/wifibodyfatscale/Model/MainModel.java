/*
 * Loads the scale device and its users from the local database, picks the current sub-user, and
 * syncs body-fat history from the server for that device. Construction drives everything:
 * getDevice shows the device, and getUserData selects a user and then starts getAllData for normal
 * history and getAllOfflineData for offline weighings. Offline records are matched to a user on a
 * background thread by comparing weight and adc with each user's newest local record. Each record
 * is then saved as confirmed or unconfirmed. A push-message callback reruns the offline fetch, and
 * results reach the view through baseModel.showData with numeric codes.
 */
package cn.net.zalvotia.wifibodyfatscale.Model;

import zalvotia.net.ailipushlibrary.AliPushMessageCallback;
import zalvotia.net.ailipushlibrary.AliPushUtils;

import android.util.Log;

import cn.net.zalvotia.wifibodyfatscale.Bean.HistoryBean;
import cn.net.zalvotia.wifibodyfatscale.Util.ArithmeticUtils;
import cn.net.zalvotia.wifibodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;
import cn.net.zalvotia.wifibodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;
import cn.net.zalvotia.wifibodyfatscale.ble.HealthyUtil;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainModel extends ModelBase {

    private User user;
    private List<User> mUsers;
    private Device mDevice;

    public MainModel(BaseModel baseModel, long DeviceId) {
        super(baseModel);
        // deviceId must be set before getDevice, because getDevice leads to getUserData and then
        // getAllData, which reads this field.
        deviceId = DeviceId;
        getDevice(DeviceId);
        // After registration, every push message received starts a new offline fetch for deviceId.
        WeakReference<AliPushMessageCallback> weakReference = new WeakReference<>(new mAliPushMessageCallback());
        AliPushUtils.getInstance().setAliPushMessageCallback(weakReference.get());
    }

    private void getDevice(long id) {
        mDevice = DBHelper.getInstance().findDevice(id);
        if (mDevice != null) {
            // showData(3) is sent only when a device was found, but user loading below runs either
            // way.
            baseModel.showData(3, mDevice);
        }
        getUserData();
    }

    private long deviceId;


    //保存单位
    public void saveUnit(int unit) {
        // mDevice is null when no device matched the id given to the constructor, so this needs a
        // device that was found.
        mDevice.setUnit1(unit);
        DBHelper.getInstance().updateDevice(mDevice);
    }


    private void getUserData() {
        mUsers = DBHelper.getInstance().findUser();
        // With no users stored, nothing is shown and neither history sync starts.
        if (mUsers != null && mUsers.size() != 0) {
            long subUserId = WifiSPbodyfat.getInstance().getDataSubUserId();
            // A stored sub-user id of -1, or one no longer in the database, falls back to the
            // first user, and list index 0 is saved with it.
            if (subUserId == -1 || DBHelper.getInstance().findUserId(subUserId) == null) {
                WifiSPbodyfat.getInstance().setDataSubUserId(mUsers.get(0).getSubUserId());
                user = mUsers.get(0);
                WifiSPbodyfat.getInstance().setUserBodyId(0);

            } else {
                // Picks the user whose sub-user id matches and saves that list index; if several
                // match, the last one wins.
                for (int i = 0; i < mUsers.size(); i++) {
                    if (mUsers.get(i).getSubUserId() == subUserId) {
                        user = mUsers.get(i);
                        WifiSPbodyfat.getInstance().setUserBodyId(i);
                    }
                }
            }

            // The user is shown before both syncs start, and the offline sync uses the device id
            // stored in WifiSPbodyfat rather than the deviceId field.
            baseModel.showData(8, user);
            baseModel.downDataSuccess();
            getAllData();
            getAllOfflineData(WifiSPbodyfat.getInstance().getDeviceeId());
        }
    }

    //***************************离线相关
    public void getAllOfflineData(final long sn) {
        //从服务器获取所有数据
        HttpUtil.getHttpUtil().getOfflineHistoryRecord(user, sn, 0, SP.getInstance().getToken(), new HttpUtil.ResultCallback<HistoryBean>() {
            @Override
            public void onSuccess(HistoryBean data) {
                // A null list ends here without notifying the view, and a failed request is
                // ignored as well.
                if (data.getData() != null) {
                    classifyofflineRecord(data.getData(), sn);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Counts from the latest classification run, reset at its start; their sum is the number sent
     * with showData(119).
     */
    private int affirmOfflinelist;
    private int noAffirmOfflinelist;

    /**
     * 判断离线，用户确认
     */
    private void classifyofflineRecord(final List<BodyFatRecord> data, final long sn) {
        // Matching queries the database for every record and user, so it runs on its own thread
        // rather than in the HTTP callback.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                affirmOfflinelist = 0;
                noAffirmOfflinelist = 0;
                for (int i = 0; i < data.size(); i++) {
                    User user = null;
                    BodyFatRecord r = data.get(i);
                    // The raw weight string is scaled by 10^-weightPoint, so "655" with point 1
                    // gives 65.5.
                    double weight = Float.parseFloat(r.getWeight());
                    double a = Math.pow(10, (0 - r.getWeightPoint()));
                    float fweight = (float) (weight * a);
                    String weights = fweight + "";
                    // Unit code 4 is reformatted through UnitUtil.stLb before conversion, so
                    // weights holds the same text that tosaveaffirmData saves.
                    if (r.getWeightUnit() == 4) {
                        weights = UnitUtil.stLb(fweight);
                    }
                    float historyweight = UnitUtil.getKg(weights, r.getWeightUnit());//先转成kg
                    // 先比对体重，在比对心率阻抗
                    int justicenumber = 0;
                    // A user matches when this record is within 2 kg of the user's newest record
                    // for device sn and both adc values are nonzero and within 20 of each other;
                    // for example 65.5 kg at adc 500 matches a last record of 64.0 kg at adc 510.
                    for (int k = 0; k < mUsers.size(); k++) {
                        BodyFatRecord useranobdy = DBHelper.getBodyFat().getNewData(mUsers.get(k).getSubUserId(), sn);
                        if (useranobdy != null && useranobdy.getWeight() != null) {
                            float userweight = UnitUtil.getKg(useranobdy.getWeight(), useranobdy.getWeightUnit());
                            if (historyweight >= userweight - 2.0f && historyweight <= userweight + 2.0f) {
                                if (data.get(i).getAdc() != null && data.get(i).getAdc() != 0) {
                                    if (useranobdy.getAdc() != null && useranobdy.getAdc() != 0) {
                                        if (data.get(i).getAdc() >= useranobdy.getAdc() - 20 && data.get(i).getAdc() <= useranobdy.getAdc() + 20) {
                                            justicenumber = justicenumber + 1;
                                            user = mUsers.get(k);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //保存数据
                    if (justicenumber == 1) {
                        if (user != null && user.getHeight() != null && user.getHeightUnit() != null) {
                            affirmOfflinelist = affirmOfflinelist + 1;
                            try {
                                tosaveaffirmData(r, weights, user);
                            } catch (Exception w) {
                                w.printStackTrace();
                            }
                        } else {
                            noAffirmOfflinelist = noAffirmOfflinelist + 1;
                            tosaveNoaffirmData(r);
                        }

                    } else {
                        noAffirmOfflinelist = noAffirmOfflinelist + 1;
                        tosaveNoaffirmData(r);
                    }
                }

                // Each record adds to exactly one counter, so the total equals data.size() and an
                // empty list sends no notification.
                if (affirmOfflinelist > 0 || noAffirmOfflinelist > 0) {
                    baseModel.showData(119, affirmOfflinelist + noAffirmOfflinelist);
                }
            }
        });
        thread.start();

    }

    /**
     * Recomputes body composition for a confirmed offline record and saves it; r.getAdc() is
     * nonzero here because matching required it, so its intValue below has a value.
     */
    private void tosaveaffirmData(BodyFatRecord r, String weights, User user) throws Exception {
        int weightUnit = r.getWeightUnit();
        int weightPoint = r.getWeightPoint();
        r.setWeight(weights);
        float historyweight = UnitUtil.getKg(r.getWeight(), weightUnit);
        r.setSubUserId(user.getSubUserId());
        r.setDataFrom(0x06);
        r.setIsofflineRecord(313);
        // A null device algorithm defaults to 1; a non-numeric string makes parseInt throw, which
        // the caller catches and prints.
        int alth = r.getDeviceAlgorithm() == null ? 1 : Integer.parseInt(r.getDeviceAlgorithm());
        // Height goes in as cm and weight as kg; the values derived below are converted back to
        // the record's own unit and decimal count.
        BodyFatRecord data = ArithmeticUtils.getInstance().getBodyFat(r, alth, user.getSex(), UnitUtil.SynHeightUnit(user.getHeightUnit(), "cm", user.getHeight()), historyweight, Tools.getAge(user.getBirthday()), r.getAdc().intValue());
        data.setDataMode(user.getModeType() == null ? 0 : user.getModeType());
        // The computed record is tagged dataFrom 1, while r itself was tagged 0x06 and offline
        // value 313 above.
        data.setDataFrom(1);
        if (user.getHeightUnit() != null) {
            data.setStandardWeight(UnitUtil.KgtoOther(HealthyUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()), weightUnit, weightPoint));
//标准体重
            String weightContol = UnitUtil.KgtoOther(HealthyUtil.getWeightContol(user.getSex(), user.getHeight(), user.getHeightUnit(), historyweight, weightUnit), weightUnit, weightPoint);
            // Strips every minus sign and prefixes one, so a negative control value carries a
            // single leading minus.
            if (weightContol.contains("-")) {
                String ws = weightContol.replace("-", "");
                r.setWeightControl("-" + ws);
            } else {
                r.setWeightControl(weightContol);
            }
            data.setFatLevel(HealthyUtil.ObesitylevelsStatus(data.getWeight(), weightUnit, HealthyUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit())));
        }

        // Each derived mass is filled in only when the ratio it comes from was computed.
        if (data.getBfr() != null) {
//去脂体重
            data.setWeightWithoutFat(UnitUtil.KgtoOther(HealthyUtil.getWeightWithout(data.getBfr(), historyweight), weightUnit, weightPoint));
//            脂肪量
            data.setFatMass(UnitUtil.KgtoOther(HealthyUtil.getFatMass(historyweight, data.getBfr()), weightUnit, weightPoint));
        }
        if (data.getRom() != null) {
//肌肉量
            data.setMusleMass(UnitUtil.KgtoOther(HealthyUtil.getmusclemass(historyweight, data.getRom()), weightUnit, weightPoint));
        }
        if (data.getPp() != null) {
//蛋白质量
            data.setProteinMass(UnitUtil.KgtoOther(HealthyUtil.getproteinmass(historyweight, data.getPp()), weightUnit, weightPoint));
        }

        DBHelper.getBodyFat().addBabyData(data);
    }

    /**
     * Saves a record that could not be tied to exactly one user, under sub-user 1 with offline tag
     * 314.
     */
    private void tosaveNoaffirmData(BodyFatRecord r) {

        if (r.getWeightUnit() == 4) {
            double weight = Float.parseFloat(r.getWeight());
            double a = Math.pow(10, (0 - r.getWeightPoint()));
            float fweight = (float) (weight * a);
            r.setWeight(UnitUtil.stLb(fweight));
        } else {
            double weight = Float.parseFloat(r.getWeight());
            double a = Math.pow(10, (0 - r.getWeightPoint()));
            // Other units are rounded to one decimal, for example 65.47 becomes round(654.7) =
            // 655, then 65.5.
            r.setWeight(Math.round(weight * a * 10) / 10f + "");
        }
        r.setSubUserId(1L);
        r.setDataFrom(0X06);
        r.setWeightUnit(r.getWeightUnit());
        r.setIsofflineRecord(314);
        DBHelper.getBodyFat().addBabyData(r);
    }

    public void getAllData() {

        // The newest local record for the current sub-user, device and app user supplies the id
        // sent to the server, or 0 when there is none.
        BodyFatRecord r = DBHelper.getBodyFat().getlastData(WifiSPbodyfat.getInstance().getDataSubUserId(), deviceId, SP.getInstance().getAppUserId());
        long id = 0;
        if (r != null && r.getBodyFatId() != null)
            id = r.getBodyFatId();
        HttpUtil.getHttpUtil().getHistoryRecord(SP.getInstance().getAppUserId(), WifiSPbodyfat.getInstance().getDataSubUserId(), WifiSPbodyfat.getInstance().getDeviceeId(), (int) id, SP.getInstance().getToken(), new HttpUtil.ResultCallback<HistoryBean>() {
            @Override
            public void onSuccess(HistoryBean data) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Fetched records are marked with offline flag 0 before saving, and
                        // showData(121) is sent even when the list was null.
                        if (data.getData() != null) {
                            for (int i = 0; i < data.getData().size(); i++) {
                                data.getData().get(i).setIsofflineRecord(0);
                            }
                            DBHelper.getBodyFat().addBabyData(data.getData());
                        }
                        baseModel.showData(121, null);
                    }
                }).start();
            }

            @Override
            public void onFailed() {

            }
        });
    }


    /**
     * Logs each push message and refetches offline records using the deviceId field.
     */
    private class mAliPushMessageCallback implements AliPushMessageCallback {
        @Override
        public void onPushMessage(String s) {
            Log.e("devuser", "MainModel 接收到消息:" + s);
            getAllOfflineData(deviceId);
        }
    }

}

/*
 * Prepares the current sub-user and a comparison of their two newest body-fat records for display,
 * and uploads new records to the server. The constructor shows the user, then the newest record,
 * then a VslastRecordBean holding differences between the newest record and the one before it,
 * each through baseModel.showData with one of the codes below. uploadRecord writes the server's
 * response back to the local record on success.
 */
package zalvotia.net.modulebroadcastscale.Model;

import zalvotia.net.modulebroadcastscale.Bean.AddHistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.VslastRecordBean;
import zalvotia.net.modulebroadcastscale.Util.HealthStatusUtils;
import zalvotia.net.modulebroadcastscale.Util.HttpUtil;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.Tools;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

import java.util.List;

public class TestModel extends ModelBase {
    public TestModel(BaseModel baseModel) {
        super(baseModel);
        getUserData();
        getNewTwoData();
    }

    /**
     * Codes passed as the first argument of showData to say which result is being delivered.
     */
    public static final int USERDATA = 0X0a;
    public static final int HISTORYDATA = 0X0b;
    public static final int HISTORYSECONDDATA = 0X0e;
    public static final int NULLDATA = 0X0f ;
    public static final int HIEDHISTORYSECONDDATA = 0X10 ;

    private User mUser;


    private void getUserData() {
        long subUserId = SPBroadCastBodyFat.getInstance().getDataSubUserId();
        mUser = DBHelper.getInstance().findUserId(subUserId);
        // Nothing is shown when the saved sub-user id has no row.
        if (mUser != null) {
            baseModel.showData(USERDATA, mUser);
        }
    }


    /**
     * 获取最新两次数据
     */
    public void getNewTwoData() {
        // Index 0 is treated as the latest record and index 1 as the one before it.
        List<BodyFatRecord> bodyFatData = DBHelper.getBodyFat().getNewSecondData(
                SPBroadCastBodyFat.getInstance().getDataSubUserId(),
                SPBroadCastBodyFat.getInstance().getDeviceeId(), false);
        // A user with no records gets null, which gives NULLDATA.
        if (bodyFatData == null) {
            baseModel.showData(NULLDATA, null);
            return;
        }
        //第一条数据
        if (bodyFatData.size() >= 1) {
            // An empty list shows nothing at all, unlike null, which shows NULLDATA.
            baseModel.showData(HISTORYDATA, bodyFatData.get(0));
            //第二条数据
            if (bodyFatData.size() >= 2) {
                // Declared outside the try so a partly filled bean is still shown if a later step
                // throws; if construction itself fails, null is shown.
                VslastRecordBean vslastRecordBean = null;
                try {
                    vslastRecordBean = new VslastRecordBean();
                    vslastRecordBean.setTime(Tools.longtostr(bodyFatData.get(1).getCreateTime()));

                    // Rounding factor from the newest record's decimal places, e.g. weightPoint 1
                    // gives 10.
                    float multiple = (float) Math.pow(10, bodyFatData.get(0).getWeightPoint());
                    // Same units subtract directly; different units convert both weights to kg
                    // with UnitUtil.getKg and convert the difference back to the newest record's
                    // unit.
                    if (bodyFatData.get(0).getWeightUnit() == bodyFatData.get(1).getWeightUnit()) {
                        String w = "";
                        if (bodyFatData.get(0).getWeightUnit() == 4) {
                            // Unit 4 is compared through UnitUtil.sttolb, rounded to two decimals
                            // (1.234 becomes 1.23) and formatted by UnitUtil.stLb.
                            float wl = UnitUtil.sttolb(bodyFatData.get(0).getWeight()) - UnitUtil.sttolb(bodyFatData.get(1).getWeight());
                            wl = ((float) Math.round(wl * 100)) / 100;
                            w = UnitUtil.stLb(wl);
                            // Strips every minus sign stLb produced and puts exactly one at the
                            // front for a negative change.
                            if (w.contains("-") || wl < 0) {
                                w = "-" + w.replace("-", "");
                            }
                        } else {
                            float sub1 = Float.valueOf(bodyFatData.get(0).getWeight()) - Float.valueOf(bodyFatData.get(1).getWeight()); //相差
                            // E.g. 70.5 and 68.2 with weightPoint 1: 2.3 times 10 rounds to 23,
                            // and 23 divided by 10 gives 2.3.
                            w = "" + ((float) (Math.round(sub1 * multiple))) / multiple;
                        }
                        vslastRecordBean.setWeight(w);
                    } else {
                        float sub1 = UnitUtil.getKg(bodyFatData.get(0).getWeight(), bodyFatData.get(0).getWeightUnit(), bodyFatData.get(0).getWeightPoint())
                                - UnitUtil.getKg(bodyFatData.get(1).getWeight(), bodyFatData.get(1).getWeightUnit(), bodyFatData.get(1).getWeightPoint());
                        // As above, for unit 4 a negative difference gets a single leading minus
                        // sign.
                        if (bodyFatData.get(0).getWeightUnit() == 4 && sub1 < 0) {
                            String kgtoOther = UnitUtil.KgtoOther(sub1, bodyFatData.get(0).getWeightUnit(), bodyFatData.get(0).getWeightPoint());
                            vslastRecordBean.setWeight("-" + kgtoOther.replace("-", ""));
                        } else {
                            vslastRecordBean.setWeight(UnitUtil.KgtoOther(sub1, bodyFatData.get(0).getWeightUnit(), bodyFatData.get(0).getWeightPoint()));
                        }
                    }

                    vslastRecordBean.setWeightunit(bodyFatData.get(0).getWeightUnit());

                    // A missing or zero BMI in either record shows HealthStatusUtils.nodata
                    // instead of a difference.
                    if (bodyFatData.get(0).getBmi() == null || bodyFatData.get(1).getBmi() == null || bodyFatData.get(1).getBmi() == 0.0
                            || bodyFatData.get(0).getBmi() == 0.0)
                        vslastRecordBean.setBmi(HealthStatusUtils.nodata);
                    else {
                        float sub2 = (bodyFatData.get(0).getBmi() == null ? 0.0f : bodyFatData.get(0).getBmi())
                                - (bodyFatData.get(1).getBmi() == null ? 0.0f : bodyFatData.get(1).getBmi()); //相差
                        // One decimal place: 22.46 minus 21.9 is 0.56, times 10 rounds to 6,
                        // giving 0.6.
                        vslastRecordBean.setBmi("" + ((float) (Math.round(sub2 * 10))) / 10);
                    }

                    // Body-fat rate follows the same rules as BMI: missing or zero in either
                    // record gives nodata, otherwise the difference to one decimal.
                    if (bodyFatData.get(0).getBfr() == null || bodyFatData.get(1).getBfr() == null || bodyFatData.get(0).getBfr() == 0.0
                            || bodyFatData.get(1).getBfr() == 0.0)
                        vslastRecordBean.setBfr(HealthStatusUtils.nodata);
                    else {
                        float sub3 = (bodyFatData.get(0).getBfr() == null ? 0.0f : bodyFatData.get(0).getBfr()) -
                                (bodyFatData.get(1).getBfr() == null ? 0.0f : bodyFatData.get(1).getBfr());
                        vslastRecordBean.setBfr("" + ((float) (Math.round(sub3 * 10))) / 10);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                baseModel.showData(HISTORYSECONDDATA, vslastRecordBean);
            } else {
                // With only one record the comparison slot gets HIEDHISTORYSECONDDATA and no data.
                baseModel.showData(HIEDHISTORYSECONDDATA, null);
            }
        }
    }


    /**
     * 上传新增的体脂数据
     *
     * @param bodyFatRecord
     */
    public void uploadRecord(final User user, final BodyFatRecord bodyFatRecord) {
        // The request uses the device id from SPBroadCastBodyFat together with the given user and
        // record.
        HttpUtil.getHttpUtil().addHistoryRecord(user,
                SPBroadCastBodyFat.getInstance().getDeviceeId(),
                bodyFatRecord, SP.getInstance().getToken(), new HttpUtil.ResultCallback<AddHistoryBean>() {

                    @Override
                    public void onSuccess(final AddHistoryBean data) {
                        if (data.getData() != null) {
                            // The response data goes to updateBabyDataId to update the stored
                            // record; a failure or empty response changes nothing locally.
                            DBHelper.getBodyFat().updateBabyDataId(data.getData());
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }
}

/*
 * Feeds a view with the current sub-user and a comparison of that user's two newest records on the
 * current device. On construction it shows the user, then loads the records. The newest goes out
 * as HISTORYDATA. When a second exists, a VslastRecordBean with the weight, BMI and body-fat-rate
 * differences goes out as HISTORYSECONDDATA, and with only one HIEDHISTORYSECONDDATA is sent
 * instead. uploadRecord posts a record to the server and stores the id it returns.
 */
package cn.net.zalvotia.wifibodyfatscale.Model;

import cn.net.zalvotia.wifibodyfatscale.Bean.AddHistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.VslastRecordBean;
import cn.net.zalvotia.wifibodyfatscale.Util.HealthStatusUtils;
import cn.net.zalvotia.wifibodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;
import cn.net.zalvotia.wifibodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

import java.util.List;

public class TestModel extends ModelBase {
    public static final int USERDATA = 0X0a;
    public static final int HISTORYDATA = 0X0b;
    public static final int HISTORYSECONDDATA = 0X0e;
    public static final int NULLDATA = 0X0f;
    public static final int HIEDHISTORYSECONDDATA = 0X10;
    private User mUser;

    public TestModel(BaseModel baseModel) {
        super(baseModel);
        getUserData();
        getNewTwoData();
    }

    private void getUserData() {
        long subuserid = WifiSPbodyfat.getInstance().getDataSubUserId();
        mUser = DBHelper.getInstance().findUserId(subuserid);
        if (mUser != null) {
            baseModel.showData(USERDATA, mUser);
        }
    }

    public void getNewTwoData() {
        List<BodyFatRecord> data = DBHelper.getBodyFat().getNewSecondData(WifiSPbodyfat.getInstance().getDataSubUserId(), WifiSPbodyfat.getInstance().getDeviceeId(), false);

        // A user with no records gets null, which sends NULLDATA.
        if (data == null) {
            baseModel.showData(NULLDATA, null);
        } else if (data.size() < 1) {

        } else {
            baseModel.showData(HISTORYDATA, data.get(0));
            if (data.size() >= 2) {
                VslastRecordBean Bean = null;
                // Any exception while filling the bean is printed, and the bean, possibly only
                // partly filled, is still sent below.
                try {
                    Bean = new VslastRecordBean();
                    Bean.setTime(Tools.longtostr(data.get(1).getCreateTime()));

                    String weight = "";
                    // onedegree is 10^weightPoint of the newest record and rounds the difference
                    // to that many decimals: 65.5 minus 64.25 at point 1 gives round(12.5) = 13,
                    // then 1.3.
                    float onedegree = (float) Math.pow(10, data.get(0).getWeightPoint());
                    if (data.get(0).getWeightUnit() == data.get(1).getWeightUnit()) {
                        // For unit code 4 both weights go through UnitUtil.sttolb, the difference
                        // is rounded to two decimals and formatted by UnitUtil.stLb, and a
                        // negative result gets a single leading minus.
                        if (data.get(0).getWeightUnit() == 4) {
                            float a = (UnitUtil.sttolb(data.get(0).getWeight()) - UnitUtil.sttolb(data.get(1).getWeight()));
                            a = Math.round(a * 100) / 100f;
                            weight = UnitUtil.stLb(a);
                            if (weight.contains("-") || a < 0) {
                                String we = weight.replace("-", "");
                                weight = "-" + we;
                            }
                        } else {
                            float a = (Float.valueOf(data.get(0).getWeight()) - Float.valueOf(data.get(1).getWeight()));
                            weight = (Math.round(a * onedegree) / onedegree) + "";
                        }
                        Bean.setWeight(weight);
                    } else {
                        // With different units, both weights are converted to kg using their own
                        // decimal counts, and the difference is expressed in the newest record's
                        // unit and precision.
                        float j = UnitUtil.getKg(data.get(0).getWeight(), data.get(0).getWeightUnit(), data.get(0).getWeightPoint()) - UnitUtil.getKg(data.get(1).getWeight(), data.get(1).getWeightUnit(), data.get(1).getWeightPoint());
                        // For unit code 4 a negative difference has every minus stripped and one
                        // prefixed, as in the same-unit branch.
                        if (data.get(0).getWeightUnit() == 4 && j < 0) {
                            Bean.setWeight("-" + UnitUtil.KgtoOther(j, data.get(0).getWeightUnit(), data.get(0).getWeightPoint()).replace("-", ""));
                        } else {
                            Bean.setWeight(UnitUtil.KgtoOther(j, data.get(0).getWeightUnit(), data.get(0).getWeightPoint()));
                        }
                    }

                    Bean.setWeightunit(data.get(0).getWeightUnit());
                    // BMI and body-fat-rate differences are rounded to one decimal, so 22.5 minus
                    // 22.0 gives 0.5; when either value is null or zero the field holds
                    // HealthStatusUtils.nodata instead.
                    if (data.get(0).getBmi() != null && data.get(1).getBmi() != null && data.get(1).getBmi() != 0f && data.get(0).getBmi() != 0f) {
                        Bean.setBmi((Math.round((((data.get(0).getBmi() == null ? 0 : data.get(0).getBmi()) - (data.get(1).getBmi() == null ? 0 : data.get(1).getBmi())) * 10)) / 10f) + "");
                    } else {
                        Bean.setBmi(HealthStatusUtils.nodata);
                    }
                    if (data.get(0).getBfr() != null && data.get(1).getBfr() != null && data.get(0).getBfr() != 0f && data.get(1).getBfr() != 0f) {
                        Bean.setBfr((Math.round((((data.get(0).getBfr() == null ? 0 : data.get(0).getBfr()) - (data.get(1).getBfr() == null ? 0 : data.get(1).getBfr())) * 10)) / 10f) + "");
                    } else {
                        Bean.setBfr(HealthStatusUtils.nodata);
                    }

                } catch (Exception w) {
                    w.printStackTrace();
                }

                baseModel.showData(HISTORYSECONDDATA, Bean);
            } else {
                baseModel.showData(HIEDHISTORYSECONDDATA, null);
            }
        }
    }

    /**
     * Sends r for the given user and current device to the server; on success the returned
     * body-fat id is written locally through updateBabyDataId, and a failure is ignored.
     */
    public void uploadRecord(User user, BodyFatRecord r) {
        HttpUtil.getHttpUtil().addHistoryRecord(user, WifiSPbodyfat.getInstance().getDeviceeId(), r, SP.getInstance().getToken(), new HttpUtil.ResultCallback<AddHistoryBean>() {
            @Override
            public void onSuccess(AddHistoryBean data) {
                if (data.getData() != null) {
                    long id = data.getData().getBodyFatId();
                    DBHelper.getBodyFat().updateBabyDataId(id);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

}

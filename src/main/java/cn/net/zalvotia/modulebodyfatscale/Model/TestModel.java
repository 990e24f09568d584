/*
 * Loads the current sub-user and that sub-user's two newest body-fat records from the local
 * database, and reports each result to the BaseModel listener through showData with one of the
 * integer codes below. The constructor runs getUserData before getNewTwoData, so USERDATA, when a
 * user is found, always arrives before any record code. Both lookups key on the sub-user id and
 * device id kept in SPbodyfat. With two records, a VslastRecordBean holding weight, BMI and
 * body-fat-rate differences is built and sent. uploadRecord posts one record to the server and
 * stores the id it returns in the database.
 */
package cn.net.zalvotia.modulebodyfatscale.Model;

import cn.net.zalvotia.modulebodyfatscale.Bean.AddHistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.VslastRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Util.HealthStatusUtils;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

import java.util.List;

public class TestModel extends ModelBase {


    /**
     * Set only by getUserData; stays null when no user matches the stored sub-user id.
     */
    private User mUser;//当前用户
    /**
     * Codes passed as the first showData argument: HISTORYDATA carries the newest record, USERDATA
     * the User, HISTORYSECONDDATA a VslastRecordBean, and HIEDHISTORYSECONDDATA and NULLDATA carry
     * null.
     */
    public static final int HISTORYDATA = 11;
    public static final int USERDATA = 10;
    public static final int HISTORYSECONDDATA = 14;
    public static final int HIEDHISTORYSECONDDATA = 16;//只有一条数据 第二条没数据
    public static final int NULLDATA = 15;//当前用户没有数据
    /**
     * Forwarded unchanged to getNewSecondData on every record query.
     */
    private boolean iswifi;

    public TestModel(BaseModel model, boolean iswifi) {
        super(model);
        this.iswifi = iswifi;
        getUserData();
        getNewTwoData();
    }


    private void getUserData() {
        long userid = SPbodyfat.getInstance().getDataSubUserId();
        mUser = DBHelper.getInstance().findUserId(userid);
        if (mUser != null) {
            // A missing user sends nothing, so the listener must not wait for USERDATA.
            baseModel.showData(USERDATA, mUser);
        }
    }

    /**
     * 获取最新两条数据 并计算与上一条的差值
     */
    public void getNewTwoData() {
        long userId = SPbodyfat.getInstance().getDataSubUserId();
        long deviceid = SPbodyfat.getInstance().getDeviceeId();
        // Index 0 is treated as the current record and index 1 as the record it is compared
        // against.
        List<BodyFatRecord> newrecord = DBHelper.getBodyFat().getNewSecondData(userId, deviceid, iswifi);
        if (newrecord == null || newrecord.isEmpty()) {
            baseModel.showData(NULLDATA, null);
            return;
        }
        if (newrecord.size() >= 1) {
            // The newest record is always sent first; exactly one of HISTORYSECONDDATA or
            // HIEDHISTORYSECONDDATA follows it.
            baseModel.showData(HISTORYDATA, newrecord.get(0));
            if (newrecord.size() >= 2) {
                VslastRecordBean vslastRecordBean = null;
                // If anything in this block throws, the bean is still sent below with whatever
                // fields were already set, or as null if it was never created.
                try {
                    vslastRecordBean = new VslastRecordBean();
                    vslastRecordBean.setTime(Tools.longtostr(newrecord.get(1).getCreateTime()));
                    // 10 to the power of the current record's decimal count, e.g. point 1 gives
                    // 10: (65.3 - 64.8) * 10 = 5.0, rounded to 5, divided by 10 gives "0.5".
                    float multiple = (float) Math.pow(10, newrecord.get(0).getWeightPoint());
                    String weight;
                    if(newrecord.get(0).getWeightUnit() == newrecord.get(1).getWeightUnit()){
                        // For unit code 4 both weights go through UnitUtil.sttolb, the float
                        // difference is rounded to two decimals, then formatted back with
                        // UnitUtil.stLb.
                        if(newrecord.get(0).getWeightUnit() == 4){
                            float w = UnitUtil.sttolb(newrecord.get(0).getWeight()) - UnitUtil.sttolb(newrecord.get(1).getWeight());
                            w = Math.round(w*100)/100F;
                            weight = UnitUtil.stLb(w);
                            // Strips every minus sign from the formatted text and puts one in
                            // front, so a negative difference shows a single leading "-".
                            if(weight.contains("-") || w < 0){
                                weight = "-"+ weight.replace("-","");
                            }
                        }else {
                            weight =""+(Math.round((Float.valueOf(newrecord.get(0).getWeight()) -Float.valueOf(newrecord.get(1).getWeight())) * multiple) /multiple);
                        }

                        vslastRecordBean.setWeight(weight);
                    }else {
                        // Different units: each weight is converted to kg with its own unit and
                        // decimal count, subtracted, then converted back into the current record's
                        // unit and decimal count.
                        float w = UnitUtil.getKg(newrecord.get(0).getWeight(), newrecord.get(0).getWeightUnit(), newrecord.get(0).getWeightPoint())-UnitUtil.getKg(newrecord.get(1).getWeight(), newrecord.get(1).getWeightUnit(), newrecord.get(1).getWeightPoint());
                        // Same sign handling as above for unit code 4: the minus is removed from
                        // the formatted text and placed once at the front.
                        if(newrecord.get(0).getWeightUnit() == 4 && w < 0){
                            vslastRecordBean.setWeight("-"+UnitUtil.KgtoOther(w, newrecord.get(0).getWeightUnit(), newrecord.get(0).getWeightPoint()).replace("-",""));
                        }else {
                            vslastRecordBean.setWeight(UnitUtil.KgtoOther(w, newrecord.get(0).getWeightUnit(), newrecord.get(0).getWeightPoint()));
                        }

                    }
                    // The unit stored is always the current record's, matching how the weight
                    // difference was formatted.
                    vslastRecordBean.setWeightunit(newrecord.get(0).getWeightUnit());
                    // A null or zero BMI on either record yields the nodata marker instead of a
                    // number.
                    if (newrecord.get(0).getBmi() == null || newrecord.get(1).getBmi() == null || newrecord.get(1).getBmi() == 0 || newrecord.get(0).getBmi() == 0) {
                        vslastRecordBean.setBmi(HealthStatusUtils.nodata);
                    }else {
                        float cb = newrecord.get(0).getBmi() == null ? 0 :newrecord.get(0).getBmi();
                        float lb = newrecord.get(1).getBmi() == null ? 0 :newrecord.get(1).getBmi();
                        // Rounded to one decimal, e.g. 22.4 - 22.1 = 0.3 gives 3 after *10 and
                        // rounding, then "0.3".
                        String bmi = "" + (Math.round((cb-lb) * 10F) / 10F);
                        vslastRecordBean.setBmi(bmi);
                    }
                    // Body-fat rate follows the same rule as BMI: null or zero on either side
                    // yields nodata, otherwise a one-decimal difference.
                    if (newrecord.get(0).getBfr() == null || newrecord.get(1).getBfr() == null || newrecord.get(0).getBfr() == 0 || newrecord.get(1).getBfr() == 0) {
                        vslastRecordBean.setBfr(HealthStatusUtils.nodata);
                    }else {
                        float cb = newrecord.get(0).getBfr() == null ? 0 :newrecord.get(0).getBfr();
                        float lb = newrecord.get(1).getBfr() == null ? 0 :newrecord.get(1).getBfr();
                        String bfr = "" + (Math.round((cb-lb) * 10F) / 10F);
                        vslastRecordBean.setBfr(bfr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent even after a caught exception, so the listener must accept a partly filled
                // or null bean.
                baseModel.showData(HISTORYSECONDDATA, vslastRecordBean);

            }else {
                baseModel.showData(HIEDHISTORYSECONDDATA, null);
            }

        }
    }

    /**
     * 上传数据
     */
    public void uploadRecord(User user, BodyFatRecord listBodyFatData) {
        // Sends the stored device id and the token from SP along with the record; a failed request
        // is ignored and nothing is retried.
        HttpUtil.getHttpUtil().addHistoryRecord(user, SPbodyfat.getInstance().getDeviceeId(), listBodyFatData, SP.getInstance().getToken(), new HttpUtil.ResultCallback<AddHistoryBean>() {
            @Override
            public void onSuccess(AddHistoryBean httpBean) {
                // Only a non-null data field is written back to the database through
                // updateBabyDataId.
                if (httpBean.getData() != null) {
                    DBHelper.getBodyFat().updateBabyDataId(httpBean.getData());
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }


}

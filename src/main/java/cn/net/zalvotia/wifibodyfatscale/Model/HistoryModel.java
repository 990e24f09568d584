/*
 * Turns a device user's stored body-fat records into chart data for one selected measurement.
 * getAllData loads records on a background thread, keeps one record per run of same-day records in
 * weeklylist, and reports through baseModel.downDataSuccess or a NoData showData call. After that,
 * getItemData builds an Axis for the measurement whose localized title matches and sends it with
 * showData(WEEK_MONTH, ...), followed by a date-range string with showData(UPDatatime, ...). Chart
 * requests depend on that earlier load: until weeklylist has been filled, they return without any
 * callback.
 */
package cn.net.zalvotia.wifibodyfatscale.Model;

import android.content.Context;

import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;
import cn.net.zalvotia.wifibodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.LineChart.Axis;
import com.normevik.modulebase.LineChart.AxisValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Model behind the history chart screen; results go to the caller only through the baseModel
 * callbacks, never through return values.
 */
public class HistoryModel extends ModelBase {

    /**
     * Only used to resolve string resources, so the incoming title can be compared with the
     * current locale's measurement titles.
     */
    private Context context;

    /**
     * Records kept by the last non-empty load of getAllData. It is written on the worker thread
     * and read by getweek_monthData; it stays null until the first load that finds records.
     */
    private List<BodyFatRecord> weeklylist;


    /**
     * Date-range text sent with UPDatatime; each chart request overwrites it.
     */
    private String time;

    /**
     * Codes passed as the first argument of baseModel.showData; in this class WEEK_MONTH comes
     * with an Axis and UPDatatime with the range String.
     */
    public static final int RECENTLY = 0;
    public static final int WEEK_MONTH = 1;
    public static final int UserData = 3;
    public static final int UPDatatime = 4;

    /**
     * Sent with a null payload when the query returns null or an empty list.
     */
    public static final int NoData = 5;


    /**
     * The baseModel field that every callback below goes through is inherited from ModelBase and
     * is supplied here through super.
     */
    public HistoryModel(Context context, BaseModel baseModel) {
        super(baseModel);
        this.context = context;
    }


    /**
     * The title argument is not read here; the query and the filtering do not depend on it. The
     * work runs on a new Thread, so downDataSuccess and showData are called on that thread, not
     * the caller's.
     */
    public void getAllData(final String title) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device id and sub-user id come from the WifiSPbodyfat singleton at the time
                // the thread runs; the last two arguments are fixed values passed to the query as
                // is.
                List<BodyFatRecord> record = DBHelper.getBodyFat().getBabyDataByDeviceAndSubUserId(WifiSPbodyfat.getInstance().getDeviceeId(), WifiSPbodyfat.getInstance().getDataSubUserId(), 1000, 0);
                // On a null or empty result, weeklylist is not reassigned, so a later chart
                // request still uses whatever an earlier successful load left there.
                if (record != null && record.size() > 0) {
                    weeklylist = new ArrayList<>();
                    // Skip records from the same day as the last kept one
                    for (int i = 0; i < record.size(); i++) {
                        // The first record always starts the list; it gives the same-day
                        // comparison below something to compare against.
                        if (i == 0) {
                            weeklylist.add(record.get(i));
                        } else {
                            // The comparison is only with the most recently kept record, not with
                            // every earlier one. For records whose createTime falls on days D1,
                            // D1, D2, D1 in that order, the kept list is D1, D2, D1. The day test
                            // is equality of the Tools.longtoDate strings.
                            if (Tools.longtoDate(record.get(i).getCreateTime()).equals(Tools.longtoDate(weeklylist.get(weeklylist.size() - 1).getCreateTime()))) {

                            } else {
                                weeklylist.add(record.get(i));
                            }
                        }
                    }
                    // Only signals that weeklylist is ready; the caller is expected to follow up
                    // with getItemData to get chart data.
                    baseModel.downDataSuccess();
                } else {
                    // weeklylist is left untouched here.
                    baseModel.showData(NoData, null);
                }
            }
        }).start();

    }

    /**
     * position is ignored; only the title decides which chart is built.
     */
    public void getItemData(int position, String title) {
        getweek_monthData(title);
    }


    /**
     * Picks one measurement by matching title against localized resource strings, then turns every
     * record in weeklylist with a usable value into an AxisValue. Each branch builds one point per
     * record: a month-day label, the record's createTime, a numeric plot value and a display
     * string. Branches differ only in the field read, the zero test, the kg conversion and the
     * label suffix.
     */
    private void getweek_monthData(String title) {
        List<AxisValue> axisValues_user = new ArrayList<>();
        // A chart request before any successful load ends here without any showData call, so the
        // view receives nothing.
        if (weeklylist == null) {
            return;
        }
        WifiSPbodyfat.getInstance().getWeightUnit();
        // Titles are compared with equals against context strings, so a title from another locale,
        // or one that matches no branch, produces no callback at all. This branch, matched by
        // body_fat_scale_wifi_bone_mass_title, reads getBm(), which is a String.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_bone_mass_title))) { //骨量
            for (int i = 0; i < weeklylist.size(); i++) {

                // String-valued fields are skipped only when null or exactly "0"; a stored "0.0"
                // is not equal to "0" and is plotted as a point.
                if ((weeklylist.get(i).getBm() != null && !weeklylist.get(i).getBm().equals("0"))) {
                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    // The plotted value is converted to kg with the record's own weight unit, so
                    // records saved in different units share one scale. The label keeps the stored
                    // text plus that unit's name.
                    axisValue.setValue(UnitUtil.getKg(weeklylist.get(i).getBm(), weeklylist.get(i).getWeightUnit()));
                    axisValue.setValue_1(weeklylist.get(i).getBm() + UnitUtil.weightUnitToString(weeklylist.get(i).getWeightUnit()));
                    axisValues_user.add(axisValue);
                }
            }
            // The range string puts the date of the last point first and the date of the first
            // point second. For points p0, p1 and p2 it is longtoDate_1(p2.time) + "-" +
            // longtoDate_1(p0.time). With a single point, both halves show the same date.
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            // An empty point list still produces an Axis and both callbacks, with time set to "";
            // the view gets an empty chart rather than a NoData code.
            Axis axis = new Axis(axisValues_user);
            // The Axis is always sent before the range string, in this branch and in every branch
            // below.
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_body_water_title))) { //水分

            // This branch reads getVwc(), a numeric field: a null value and a value equal to 0 are
            // both skipped.
            for (int i = 0; i < weeklylist.size(); i++) {

                if ((weeklylist.get(i).getVwc() != null && weeklylist.get(i).getVwc() != 0)) {
                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    // The value is plotted as stored, with no unit conversion; only the label gets
                    // a "%" suffix.
                    axisValue.setValue(weeklylist.get(i).getVwc());
                    axisValue.setValue_1(weeklylist.get(i).getVwc() + "%");
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_bmi_title))) { //bmi

            // Branch for getBmi(): plotted as stored, and the label is the bare number with no
            // unit suffix.
            for (int i = 0; i < weeklylist.size(); i++) {
                if ((weeklylist.get(i).getBmi() != null && weeklylist.get(i).getBmi() != 0)) {

                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    axisValue.setValue(weeklylist.get(i).getBmi());
                    axisValue.setValue_1(weeklylist.get(i).getBmi() + "");
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_weight))) { //体重

            // Unlike every other branch, only null is filtered here, so a stored weight of zero
            // still becomes a point.
            for (int i = 0; i < weeklylist.size(); i++) {
                if ((weeklylist.get(i).getWeight() != null)) {
                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    // Weight is plotted in kg with its fractional part. The label shows the
                    // stored value and unit.
                    axisValue.setValue(UnitUtil.getKg(weeklylist.get(i).getWeight(), weeklylist.get(i).getWeightUnit()));
                    axisValue.setValue_1(weeklylist.get(i).getWeight() + UnitUtil.weightUnitToString(weeklylist.get(i).getWeightUnit()));
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_bfr_title))) { //脂肪率

            for (int i = 0; i < weeklylist.size(); i++) {

                // Branch for getBfr(): zero and null are skipped, and the value is plotted as a
                // raw percentage.
                if ((weeklylist.get(i).getBfr() != null && weeklylist.get(i).getBfr() != 0)) {


                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    axisValue.setValue(weeklylist.get(i).getBfr());
                    axisValue.setValue_1(weeklylist.get(i).getBfr() + "%");
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_bmr_title))) { //基础代谢

            for (int i = 0; i < weeklylist.size(); i++) {
                // Branch for getBmr(): plotted without conversion.
                if ((weeklylist.get(i).getBmr() != null && weeklylist.get(i).getBmr() != 0)) {

                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    // The label suffix "Kcal" is fixed text, not a resource string.
                    axisValue.setValue_1(weeklylist.get(i).getBmr() + "Kcal");
                    axisValue.setValue(weeklylist.get(i).getBmr());
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_proteinrate_title))) { //蛋白质

            for (int i = 0; i < weeklylist.size(); i++) {
                // Branch for getPp(): plotted as stored, with a "%" label.
                if ((weeklylist.get(i).getPp() != null && weeklylist.get(i).getPp() != 0)) {

                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    axisValue.setValue(weeklylist.get(i).getPp());
                    axisValue.setValue_1(weeklylist.get(i).getPp() + "%");
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_proteinmass_title))) { //蛋白质量
            // String-valued mass field: getProteinMass() and the record's weight unit are read
            // once into locals, then used for both the kg plot value and the label.
            for (int i = 0; i < weeklylist.size(); i++) {
                String info = weeklylist.get(i).getProteinMass();
                int weight_unit = weeklylist.get(i).getWeightUnit();
                if ((info != null && !info.equals("0"))) {
                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    // Same kg conversion as the bone-mass branch; the label keeps the stored text
                    // and unit.
                    axisValue.setValue(UnitUtil.getKg(info, weight_unit));
                    axisValue.setValue_1(info + UnitUtil.weightUnitToString(weight_unit));
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_bodyage_title))) { //身体年龄

            for (int i = 0; i < weeklylist.size(); i++) {
                // Branch for getBodyAge(): plotted as stored, and the label has no suffix.
                if ((weeklylist.get(i).getBodyAge() != null && weeklylist.get(i).getBodyAge() != 0)) {

                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    axisValue.setValue(weeklylist.get(i).getBodyAge());
                    axisValue.setValue_1(weeklylist.get(i).getBodyAge() + "");
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_fatmass_title))) { //脂肪量
            // Same pattern as the protein-mass branch, reading getFatMass().
            for (int i = 0; i < weeklylist.size(); i++) {
                String info = weeklylist.get(i).getFatMass();
                int weight_unit = weeklylist.get(i).getWeightUnit();
                if ((info != null && !info.equals("0"))) {
                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    axisValue.setValue(UnitUtil.getKg(info, weight_unit));
                    axisValue.setValue_1(info + UnitUtil.weightUnitToString(weight_unit));
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_muscle_mass_title))) { //肌肉量
            // Same pattern as the protein-mass branch, reading getMusleMass().
            for (int i = 0; i < weeklylist.size(); i++) {
                int weight_unit = weeklylist.get(i).getWeightUnit();
                String info = weeklylist.get(i).getMusleMass();
                if ((info != null && !info.equals("0"))) {
                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    axisValue.setValue(UnitUtil.getKg(info, weight_unit));
                    axisValue.setValue_1(info + UnitUtil.weightUnitToString(weight_unit));
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_muscale_rate_title))) { //肌肉率

            for (int i = 0; i < weeklylist.size(); i++) {
                // Branch for getRom(): plotted as a raw percentage with a "%" label.
                if ((weeklylist.get(i).getRom() != null && weeklylist.get(i).getRom() != 0)) {

                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    axisValue.setValue(weeklylist.get(i).getRom());
                    axisValue.setValue_1(weeklylist.get(i).getRom() + "%");
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_weight_without_title))) { //去脂体重
            // Reads getWeightWithoutFat(). The kg value is computed into a local first and the
            // label is built from the stored text, so the two can differ for records not stored in
            // kg.
            for (int i = 0; i < weeklylist.size(); i++) {
                String info = weeklylist.get(i).getWeightWithoutFat();
                int weight_unit = weeklylist.get(i).getWeightUnit();
                if ((info != null && !info.equals("0"))) {
                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    float value = UnitUtil.getKg(info, weight_unit);
                    axisValue.setValue_1(info + UnitUtil.weightUnitToString(weight_unit));
                    axisValue.setValue(value);
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_weight_control_title))) { //体重控制
            // Reads getWeightControl(); its stored text may carry a sign.
            for (int i = 0; i < weeklylist.size(); i++) {
                int weight_unit = weeklylist.get(i).getWeightUnit();
                String info = weeklylist.get(i).getWeightControl();
                if ((info != null && !info.equals("0"))) {
                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    // The plotted height is the absolute kg value, so a stored "-2" and "2" in the
                    // same unit plot at the same point. The label still shows the original signed
                    // text.
                    float value = Math.abs(UnitUtil.getKg(info, weight_unit));
                    axisValue.setValue(value);
                    axisValue.setValue_1(info + UnitUtil.weightUnitToString(weight_unit));
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_subcutaneous_fat_title))) { //皮下脂肪率
            // Branch for getSfr(): null and zero are skipped, plotted as stored with a "%" label.
            for (int i = 0; i < weeklylist.size(); i++) {
                if ((weeklylist.get(i).getSfr() != null && weeklylist.get(i).getSfr() != 0)) {

                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    axisValue.setValue(weeklylist.get(i).getSfr());
                    axisValue.setValue_1(weeklylist.get(i).getSfr() + "%");
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        } else if (title.equals(context.getResources().getString(R.string.body_fat_scale_wifi_visceral_fat_index_title))) { //内脏脂肪
            // Last branch, reading getUvi(): plotted as stored with no suffix.
            for (int i = 0; i < weeklylist.size(); i++) {
                if ((weeklylist.get(i).getUvi() != null && weeklylist.get(i).getUvi() != 0)) {
                    AxisValue axisValue = new AxisValue();
                    axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    axisValue.setTime(weeklylist.get(i).getCreateTime());
                    axisValue.setShowLabel(true);
                    axisValue.setValue(weeklylist.get(i).getUvi());
                    axisValue.setValue_1(weeklylist.get(i).getUvi() + "");
                    axisValues_user.add(axisValue);
                }
            }
            if (axisValues_user.size() > 0) {
                time = Tools.longtoDate_1(axisValues_user.get(axisValues_user.size() - 1).getTime()) + "-" + Tools.longtoDate_1(axisValues_user.get(0).getTime());
            } else {
                time = "";
            }
            Axis axis = new Axis(axisValues_user);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
        }
    }


}

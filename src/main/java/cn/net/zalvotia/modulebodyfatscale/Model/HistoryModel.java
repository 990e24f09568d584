/*
 * Loads one sub-user's body-fat-scale records for the current device on a background thread, drops
 * each record whose day matches the last kept one, and turns one chosen measurement into chart
 * points for the view. getAllData has to finish and report downDataSuccess before getItemData can
 * show anything, because the chart step reads the day list that the load stores in a field. Each
 * chart branch picks the metric whose localized title equals the given title and skips records
 * where that metric is missing (most branches also skip zero). It then sends an Axis under
 * WEEK_MONTH and a date-range string under UPDatatime. Mass metrics are plotted in kilograms but
 * labelled with the value and unit they were stored with.
 */
package cn.net.zalvotia.modulebodyfatscale.Model;

import android.content.Context;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.LineChart.Axis;
import com.normevik.modulebase.LineChart.AxisValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Results reach the BaseModel handed to the constructor, through downDataSuccess and showData, and
 * the int codes below say what each showData payload is.
 */
public class HistoryModel extends ModelBase {
    /**
     * Used only to read the localized title strings that the chart branches compare against.
     */
    private Context context;
    /**
     * Replaced at the start of every load by a lookup on the stored sub-user id.
     */
    private User user;
    /**
     * Range text built by the last chart call that matched a title; it is "" when that call
     * produced no points.
     */
    private String time;
    public static final int RECENTLY = 0;//最近一周
    /**
     * showData code whose payload is the Axis of chart points.
     */
    public static final int WEEK_MONTH = 1;//日历数据
    public static final int YEAR = 2;
    public static final int UserData = 3;//用户信息
    /**
     * showData code whose payload is the date-range String, sent right after the Axis.
     */
    public static final int UPDatatime = 4; //更新时间
    /**
     * showData code sent with a null payload when the query returns null or an empty list.
     */
    public static final int NoData = 5; //无数据


    /**
     * Keeps the context for resource lookups; the BaseModel goes to ModelBase, which this class
     * reaches as baseModel.
     */
    public HistoryModel(Context context, BaseModel baseModel) {
        super(baseModel);
        this.context = context;
    }

    /**
     * Holds one record per calendar day for the current device and sub-user, in query order. It is
     * written on the worker thread in getAllData and read by getweek_monthData. An empty query
     * result clears it.
     */
    private List<BodyFatRecord> weeklylist;

    /*
     历史数据
     */
    public void getAllData(final String title) {

        // The lookup, query and day filtering run on a new thread, so downDataSuccess and
        // showData(NoData) are called from that thread, not the caller's; a receiver that updates
        // Android views has to move to the main thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read again on every load, so switching the stored sub-user takes effect on the
                // next call.
                user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
                // Device id and sub-user id come from SPbodyfat, along with the fixed arguments
                // 1000 and 0; the day filtering below and the range text later both depend on the
                // order this query returns.
                List<BodyFatRecord> list = DBHelper.getBodyFat().getBabyDataByDeviceAndSubUserId(
                        SPbodyfat.getInstance().getDeviceeId(),
                        SPbodyfat.getInstance().getDataSubUserId(),
                        1000, 0);
                // A null result and an empty result are handled the same way.
                if (list != null && list.size() > 0) {
                    // A fresh list is built on each load, so a chart drawn afterwards never mixes
                    // records from an earlier load.
                    weeklylist = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // The first record is always kept, which gives the comparison below a
                        // previous entry to look at.
                        if (i == 0) {
                            weeklylist.add(list.get(i));
                        } else {
                            // Compares this record's day string only with the most recently kept
                            // record, so a run of adjacent same-day records keeps just its first;
                            // for days D1, D1, D2, D1 the kept list is D1, D2, D1.
                            if (!Tools.longtoDate(list.get(i).getCreateTime()).equals(Tools.longtoDate(weeklylist.get(weeklylist.size() - 1).getCreateTime()))) {
                                weeklylist.add(list.get(i));
                            }
                        }
                    }
                    // Sent only after the list is complete, so a chart request made in response
                    // reads the finished list.
                    baseModel.downDataSuccess();
                } else {
                    // Clearing the list makes later chart requests return without output instead
                    // of drawing records from a previous load.
                    weeklylist = null;
                    baseModel.showData(NoData, null);
                }
            }
        }).start();
    }

    /**
     * 列表页跳转-显示折线图
     *
     * @param tag
     * @param title
     */
    public void getItemData(int tag, String title) {
        // Hands off to getweek_monthData, which chooses what to plot from the title alone.
        getweek_monthData(title);
    }

    // 按标题生成对应指标的折线图数据（同一天只保留一条记录）
    private void getweek_monthData(String title) {
        // Points for the branch that matches; built fresh on every call, so repeated calls never
        // add to an older axis.
        List<AxisValue> list = new ArrayList<>();

        // When getAllData has stored no non-empty result, or its latest query was empty, this
        // returns without any callback.
        // The view then receives neither an axis nor a range.
        if (weeklylist == null) {
            return;
        }
        SPbodyfat.getInstance().getWeightUnit();
        // Titles are tested one after another with String.equals against localized resource
        // strings, so the caller must pass exactly that resource text; the first match draws its
        // chart and returns. This branch is bone mass, and records with data mode 3 are skipped
        // before the value is checked.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_bone_mass_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // getDataMode is a boxed value, so null is tested before the comparison to 3 to
                // avoid unboxing a null.
                if (weeklylist.get(i).getDataMode() != null && weeklylist.get(i).getDataMode() == 3) {
                    //此值无效
                } else if (weeklylist.get(i).getBm() != null && !weeklylist.get(i).getBm().equals("0")) {
                    // Bone mass is stored as a String, so only the exact text "0" counts as
                    // missing; a value such as "0.0" would still be plotted.
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    // The plotted number is converted to kilograms from the stored string and that
                    // record's own unit, so records stored in different units share one scale;
                    // value_1 is the text label, e.g. "2.6" followed by the unit text.
                    value.setValue(UnitUtil.getKg(weeklylist.get(i).getBm(),
                            weeklylist.get(i).getWeightUnit()));
                    value.setValue_1(weeklylist.get(i).getBm() + UnitUtil.weightUnitToString(weeklylist.get(i).getWeightUnit()));
                    list.add(value);
                }
            }
            // Range text is the date of the last point, a dash, then the date of the first point;
            // with a single point both halves are the same date, and with no points it is "".
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            // The Axis and the range text are sent even when no point passed the filter, so the
            // view then gets an empty axis and an empty range.
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            // Returning here stops the later title comparisons from running.
            return;

        }
        // Body water is plotted as the raw stored number and labelled with a percent sign.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_body_water_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // The boxed value is null-checked first and then compared with 0, so a reading of
                // exactly zero is treated as missing.
                if (weeklylist.get(i).getVwc() != null && weeklylist.get(i).getVwc() != 0) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    value.setValue(weeklylist.get(i).getVwc());
                    value.setValue_1(weeklylist.get(i).getVwc() + "%");
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;
        }
        // BMI is plotted and labelled as the bare number, with no unit text.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_bmi_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                if (weeklylist.get(i).getBmi() != null && weeklylist.get(i).getBmi() != 0) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    value.setValue(weeklylist.get(i).getBmi());
                    value.setValue_1(weeklylist.get(i).getBmi() + "");
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;

        }
        // Weight skips only null records, so a stored zero weight still becomes a point.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_weight))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                if (weeklylist.get(i).getWeight() != null) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    // Weight is plotted in kg with its fractional part, like the other mass
                    // charts. The label shows the stored weight and its unit.
                    value.setValue(UnitUtil.getKg(weeklylist.get(i).getWeight(),
                            weeklylist.get(i).getWeightUnit()));
                    value.setValue_1(weeklylist.get(i).getWeight() +
                            UnitUtil.weightUnitToString(weeklylist.get(i).getWeightUnit()));
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;

        }
        // Body fat rate uses the stored number as is, with a percent label; zero or null readings
        // are skipped.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_bfr_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                if (weeklylist.get(i).getBfr() != null && weeklylist.get(i).getBfr() != 0) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    value.setValue(weeklylist.get(i).getBfr());
                    value.setValue_1(weeklylist.get(i).getBfr() + "%");
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;

        }
        // BMR is labelled with "Kcal" appended; setting the label before the value makes no
        // difference, since the two fields are independent.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_bmr_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                if (weeklylist.get(i).getBmr() != null && weeklylist.get(i).getBmr() != 0) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    value.setValue_1(weeklylist.get(i).getBmr() + "Kcal");
                    value.setValue(weeklylist.get(i).getBmr());
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;

        }
        // Protein rate is plotted unchanged with a percent label; zero or null is skipped.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_proteinrate_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                if (weeklylist.get(i).getPp() != null && weeklylist.get(i).getPp() != 0) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    value.setValue(weeklylist.get(i).getPp());
                    value.setValue_1(weeklylist.get(i).getPp() + "%");
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;

        }
        // Protein mass reads the unit per record, so each point is converted with its own unit
        // before being plotted in kilograms.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_proteinmass_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                String proteinMass = weeklylist.get(i).getProteinMass();
                int weightUnit = weeklylist.get(i).getWeightUnit();
                if (proteinMass != null && !proteinMass.equals("0")) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    value.setValue(UnitUtil.getKg(proteinMass, weightUnit));
                    value.setValue_1(proteinMass +
                            UnitUtil.weightUnitToString(
                                    weightUnit));
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;

        }
        // Body age is plotted and labelled as the bare number; zero or null is skipped.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_bodyage_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                if (weeklylist.get(i).getBodyAge() != null && weeklylist.get(i).getBodyAge() != 0) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    value.setValue(weeklylist.get(i).getBodyAge());
                    value.setValue_1(weeklylist.get(i).getBodyAge() + "");
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;

        }

        // Fat mass is stored as a String; only null and the exact text "0" are skipped, then it is
        // converted with the record's own unit.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_fatmass_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                String fatMass = weeklylist.get(i).getFatMass();
                int weightUnit = weeklylist.get(i).getWeightUnit();
                if (fatMass != null && !fatMass.equals("0")) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    value.setValue(UnitUtil.getKg(fatMass, weightUnit));
                    value.setValue_1(fatMass +
                            UnitUtil.weightUnitToString(weightUnit));
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;

        }
        // Muscle mass follows the same String rule, skipping only null and "0", with a per-record
        // unit conversion.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_muscle_mass_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                int weightUnit = weeklylist.get(i).getWeightUnit();
                String musleMass = weeklylist.get(i).getMusleMass();
                if (musleMass != null && !musleMass.equals("0")) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    value.setValue(UnitUtil.getKg(musleMass, weightUnit));
                    value.setValue_1(musleMass +
                            UnitUtil.weightUnitToString(weightUnit));
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;

        }
        // Muscle rate is plotted unchanged with a percent label; zero or null is skipped.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_muscale_rate_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                if (weeklylist.get(i).getRom() != null && weeklylist.get(i).getRom() != 0) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    value.setValue(weeklylist.get(i).getRom());
                    value.setValue_1(weeklylist.get(i).getRom() + "%");
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;

        }

        // Weight without fat is converted to kilograms first, and the label keeps the stored text
        // and unit.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_weight_without_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                String weightWithoutFat = weeklylist.get(i).getWeightWithoutFat();
                int unit1 = weeklylist.get(i).getWeightUnit();
                if (weightWithoutFat != null && !weightWithoutFat.equals("0")) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    float kg = UnitUtil.getKg(weightWithoutFat, unit1);
                    value.setValue_1(weightWithoutFat +
                            UnitUtil.weightUnitToString(unit1));
                    value.setValue(kg);
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;

        }
        // Weight control can be signed, and only null and "0" are skipped.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_weight_control_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                int weightUnit = weeklylist.get(i).getWeightUnit();
                String weightControl = weeklylist.get(i).getWeightControl();
                if (weightControl != null && !weightControl.equals("0")) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    // The plotted value is the absolute value after conversion, so a stored "-3"
                    // is drawn as a positive 3-unit mass converted to kilograms, while the label
                    // still shows "-3" with its unit.
                    value.setValue(Math.abs
                            (UnitUtil.getKg(weightControl, weightUnit)));
                    value.setValue_1(weightControl +
                            UnitUtil.weightUnitToString(weightUnit));
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;
        }
        // Subcutaneous fat is compared through floatValue, so a zero reading is skipped, and it is
        // labelled with a percent sign.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_subcutaneous_fat_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                if (weeklylist.get(i).getSfr() != null && weeklylist.get(i).getSfr().floatValue() != 0) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    value.setValue(weeklylist.get(i).getSfr());
                    value.setValue_1(weeklylist.get(i).getSfr() + "%");
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            return;

        }
        // Visceral fat index is plotted and labelled as the bare number; zero or null is skipped.
        if (title.equals(context.getResources().getString(R.string.body_fat_scale_visceral_fat_index_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                if (weeklylist.get(i).getUvi() != null && weeklylist.get(i).getUvi().floatValue() != 0) {
                    AxisValue value = new AxisValue();
                    value.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                    value.setTime(weeklylist.get(i).getCreateTime());
                    value.setShowLabel(true);
                    value.setValue(weeklylist.get(i).getUvi());
                    value.setValue_1(weeklylist.get(i).getUvi() + "");
                    list.add(value);
                }
            }
            if (list.size() > 0)
                time = Tools.longtoDate_1(list.get(list.size() - 1).getTime()) + "-" + Tools.longtoDate_1(list.get(0).getTime());
            else
                time = "";
            Axis axis = new Axis(list);
            baseModel.showData(WEEK_MONTH, axis);
            baseModel.showData(UPDatatime, time);
            // This is the last title tested; a title that matches none of the branches leaves the
            // method with no showData call and leaves the time field unchanged.
            return;

        }
    }
}

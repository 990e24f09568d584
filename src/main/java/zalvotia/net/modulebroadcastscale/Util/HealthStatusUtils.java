/*
 * Turns one body-fat scale record into rows of up to three labelled metrics for a results list,
 * each row with a display string, unit, tip text, numeric value, reference range list and colour.
 * getDataList fills the rows. For each metric it calls getList, which matches the metric's label
 * against localized title strings. getList then loads that metric's status array on first use and
 * delegates range building to ScheduleViewBeanUtil. getDataList also stores user, weightUnit and
 * myweight in fields that several range builders read, so it sets up state that direct getList
 * calls depend on. A final BOTTOM row carries only a footer tip.
 */
package zalvotia.net.modulebroadcastscale.Util;

import zalvotia.net.modulebroadcastscale.Adapter.TestResultAdapter;
import zalvotia.net.modulebroadcastscale.Bean.NeedShowData;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.ble.HealthyStatusUtil;

import android.content.Context;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.bodyfatView.ScheduleViewBean;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.ScheduleViewBeanUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthStatusUtils {
    /**
     * Placeholder text for a missing or zero measurement, and also the sentinel that getDataList
     * compares against with equals to decide whether a value and range list are set; changing it
     * changes both the display and those checks.
     */
    public static String nodata = "--";
    /**
     * Row labels for the left, centre and right columns, indexed by row number in getDataList;
     * each label is also the key passed to getList, so it must equal one of the title strings
     * getList compares against.
     */
    private String[] name_left;
    private String[] name_center;
    private String[] name_right;
    /**
     * Status label arrays below are loaded lazily by getList and then cached; weight_status is
     * shared by weight and BMI, and rom_status by muscle rate, protein rate, muscle mass and
     * protein mass.
     */
    private String[] weight_status;
    /**
     * Loaded only for the fat-mass branch.
     */
    private String[] weight_status_1;
    /**
     * bmr
     */
    private String[] bmr_status;
    /**
     * bfr
     */
    private String[] bfr_status;
    /**
     * rom
     */
    private String[] rom_status;
    /**
     * water
     */
    private String[] water_status;
    /**
     * bodyage
     */
    private String[] bodyage_status;
    /**
     * visceralfat
     */
    private String[] visceralfat_status;
    /**
     * Subcutaneous
     */
    private String[] Subcutaneousfat_status;
    /**
     * Used for every resource lookup, so it must stay valid for as long as this object builds
     * rows.
     */
    private Context mContext;
    /**
     * Set by the second constructor or by getDataList; it stays null after the first constructor
     * until getDataList runs, and most range builders receive it.
     */
    private User user;
    /**
     * Unit code of the record's weight; getDataList overwrites it from the record, and it picks
     * unit labels and conversions.
     */
    private int weightUnit;
    /**
     * The record's weight converted to kilograms, written only by getDataList; bone mass, BMR, fat
     * mass, muscle mass and protein mass ranges read it, so calling getList for those before
     * getDataList passes the field default 0.
     */
    private float myweight;

    /**
     * Loads only the label arrays; user and weightUnit stay unset until getDataList supplies them.
     */
    public HealthStatusUtils(Context mContext) {
        this.mContext = mContext;
        name_left = mContext.getResources().getStringArray(R.array.broad_body_fat_testdata_left);
        name_center = mContext.getResources().getStringArray(R.array.broad_body_fat_testdata_center);
        name_right = mContext.getResources().getStringArray(R.array.broad_body_fat_testdata_right);
    }

    /**
     * Same label loading as the one-argument constructor, plus the user and weight unit that range
     * builders need when getList is called without going through getDataList.
     */
    public HealthStatusUtils(Context mContext, User user, int weightUnit) {
        this.mContext = mContext;
        name_left = mContext.getResources().getStringArray(R.array.broad_body_fat_testdata_left);
        name_center = mContext.getResources().getStringArray(R.array.broad_body_fat_testdata_center);
        name_right = mContext.getResources().getStringArray(R.array.broad_body_fat_testdata_right);
        this.weightUnit = weightUnit;
        this.user = user;
    }

    /**
     * Picks a range builder by comparing name with localized title strings in a fixed order, so
     * the first match wins. It returns null when nothing matches. lb2 stays null, so each builder
     * receives null for its array argument. Exceptions from the BFR, BMR, body-age and fat-mass
     * builders propagate to the caller.
     */
    public List<ScheduleViewBean> getList(String name) throws Exception {
        List<ScheduleViewBean> list = new ArrayList<>();
        float[] lb2 = null;
        if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_weight))) {//weight
            // The null check makes the resource load happen once; later calls for weight or BMI
            // reuse the cached array.
            if (weight_status == null)
                weight_status = mContext.getResources().getStringArray(R.array.broad_body_fat_weight_status);
            list = getweight(list, lb2);

        } else if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_bmi_title))) { //bmi
            if (weight_status == null)
                weight_status = mContext.getResources().getStringArray(R.array.broad_body_fat_weight_status);
            list = getBmi(list, lb2);
        } else if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_bfr_title))) { //bfr
            if (bfr_status == null)
                bfr_status = mContext.getResources().getStringArray(R.array.broad_body_fat_bfr_status);
            list = getBfrlist(list, lb2);
        } else if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_muscale_rate_title))) {  //rom
            if (rom_status == null)
                rom_status = mContext.getResources().getStringArray(R.array.broad_body_fat_rom_status);
            list = getMR(list, lb2);
        } else if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_body_water_title))) { //water
            if (water_status == null)
                water_status = mContext.getResources().getStringArray(R.array.broad_body_fat_water_status);
            list = getWater(list, lb2);
        } else if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_bone_mass_title))) { //bm
            // Bone mass reads the same water_status array as body water, so whichever of the two
            // runs first loads it.
            if (water_status == null)
                water_status = mContext.getResources().getStringArray(R.array.broad_body_fat_water_status);
            list = getBm(list, lb2);
        } else if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_bmr_title))) {//bmr
            if (bmr_status == null)
                bmr_status = mContext.getResources().getStringArray(R.array.broad_body_fat_bmr_status);
            list = getBmr(list, lb2);
        } else if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_proteinrate_title))) {
            if (rom_status == null)
                rom_status = mContext.getResources().getStringArray(R.array.broad_body_fat_rom_status);
            list = getproteinrate(list, lb2);
        } else if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_bodyage_title))) {//bodyage
            if (bodyage_status == null)
                bodyage_status = mContext.getResources().getStringArray(R.array.broad_body_fat_bodyage_status);
            list = getBodyAge(list, lb2);
        } else if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_visceral_fat_index_title))) {//getVisceralfatindex
            if (visceralfat_status == null)
                visceralfat_status = mContext.getResources().getStringArray(R.array.broad_body_fat_visceralfat_status);
            list = getVisceralfatindex(list, lb2);
        } else if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_subcutaneous_fat_title))) {//getSubcutaneousfat
            if (Subcutaneousfat_status == null)
                Subcutaneousfat_status = mContext.getResources().getStringArray(R.array.broad_body_fat_Subcutaneousfat_status);
            list = getSubcutaneousfat(list, lb2);
        } else if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_fatmass_title))) {//getfatmass
            // Fat mass, muscle mass and protein mass take no array argument; they get the kilogram
            // weight from myweight instead.
            if (weight_status_1 == null)
                weight_status_1 = mContext.getResources().getStringArray(R.array.broad_body_fat_weight_status_1);
            list = getfatmass(list);
        } else if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_muscle_mass_title))) {//getmusclemass
            if (rom_status == null)
                rom_status = mContext.getResources().getStringArray(R.array.broad_body_fat_rom_status);
            list = getmusclemass(list);
        } else if (name.equals(mContext.getResources().getString(R.string.broad_body_fat_scale_proteinmass_title))) {//getproteinmass
            if (rom_status == null)
                rom_status = mContext.getResources().getStringArray(R.array.broad_body_fat_rom_status);
            list = getproteinmass(list);
        } else {
            // Unknown names give null rather than an empty list, so callers that store the result
            // may store null.
            return null;
        }
        return list;
    }

    /**
     * 获取体重
     */
    private List<ScheduleViewBean> getweight(List<ScheduleViewBean> list, float[] lb2) {
        // Unlike most builders, weight also needs weightUnit to interpret the user's figures.
        return ScheduleViewBeanUtil.getInstance().getweight(mContext, list, lb2, user, weightUnit, weight_status);
    }

    private List<ScheduleViewBean> getBmi(List<ScheduleViewBean> list, float[] bmi) {
        return ScheduleViewBeanUtil.getInstance().getBmi(mContext, list, bmi, weight_status);
    }

    private List<ScheduleViewBean> getBfrlist(List<ScheduleViewBean> list, float[] BFR) throws Exception {
        return ScheduleViewBeanUtil.getInstance().getBfrlist(mContext, list, BFR, user, bfr_status);
    }

    private List<ScheduleViewBean> getMR(List<ScheduleViewBean> list, float[] MR) {
        return ScheduleViewBeanUtil.getInstance().getMR(mContext, list, MR, user, rom_status);
    }


    private List<ScheduleViewBean> getWater(List<ScheduleViewBean> list, float[] WATER) {
        return ScheduleViewBeanUtil.getInstance().getWater(mContext, list, WATER, user, water_status);
    }

    private List<ScheduleViewBean> getBm(List<ScheduleViewBean> list, float[] BM) {
        // Takes both myweight and weightUnit, so it depends on getDataList having set them first.
        return ScheduleViewBeanUtil.getInstance().getBm(mContext, list, BM, user, myweight, weightUnit, water_status);
    }

    private List<ScheduleViewBean> getBmr(List<ScheduleViewBean> list, float[] lb2) throws Exception {
        // Receives myweight; a zero weight reaches the builder when getDataList has not run.
        return ScheduleViewBeanUtil.getInstance().getBmr(mContext, list, lb2, user, myweight, bmr_status);
    }

    private List<ScheduleViewBean> getproteinrate(List<ScheduleViewBean> list, float[] lb2) {
        return ScheduleViewBeanUtil.getInstance().getproteinrate(mContext, list, lb2, user, rom_status);
    }

    private List<ScheduleViewBean> getBodyAge(List<ScheduleViewBean> list, float[] lb2) throws Exception {
        return ScheduleViewBeanUtil.getInstance().getBodyAge(mContext, list, lb2, user, bodyage_status);
    }

    private List<ScheduleViewBean> getVisceralfatindex(List<ScheduleViewBean> list, float[] lb2) {
        // The only builder here that takes no user, so its ranges depend on the status labels
        // alone.
        return ScheduleViewBeanUtil.getInstance().getVisceralfatindex(mContext, list, lb2, visceralfat_status);
    }

    private List<ScheduleViewBean> getSubcutaneousfat(List<ScheduleViewBean> list, float[] lb2) {
        return ScheduleViewBeanUtil.getInstance().getSubcutaneousfat(mContext, list, lb2, user, Subcutaneousfat_status);
    }


    /**
     * 脂肪量
     */
    private List<ScheduleViewBean> getfatmass(List<ScheduleViewBean> list) throws Exception {
        // Any exception from the builder propagates through getList to getDataList.
        return ScheduleViewBeanUtil.getInstance().getfatmass(mContext, list, user, myweight, weightUnit, weight_status_1);
    }

    private List<ScheduleViewBean> getmusclemass(List<ScheduleViewBean> list) {
        return ScheduleViewBeanUtil.getInstance().getmusclemass(mContext, list, user, myweight, weightUnit, rom_status);
    }

    private List<ScheduleViewBean> getproteinmass(List<ScheduleViewBean> list) {
        return ScheduleViewBeanUtil.getInstance().getproteinmass(mContext, list, user, myweight, weightUnit, rom_status);
    }


    /**
     * Builds six content rows, or seven when the record has a nonzero heart rate, and then one
     * BOTTOM footer row, giving 7 or 8 entries. It sets user, weightUnit and myweight first,
     * because getList reads them while the rows are filled. The label arrays need at least size
     * entries each, otherwise indexing throws.
     */
    public List<NeedShowData> getDataList(BodyFatRecord log, User user) throws Exception {
        this.user = user;
        List<NeedShowData> list = new ArrayList<NeedShowData>();
        int size = 6;
        // Both null and 0 mean no heart rate, so a record with heartRate 72 gets the extra row and
        // one with 0 does not.
        if (log.getHeartRate() != null && log.getHeartRate() != 0) {
            //有心率的情况下
            size = 7;
        }
        String weight = log.getWeight();
        // The record's unit replaces any unit given to the constructor, so all later labels and
        // conversions follow the record.
        weightUnit = log.getWeightUnit();
        int mWeightPoint = log.getWeightPoint();
        // mWeightPoint is passed as the decimal-point setting for the conversion. The result must
        // be stored before the loop, because several getList branches read myweight.
        myweight = Float.valueOf(AllUnitUtils.getWeightToKg(weightUnit, log.getWeight(), mWeightPoint));
        //据测量结果判断BMI
        float BMI = 0;
        // A stored BMI of 0 counts as absent, so BMI is recomputed from the user's height and the
        // displayed weight string.
        if (log.getBmi() != null && log.getBmi() != 0) {
            BMI = log.getBmi();
        } else {
            BMI = HealthyStatusUtil.getBMI(user.getHeight(), user.getHeightUnit(), weight, weightUnit);
        }
        // Each index maps to a fixed triple of metrics. Index i also selects name_left[i],
        // name_center[i] and name_right[i], so the label arrays must follow the same order.
        for (int i = 0; i < size; i++) {
            NeedShowData data = new NeedShowData();
            switch (i) {
                case 0:
                    //体重
                    data.setData_left(weight);
                    String unit_left = UnitUtil.weightUnitToString(weightUnit);
                    data.setUnit_left(unit_left);
                    data.setValue_left(Float.valueOf(AllUnitUtils.getWeightToKg(weightUnit, weight, mWeightPoint)));
                    data.setTip_left(mContext.getResources().getString(R.string.broad_body_fat_scale_about_weight));
                    data.setName_left(name_left[0]);
                    data.setList_left(getList(name_left[0]));
                    // getColor is called after the list is stored because it reads the value and
                    // the list back from data.
                    data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_left(), data.getList_left()));
                    //BMI
                    data.setData_center(BMI + "");
                    data.setUnit_center("");
                    data.setTip_center(mContext.getResources().getString(R.string.broad_body_fat_scale_about_bmi));
                    data.setName_center(name_center[0]);
                    data.setList_center(getList(name_center[0]));
                    data.setValue_center(BMI);
                    data.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_center(), data.getList_center()));
                    //BFR
                    data.setData_right(((log.getBfr() == null || log.getBfr() == 0) ? nodata : log.getBfr()) + "");
                    data.setUnit_right("%");
                    data.setTip_right(mContext.getResources().getString(R.string.broad_body_fat_scale_about_body_fat_rate));
                    data.setName_right(name_right[0]);
                    // When the display is "--", the value and list keep their defaults and
                    // getColor receives those defaults.
                    if (!data.getData_right().equals(HealthStatusUtils.nodata)) {//没有值的显示默认，则不设置，available-false 默认
                        data.setList_right(getList(name_right[0]));
                        data.setValue_right(log.getBfr());
                    }
                    data.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_right(), data.getList_right()));
                    break;
                case 1:
                    //MUR
                    data.setData_left(((log.getRom() == null || log.getRom() == 0) ? nodata : log.getRom()) + "");
                    //WATER
                    data.setData_center(((log.getVwc() == null || log.getVwc() == 0) ? nodata : log.getVwc()) + "");
                    //BONE
                    data.setData_right(log.getBm() == null || log.getBm().equals("0.0") || log.getBm().equals("0") ? nodata : log.getBm());
                    data.setUnit_left("%");
                    data.setUnit_center("%");
                    // Bone mass is a weight, so it takes the record's unit label instead of a
                    // percentage.
                    data.setUnit_right(UnitUtil.weightUnitToString(weightUnit));
                    data.setTip_left(mContext.getResources().getString(R.string.broad_body_fat_scale_about_muscle_rate));
                    data.setTip_center(mContext.getResources().getString(R.string.broad_body_fat_scale_about_body_water));
                    data.setTip_right(mContext.getResources().getString(R.string.broad_body_fat_scale_about_bone_mass));

                    data.setName_left(name_left[1]);
                    if (!data.getData_left().equals(HealthStatusUtils.nodata)) {//没有值的显示默认，则不设置，available-false 默认
                        data.setList_left(getList(name_left[1]));
                        data.setValue_left(log.getRom());
                    }
                    data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_left(), data.getList_left()));
                    data.setName_center(name_center[1]);
                    if (!data.getData_center().equals(HealthStatusUtils.nodata)) {//没有值的显示默认，则不设置，available-false 默认
                        data.setList_center(getList(name_center[1]));
                        data.setValue_center(log.getVwc());
                    }
                    data.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_center(), data.getList_center()));

                    data.setName_right(name_right[1]);
                    if (!data.getData_right().equals(HealthStatusUtils.nodata)) {//没有值的显示默认，则不设置，available-false 默认
                        data.setList_right(getList(name_right[1]));
                        // The displayed text is converted to kilograms with one decimal place to
                        // give the numeric value used for colouring.
                        data.setValue_right(Float.valueOf(AllUnitUtils.getWeightToKg(weightUnit, data.getData_right(), 1)));
                    }
                    data.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_right(), data.getList_right()));
                    break;
                case 2:
                    //BMR
                    data.setData_left(((log.getBmr() == null || log.getBmr() == 0) ? nodata : log.getBmr()) + "");
                    //PROTEIN
                    data.setData_center(((log.getPp() == null || log.getPp() == 0) ? nodata : log.getPp()) + "");
                    //BODYAGE
                    data.setData_right(((log.getBodyAge() == null || log.getBodyAge() == 0) ? nodata : log.getBodyAge()) + "");
                    // Units are fixed per column here: Kcal for BMR, a percentage for protein and
                    // none for body age.
                    data.setUnit_left("Kcal");
                    data.setUnit_center("%");
                    data.setUnit_right("");
                    data.setTip_left(mContext.getResources().getString(R.string.broad_body_fat_scale_about_bmr));
                    data.setTip_center(mContext.getResources().getString(R.string.broad_body_fat_scale_about_protein_rate));
                    data.setTip_right(mContext.getResources().getString(R.string.broad_body_fat_scale_about_metabolic_age));
                    data.setName_left(name_left[2]);
                    if (!data.getData_left().equals(HealthStatusUtils.nodata)) {//没有值的显示默认，则不设置，available-false 默认
                        data.setList_left(getList(name_left[2]));
                        data.setValue_left(log.getBmr());
                    }
                    data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_left(), data.getList_left()));
                    data.setName_center(name_center[2]);
                    if (!data.getData_center().equals(HealthStatusUtils.nodata)) {//没有值的显示默认，则不设置，available-false 默认
                        data.setList_center(getList(name_center[2]));
                        data.setValue_center(log.getPp());
                    }
                    data.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_center(), data.getList_center()));

                    data.setName_right(name_right[2]);
                    // Body age stores only its value; its range list goes straight into getColor
                    // and is not kept on the row.
                    if (!data.getData_right().equals(HealthStatusUtils.nodata)) {//没有值的显示默认，则不设置，available-false 默认
                        data.setValue_right(log.getBodyAge());
                    }
                    data.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_right(), getList(name_right[2])));
                    break;
                case 3:
                    //Visceralfatindex
                    data.setData_left(((log.getUvi() == null || log.getUvi() == 0) ? nodata : log.getUvi()) + "");
                    //SUBCUTANEOUS
                    data.setData_center(((log.getSfr() == null || log.getSfr() == 0) ? nodata : log.getSfr()) + "");
                    //STANDARDWEIGHT
                    data.setData_right(log.getStandardWeight() == null || log.getStandardWeight().equals("0") ? nodata : (log.getStandardWeight()) + "");
                    data.setUnit_left("");
                    data.setUnit_center("%");
                    // Standard weight follows the record's unit, like weight and bone mass.
                    data.setUnit_right(UnitUtil.weightUnitToString(weightUnit));
                    data.setTip_left(mContext.getResources().getString(R.string.broad_body_fat_scale_about_visceral_index));
                    data.setTip_center(mContext.getResources().getString(R.string.broad_body_fat_scale_about_subcutaneous_fat));
                    data.setTip_right(mContext.getResources().getString(R.string.broad_body_fat_scale_about_standard_weight));
                    data.setName_left(name_left[3]);
                    if (!data.getData_left().equals(HealthStatusUtils.nodata)) {//没有值的显示默认，则不设置，available-false 默认
                        data.setList_left(getList(name_left[3]));
                        data.setValue_left(log.getUvi());
                    }
                    data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_left(), data.getList_left()));
                    data.setName_center(name_center[3]);
                    if (!data.getData_center().equals(HealthStatusUtils.nodata)) {//没有值的显示默认，则不设置，available-false 默认
                        data.setList_center(getList(name_center[3]));
                        data.setValue_center(log.getSfr());
                    }
                    data.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_center(), data.getList_center()));

                    data.setName_right(name_right[3]);
                    data.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_right(), data.getList_right()));
                    if (!data.getData_right().equals(HealthStatusUtils.nodata)) {//没有值的显示默认，则不设置，available-false 默认
                        if (weightUnit == 4) {  //st&lb 左边为st 右边本应为lb
                            data.setValue_right(UnitUtil.STlbtoST(data.getData_right()));
                        } else {
                            // The non-stone branch parses the display text directly, so text that
                            // is not a number throws NumberFormatException out of getDataList.
                            data.setValue_right(Float.valueOf(data.getData_right()));
                        }
                    }
                    break;
                case 4:
                    //体重控制
                    data.setData_left(log.getWeightControl() == null ? nodata : log.getWeightControl() + "");
                    //脂肪量
                    data.setData_center(((log.getFatMass() == null || log.getFatMass().equals("0")) ? nodata : log.getFatMass()) + "");
                    //去脂体重
                    data.setData_right(((log.getWeightWithoutFat() == null || log.getAdc() == 0) ? nodata : log.getWeightWithoutFat()) + "");
                    // Only fat mass in this row gets a numeric kilogram value; it uses the same
                    // decimal-point setting as the weight.
                    if (!data.getData_center().equals(HealthStatusUtils.nodata)) {//没有值的显示默认，则不设置，available-false 默认
                        data.setValue_center(Float.valueOf(AllUnitUtils.getWeightToKg(weightUnit, data.getData_center(), mWeightPoint)));
                    }
                    // All three values in this row are weights, so each shows the record's unit
                    // label.
                    data.setUnit_left(UnitUtil.weightUnitToString(weightUnit));
                    data.setUnit_center(UnitUtil.weightUnitToString(weightUnit));
                    data.setUnit_right(UnitUtil.weightUnitToString(weightUnit));
                    data.setTip_left(mContext.getResources().getString(R.string.broad_body_fat_scale_about_weight_control));
                    data.setTip_center(mContext.getResources().getString(R.string.broad_body_fat_scale_about_fat_mass));
                    data.setTip_right(mContext.getResources().getString(R.string.broad_body_fat_scale_about_weight_without_fat));
                    data.setName_left(name_left[4]);
                    data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_left(), data.getList_left()));
                    data.setName_center(name_center[4]);
                    // The fat-mass list is requested even when the display is "--", so getfatmass
                    // runs on every call and can throw.
                    data.setList_center(getList(name_center[4]));
                    data.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_center(), data.getList_center()));

                    data.setName_right(name_right[4]);
                    data.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_right(), data.getList_right()));
                    break;
                case 5:
                    //肌肉量
                    data.setData_left((log.getMusleMass() == null || log.getMusleMass().equals("0")) ? nodata : log.getMusleMass() + "");
                    //蛋白量
                    data.setData_center(((log.getProteinMass() == null || log.getProteinMass().equals("0")) ? nodata : log.getProteinMass()) + "");
                    // Values are set only when both are present; if either is "--", neither gets a
                    // value and both colour from defaults.
                    if (!data.getData_left().equals(HealthStatusUtils.nodata) && !data.getData_center().equals(HealthStatusUtils.nodata)) {
                        data.setValue_left(Float.valueOf(AllUnitUtils.getWeightToKg(weightUnit, data.getData_left(), mWeightPoint)));
                        data.setValue_center(Float.valueOf(AllUnitUtils.getWeightToKg(weightUnit, data.getData_center(), mWeightPoint)));
                    }

                    //肥胖等级
                    data.setData_right(HealthyStatusUtil.ObesitylevelsStatus_String(mContext, log.getFatLevel() == null ? -1 : log.getFatLevel()));
                    data.setUnit_left(UnitUtil.weightUnitToString(weightUnit));
                    data.setUnit_center(UnitUtil.weightUnitToString(weightUnit));
                    data.setUnit_right("");
                    data.setTip_left(mContext.getResources().getString(R.string.broad_body_fat_scale_about_muscle_mass));
                    data.setTip_center(mContext.getResources().getString(R.string.broad_body_fat_scale_about_protein_mass));
                    data.setTip_right(mContext.getResources().getString(R.string.broad_body_fat_scale_about_obesity_level));
                    data.setName_left(name_left[5]);
                    // Unlike the other rows, these lists are requested whether or not the values
                    // are present.
                    data.setList_left(getList(name_left[5]));
                    data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_left(), data.getList_left()));
                    data.setName_center(name_center[5]);
                    data.setList_center(getList(name_center[5]));
                    data.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_center(), data.getList_center()));

                    data.setName_right(name_right[5]);
                    // Obesity colour comes from the raw fat level instead of a range list, because
                    // the right column shows status text rather than a number.
                    data.setColor_right(ScheduleViewBeanUtil.getInstance().ObesitylevelsStatusColor(mContext, log.getFatLevel()));

                    break;
                case 6:
                    //心率
                    data.setData_left(((log.getHeartRate() == null || log.getHeartRate() == 0) ? nodata : log.getHeartRate()) + "");
                    data.setData_center("");
                    data.setData_right("");
                    data.setUnit_left("BPM");
                    data.setUnit_center("");
                    data.setUnit_right("");
                    data.setTip_left(mContext.getResources().getString(R.string.broad_body_fat_scale_about_heart_rate));
                    data.setTip_center(mContext.getResources().getString(R.string.broad_body_fat_scale_about_cardiac_index));
                    data.setTip_right("");
                    data.setName_left(name_left[6]);
                    // Without a heart rate the colour comes from getColor with unset value and
                    // list; otherwise it uses fixed thresholds.
                    if (log.getHeartRate() == null || log.getHeartRate() == 0) {
                        data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext, data.getValue_left(), data.getList_left()));
                    } else {
                        // Bounds are strict: 101 BPM gets colour three and 59 gets colour one,
                        // while 60 through 100 inclusive, for example 72, get colour two.
                        if (log.getHeartRate() > 100) {
                            data.setColor_left(mContext.getResources().getColor(R.color.user_data_weight_three));
                        } else if (log.getHeartRate() < 60) {
                            data.setColor_left(mContext.getResources().getColor(R.color.user_data_weight_one));
                        } else {
                            data.setColor_left(mContext.getResources().getColor(R.color.user_data_weight_two));
                        }
                    }
                    // The centre and right columns carry labels but empty data and units, so
                    // name_center and name_right still need index 6.
                    data.setName_center(name_center[6]);
                    data.setName_right(name_right[6]);
                    break;


            }
            // Every row built in the loop is a CONTENT row for the adapter; only the footer
            // differs.
            data.setType(TestResultAdapter.CONTENT);
            list.add(data);
        }
        // The footer is always appended last and carries only a tip, with no data, units or
        // colour.
        NeedShowData data = new NeedShowData();
        data.setType(TestResultAdapter.BOTTOM);
        data.setTip_left(mContext.getResources().getString(R.string.broad_body_fat_scale_about_general_mode_home));
        list.add(data);
        return list;
    }


}

/*
 * Turns one stored body-fat record into the rows of a result list. Each content row carries a
 * left, centre and right measurement with its text, unit, tip, label, numeric value,
 * ScheduleViewBean list and color, and a final bottom row carries a general note. getDataList
 * first stores the user, weight unit and kilogram weight in fields, then fills rows by index and
 * calls getList with each cell's label. getList matches the label against title strings, loads the
 * matching status-text array once into a field, and hands it with those fields to
 * ScheduleViewBeanUtil; getColor then uses the returned list. The mass-based lists read myweight,
 * so they only see a real weight after getDataList has set it.
 */
package cn.net.zalvotia.wifibodyfatscale.Util;

import android.content.Context;

import cn.net.zalvotia.wifibodyfatscale.Adapter.TestResultAdapter;
import cn.net.zalvotia.wifibodyfatscale.Bean.NeedShowData;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.ble.HealthyUtil;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.bodyfatView.ScheduleViewBean;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.ScheduleViewBeanUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthStatusUtils {


    /**
     * Status texts for weight, shared by the weight and BMI branches of getList. Like the other
     * status arrays, it stays null until a branch first needs it and is then kept for later calls
     * on this instance.
     */
    private String[] weight_status;
    /**
     * Status texts used only by the fat-mass branch.
     */
    private String[] weight_status_1;
    /**
     * Loaded by both the BFR and BMR branches, so whichever runs first fills it for the other.
     */
    private String[] bfr_status;
    /**
     * Shared by four branches: muscle rate, protein rate, muscle mass and protein mass.
     */
    private String[] rom_status;
    /**
     * Shared by the body-water and bone-mass branches.
     */
    private String[] water_status;
    private String[] bodyage_status;
    private String[] visceralfat_status;
    private String[] Subcutaneousfat_status;
    /**
     * Placeholder text shown for a missing measurement. getDataList also compares cell text
     * against it with equals to decide whether to build a value and list, so the displayed text
     * and the checks change together. It is public, static and not final, so a change made
     * anywhere affects every instance.
     */
    public static String nodata = "--";


    /**
     * Cell labels per column, indexed by row number 0 to 6. getDataList passes them to getList, so
     * each array needs at least as many entries as the rows built, and a label only yields a list
     * when it equals one of the titles getList compares against.
     */
    private String[] name_left, name_center, name_right;

    private Context mContext;

    /**
     * Leaves user null, weightUnit 0 and myweight 0, so the user- and weight-based lists only get
     * real inputs once getDataList has filled those fields.
     */
    public HealthStatusUtils(Context mContext) {
        this.mContext = mContext;
        name_left = this.mContext.getResources().getStringArray(R.array.testdata_left);
        name_center = this.mContext.getResources().getStringArray(R.array.testdata_center);
        name_right = this.mContext.getResources().getStringArray(R.array.testdata_right);
    }

    /**
     * Owner of the record. Most ScheduleViewBeanUtil calls read it, and its height feeds the BMI
     * fallback in getDataList. getDataList overwrites it on every call.
     */
    private User user;
    /**
     * Weight unit code of the current record; getDataList replaces the constructor value with the
     * record's own unit.
     */
    private int weightUnit;
    /**
     * Record weight in kilograms, set by getDataList. The bone-mass, BMR, fat-mass, muscle-mass
     * and protein-mass lists read it, and it is 0 before the first getDataList call.
     */
    private float myweight;

    /**
     * Presets user and weightUnit, which a direct getList call reads; myweight is still 0 here.
     */
    public HealthStatusUtils(Context mContext, User user, int weightUnit) {
        this.mContext = mContext;
        name_left = this.mContext.getResources().getStringArray(R.array.testdata_left);
        name_center = this.mContext.getResources().getStringArray(R.array.testdata_center);
        name_right = this.mContext.getResources().getStringArray(R.array.testdata_right);

        this.weightUnit = weightUnit;
        this.user = user;
    }


    /**
     * Builds the ScheduleViewBean list for one measurement title by comparing name with title
     * strings in a fixed order. The first match loads its status array if it is still null and
     * then delegates. A name that matches none of the titles returns null, and a null name throws
     * on equals.
     */
    public List<ScheduleViewBean> getList(String name) throws Exception {
        List<ScheduleViewBean> list = new ArrayList<>();
        // The title string is fetched from resources again for every comparison, and no result is
        // cached except the status arrays.
        if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_weight))) {
            if (weight_status == null) {
                weight_status = mContext.getResources().getStringArray(R.array.weight_status);
            }
            return getweight(list, null);
        } else if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_bmi_title))) {
            if (weight_status == null) {
                weight_status = mContext.getResources().getStringArray(R.array.weight_status);
            }
            return getBmi(list, null);
        } else if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_bfr_title))) {
            if (bfr_status == null) {
                bfr_status = mContext.getResources().getStringArray(R.array.bfr_status);
            }

            return getBfrlist(list, null);
        } else if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_muscale_rate_title))) {
            if (rom_status == null) {
                rom_status = mContext.getResources().getStringArray(R.array.rom_status);
            }
            return getMR(list, null);
        } else if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_body_water_title))) {
            if (water_status == null) {
                water_status = mContext.getResources().getStringArray(R.array.water_status);
            }
            return getWater(list, null);
        } else if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_bone_mass_title))) {
            // Bone mass loads water_status here. The BMR branch loads bfr_status, which getBmr
            // reads.
            if (water_status == null) {
                water_status = mContext.getResources().getStringArray(R.array.water_status);
            }
            return getBm(list, null);
        } else if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_bmr_title))) {
            if (bfr_status == null) {
                bfr_status = mContext.getResources().getStringArray(R.array.bfr_status);
            }
            return getBmr(list, null);
        } else if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_proteinrate_title))) {
            if (rom_status == null) {
                rom_status = mContext.getResources().getStringArray(R.array.rom_status);
            }
            return getproteinrate(list, null);
        } else if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_bodyage_title))) {
            if (bodyage_status == null) {
                bodyage_status = mContext.getResources().getStringArray(R.array.bodyage_status);
            }
            return getBodyAge(list, null);
        } else if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_visceral_fat_index_title))) {
            if (visceralfat_status == null) {
                visceralfat_status = mContext.getResources().getStringArray(R.array.visceralfat_status);
            }
            return getVisceralfatindex(list, null);
        } else if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_subcutaneous_fat_title))) {
            if (Subcutaneousfat_status == null) {
                Subcutaneousfat_status = mContext.getResources().getStringArray(R.array.Subcutaneousfat_status);
            }
            return getSubcutaneousfat(list, null);
        } else if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_fatmass_title))) {
            if (weight_status_1 == null) {
                weight_status_1 = mContext.getResources().getStringArray(R.array.weight_status_1);
            }
            return getfatmass(list);
        } else if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_muscle_mass_title))) {
            if (rom_status == null) {
                rom_status = mContext.getResources().getStringArray(R.array.rom_status);
            }
            return getmusclemass(list);
        } else if (name.equals(mContext.getResources().getString(R.string.body_fat_scale_wifi_proteinmass_title))) {
            if (rom_status == null) {
                rom_status = mContext.getResources().getStringArray(R.array.rom_status);
            }
            return getproteinmass(list);
        }

        // No title matched; getDataList then stores this null as the row's list.
        return null;
    }

    /**
     * 体重
     */
    private List<ScheduleViewBean> getweight(List<ScheduleViewBean> list, float[] value) {
        // Every wrapper that takes a value array is called from getList with value null. This one
        // adds user and weightUnit to the weight status texts.
        return ScheduleViewBeanUtil.getInstance().getweight(mContext, list, value, user, weightUnit, weight_status);
    }

    /**
     * 判断BMI的状态
     */
    private List<ScheduleViewBean> getBmi(List<ScheduleViewBean> list, float[] value) {
        // BMI ranges need neither user nor unit, only the shared weight_status texts.
        return ScheduleViewBeanUtil.getInstance().getBmi(mContext, list, value, weight_status);
    }

    /**
     * 判断BFR
     */
    private List<ScheduleViewBean> getBfrlist(List<ScheduleViewBean> list, float[] value) throws Exception {
        // Body fat rate ranges use user and bfr_status; the declared Exception propagates through
        // getList and getDataList.
        return ScheduleViewBeanUtil.getInstance().getBfrlist(mContext, list, value, user, bfr_status);
    }

    /**
     * 判断mr
     */
    private List<ScheduleViewBean> getMR(List<ScheduleViewBean> list, float[] value) {
        // Muscle rate ranges use user and rom_status.
        return ScheduleViewBeanUtil.getInstance().getMR(mContext, list, value, user, rom_status);
    }

    private List<ScheduleViewBean> getWater(List<ScheduleViewBean> list, float[] value) {
        // Body water ranges use user and water_status.
        return ScheduleViewBeanUtil.getInstance().getWater(mContext, list, value, user, water_status);
    }

    private List<ScheduleViewBean> getBm(List<ScheduleViewBean> list, float[] value) {
        // Bone mass also takes myweight and weightUnit, so its ranges depend on the kilogram
        // weight set by getDataList.
        return ScheduleViewBeanUtil.getInstance().getBm(mContext, list, value, user, myweight, weightUnit, water_status);
    }


    private List<ScheduleViewBean> getBmr(List<ScheduleViewBean> list, float[] value) throws Exception {
        // BMR takes myweight but not weightUnit, together with the bfr_status texts.
        return ScheduleViewBeanUtil.getInstance().getBmr(mContext, list, value, user, myweight, bfr_status);
    }


    private List<ScheduleViewBean> getproteinrate(List<ScheduleViewBean> list, float[] value) {
        // Protein rate ranges reuse rom_status with the user.
        return ScheduleViewBeanUtil.getInstance().getproteinrate(mContext, list, value, user, rom_status);
    }


    private List<ScheduleViewBean> getBodyAge(List<ScheduleViewBean> list, float[] value) throws Exception {
        // Body age ranges use user and bodyage_status and may throw.
        return ScheduleViewBeanUtil.getInstance().getBodyAge(mContext, list, value, user, bodyage_status);
    }


    private List<ScheduleViewBean> getVisceralfatindex(List<ScheduleViewBean> list, float[] value) {
        // Visceral fat index ranges need no user, only visceralfat_status.
        return ScheduleViewBeanUtil.getInstance().getVisceralfatindex(mContext, list, value, visceralfat_status);
    }


    private List<ScheduleViewBean> getSubcutaneousfat(List<ScheduleViewBean> list, float[] value) {
        // Subcutaneous fat ranges use user and Subcutaneousfat_status.
        return ScheduleViewBeanUtil.getInstance().getSubcutaneousfat(mContext, list, value, user, Subcutaneousfat_status);

    }

    private List<ScheduleViewBean> getfatmass(List<ScheduleViewBean> list) throws Exception {
        // The mass wrappers take no value array. Fat mass combines user, myweight, weightUnit and
        // weight_status_1, and may throw.
        return ScheduleViewBeanUtil.getInstance().getfatmass(mContext, list, user, myweight, weightUnit, weight_status_1);
    }


    private List<ScheduleViewBean> getmusclemass(List<ScheduleViewBean> list) {
        // Muscle mass ranges use myweight and weightUnit with rom_status.
        return ScheduleViewBeanUtil.getInstance().getmusclemass(mContext, list, user, myweight, weightUnit, rom_status);
    }

    private List<ScheduleViewBean> getproteinmass(List<ScheduleViewBean> list) {
        // Protein mass ranges use the same inputs as muscle mass.
        return ScheduleViewBeanUtil.getInstance().getproteinmass(mContext, list, user, myweight, weightUnit, rom_status);
    }

    /**
     * Returns the content rows for model followed by one bottom row. It first stores user, the
     * record's unit and the kilogram weight in fields because getList reads them, then fills rows
     * by index. Most present measurements get a value and a list. A missing one keeps nodata as
     * its text and leaves its value and list unset, yet getColor is still called for it. user must
     * be non-null whenever the record has no usable BMI.
     */
    public List<NeedShowData> getDataList(BodyFatRecord model, User user) throws Exception {
        this.user = user;
        List<NeedShowData> list = new ArrayList<>();
        // Seven content rows by default, and the seventh holds heart rate. Null and 0 both count
        // as no heart rate. For example, dataMode 2 with heart rate 0 gives 6 rows and drops the
        // heart-rate row. With dataMode null, all 7 rows are kept even without a heart rate, and
        // that row shows nodata.
        int size = 7;
        Integer dataMode = model.getDataMode();
        if (dataMode != null) {
            if (model.getHeartRate() == null || model.getHeartRate() == 0) {
                //dataMode!=null 时心率为空或为0就不显示心率
                size = 6;
            }
        }
        String Weight = model.getWeight();
        int u = model.getWeightUnit();
        // Copied to the field before any getList call, so the unit-aware wrappers and the unit
        // labels of later rows use the record's unit.
        weightUnit = u;
        int p = model.getWeightPoint();


        // Must be set before the loop, because the mass-based getList branches reached from later
        // rows read myweight.
        myweight = Float.valueOf(AllUnitUtils.getWeightToKg(u, model.getWeight(),p));
        float bmi = 0.0f;
        // A stored BMI of 0 counts as missing, like null. The BMI is then recomputed from the
        // user's height, height unit and the weight text in unit u.
        if (model.getBmi() != null && model.getBmi() != 0) {
            bmi = model.getBmi();
        } else {
            bmi = HealthyUtil.getBMI(user.getHeight(), user.getHeightUnit(), Weight, u);
        }


        // Each index maps to one fixed trio of measurements. The switch covers 0 to 6, and with
        // size 6 index 6 is never reached.
        for (int i = 0; i < size; i++) {
            NeedShowData needShowData = new NeedShowData();
            switch (i) {
                case 0:
                    needShowData.setData_left(Weight);
                    needShowData.setUnit_left(UnitUtil.weightUnitToString(u));
                    // The value is the weight in kilograms while the text keeps the original unit,
                    // so the color is judged from the kilogram value.
                    needShowData.setValue_left(Float.valueOf(AllUnitUtils.getWeightToKg(u, Weight,p)));
                    needShowData.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_weight));
                    needShowData.setName_left(name_left[0]);
                    // Row 0 builds the weight and BMI lists unconditionally, since weight is
                    // treated as always present.
                    needShowData.setList_left(getList(name_left[0]));
                    needShowData.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext, needShowData.getValue_left(),
                            needShowData.getList_left()));

                    // The text is the float's default string, so a BMI of 22.5 shows as 22.5 and
                    // 22 shows as 22.0.
                    needShowData.setData_center(bmi + "");
                    needShowData.setUnit_center("");
                    needShowData.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_bmi));
                    needShowData.setName_center(name_center[0]);
                    needShowData.setList_center(getList(name_center[0]));
                    needShowData.setValue_center(bmi);

                    needShowData.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext, needShowData.getValue_center(),
                            needShowData.getList_center()));
                    // Data mode 3 blanks the body-fat cell: text, unit, tip and label are empty,
                    // and no list or color is set.
                    if (model.getDataMode() != null && model.getDataMode() == 3) {
                        needShowData.setData_right("");
                        needShowData.setUnit_right("");
                        needShowData.setTip_right("");
                        needShowData.setName_right("");

                    } else {
                        // A null or 0 body fat rate becomes nodata; appending an empty string
                        // turns either the Float or the placeholder into text.
                        needShowData.setData_right((model.getBfr() != null && model.getBfr() != 0f ? model.getBfr() : nodata) + "");
                        needShowData.setUnit_right("%");
                        needShowData.setTip_right(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_body_fat_rate));
                        needShowData.setName_right(name_right[0]);
                        //体脂率为空就不要显示
                        if (!needShowData.getData_right().equals(nodata)) {

                            // The list is only built when the text is not the placeholder, so for
                            // missing body fat getColor below receives the row's null list.
                            needShowData.setList_right(getList(name_right[0]));
                            needShowData.setValue_right(model.getBfr());
                        }
                        needShowData.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                                needShowData.getValue_right(),
                                needShowData.getList_right()));
                    }
                    break;
                case 1:
                    // Rate fields treat null and 0 as missing.
                    needShowData.setData_left((model.getRom() != null && model.getRom() != 0f ? model.getRom() : nodata) + "");
                    needShowData.setData_center((model.getVwc() != null && model.getVwc() != 0f  ? model.getVwc() : nodata) + "");
                    // Bone mass is stored as text, so both the strings 0.0 and 0 are checked as
                    // missing.
                    needShowData.setData_right((model.getBm() != null && !model.getBm().equals("0.0") && !model.getBm().equals("0") ? model.getBm() : nodata) + "");
                    needShowData.setUnit_left("%");
                    needShowData.setUnit_center("%");
                    // The unit label follows the record unit copied into weightUnit above.
                    needShowData.setUnit_right(UnitUtil.weightUnitToString(weightUnit));
                    needShowData.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_muscle_rate));
                    needShowData.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_body_water));
                    needShowData.setTip_right(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_bone_mass));

                    needShowData.setName_left(name_left[1]);
                    if (!needShowData.getData_left().equals(nodata)) {
                        needShowData.setList_left(getList(name_left[1]));
                        needShowData.setValue_left(model.getRom());
                    }
                    needShowData.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            needShowData.getValue_left(),
                            needShowData.getList_left()));


                    needShowData.setName_center(name_center[1]);
                    if (!needShowData.getData_center().equals(nodata)) {
                        needShowData.setList_center(getList(name_center[1]));
                        needShowData.setValue_center(model.getVwc());
                    }
                    needShowData.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            needShowData.getValue_center(),
                            needShowData.getList_center()));

                    needShowData.setName_right(name_right[1]);
                    if (!needShowData.getData_right().equals(nodata)) {
                        needShowData.setList_right(getList(name_right[1]));
                        // Bone mass text is converted to kilograms with a fixed point count of 1,
                        // not the record's p, and the result serves as the value for the color.
                        needShowData.setValue_right(Float.valueOf(AllUnitUtils.getWeightToKg(weightUnit, needShowData.getData_right(),1)));
                    }
                    needShowData.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext, needShowData.getValue_right(),
                            needShowData.getList_right()));
                    break;
                case 2:
                    // Row 2 holds BMR, protein rate and body age, each treated as missing when
                    // null or 0.
                    needShowData.setData_left((model.getBmr() != null && model.getBmr() != 0f ? model.getBmr() : nodata) + "");
                    needShowData.setData_center((model.getPp() != null && model.getPp() != 0f ? model.getPp() : nodata) + "");
                    needShowData.setData_right((model.getBodyAge() != null && model.getBodyAge() != 0f ? model.getBodyAge() : nodata) + "");
                    needShowData.setUnit_left("Kcal");
                    needShowData.setUnit_center("%");
                    needShowData.setUnit_right("");
                    needShowData.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_bmr));
                    needShowData.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_protein_rate));
                    needShowData.setTip_right(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_metabolic_age));

                    needShowData.setName_left(name_left[2]);
                    if (!needShowData.getData_left().equals(nodata)) {
                        needShowData.setList_left(getList(name_left[2]));
                        needShowData.setValue_left(model.getBmr());
                    }
                    needShowData.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            needShowData.getValue_left(),
                            needShowData.getList_left()));


                    needShowData.setName_center(name_center[2]);
                    if (!needShowData.getData_center().equals(nodata)) {
                        needShowData.setList_center(getList(name_center[2]));
                        needShowData.setValue_center(model.getPp());
                    }
                    needShowData.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            needShowData.getValue_center(),
                            needShowData.getList_center()));

                    needShowData.setName_right(name_right[2]);
                    // Only the value is set here; the body-age list is never stored on the row.
                    if (!needShowData.getData_right().equals(nodata)) {
                        needShowData.setValue_right(model.getBodyAge());
                    }
                    // The body-age list is built here just for the color, on every call, even when
                    // body age is missing.
                    needShowData.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            needShowData.getValue_right(),
                            getList(name_right[2])));
                    break;
                case 3:

                    // Row 3 holds visceral index, subcutaneous fat and standard weight.
                    needShowData.setData_left((model.getUvi() != null && model.getUvi() != 0f ? model.getUvi() : nodata) + "");
                    needShowData.setData_center((model.getSfr() != null && model.getSfr() != 0f ? model.getSfr() : nodata) + "");
                    // Standard weight is text compared only with the string 0, so null or 0
                    // becomes nodata.
                    needShowData.setData_right((model.getStandardWeight() != null && !model.getStandardWeight().equals("0") ? model.getStandardWeight() + "" : nodata) + "");
                    needShowData.setUnit_left("");
                    needShowData.setUnit_center("%");
                    needShowData.setUnit_right(UnitUtil.weightUnitToString(weightUnit));
                    needShowData.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_visceral_index));
                    needShowData.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_subcutaneous_fat));
                    needShowData.setTip_right(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_standard_weight));

                    needShowData.setName_left(name_left[3]);
                    if (!needShowData.getData_left().equals(nodata)) {
                        needShowData.setList_left(getList(name_left[3]));
                        needShowData.setValue_left(model.getUvi());
                    }
                    needShowData.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            needShowData.getValue_left(),
                            needShowData.getList_left()));

                    needShowData.setName_center(name_center[3]);
                    if (!needShowData.getData_center().equals(nodata)) {
                        needShowData.setList_center(getList(name_center[3]));
                        needShowData.setValue_center(model.getSfr());
                    }
                    needShowData.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            needShowData.getValue_center(),
                            needShowData.getList_center()));

                    needShowData.setName_right(name_right[3]);
                    // The right color is read here, before the value below is assigned, and no
                    // list is stored for standard weight.
                    needShowData.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            needShowData.getValue_right(),
                            needShowData.getList_right()));
                    if (!needShowData.getData_right().equals(nodata)) {
                        // Unit code 4 parses the text with UnitUtil.STlbtoST. Every other unit
                        // parses it with Float.valueOf, which throws NumberFormatException on text
                        // that is not a plain number.
                        if (weightUnit == 4) {
                            needShowData.setValue_right(UnitUtil.STlbtoST(needShowData.getData_right()));
                        } else {
                            needShowData.setValue_right(Float.valueOf(needShowData.getData_right()));
                        }
                    }
                    break;
                case 4:
                    // Weight control is only checked for null, so a stored 0 is shown as it is.
                    // Fat mass and lean weight, by contrast, also treat the string 0 as missing.
                    needShowData.setData_left(model.getWeightControl() == null ? nodata : model.getWeightControl());
                    needShowData.setData_center((model.getFatMass() != null && !model.getFatMass().equals("0") ? model.getFatMass() : nodata));
                    needShowData.setData_right((model.getWeightWithoutFat() != null && !model.getWeightWithoutFat().equals("0") ? model.getWeightWithoutFat() : nodata));
                    // Only fat mass gets a numeric value in this row; it is converted to kilograms
                    // with the record's unit and point count.
                    if (!needShowData.getData_center().equals(nodata)) {
                        needShowData.setValue_center(Float.valueOf(AllUnitUtils.getWeightToKg(u,needShowData.getData_center(), p)));
                    }
                    needShowData.setUnit_left(UnitUtil.weightUnitToString(weightUnit));
                    needShowData.setUnit_center(UnitUtil.weightUnitToString(weightUnit));
                    needShowData.setUnit_right(UnitUtil.weightUnitToString(weightUnit));
                    needShowData.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_weight_control));
                    needShowData.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_fat_mass));
                    needShowData.setTip_right(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_weight_without_fat));
                    needShowData.setName_left(name_left[4]);
                    needShowData.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            needShowData.getValue_left(),
                            needShowData.getList_left()));
                    needShowData.setName_center(name_center[4]);
                    // The fat-mass list is built even when fat mass is missing. Weight control and
                    // lean weight get no list, so their colors come from unset values.
                    needShowData.setList_center(getList(name_center[4]));
                    needShowData.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            needShowData.getValue_center(),
                            needShowData.getList_center()));
                    needShowData.setName_right(name_right[4]);
                    needShowData.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            needShowData.getValue_right(),
                            needShowData.getList_right()));
                    break;
                case 5:

                    // Row 5 holds muscle mass and protein mass as text, each missing when null or
                    // the string 0.
                    needShowData.setData_left((model.getMusleMass() != null && !model.getMusleMass().equals("0") ? model.getMusleMass() : nodata));
                    needShowData.setData_center((model.getProteinMass() != null && !model.getProteinMass().equals("0") ? model.getProteinMass() : nodata));


                    // Both values are set only when both texts are present. If either is missing,
                    // neither cell gets a numeric value, though both lists below are still built.
                    if (!needShowData.getData_left().equals(nodata) && !needShowData.getData_center().equals(nodata)) {
                        needShowData.setValue_left(Float.valueOf(AllUnitUtils.getWeightToKg(u,needShowData.getData_left(), p)));
                        needShowData.setValue_center(Float.valueOf(AllUnitUtils.getWeightToKg(u,needShowData.getData_center(), p)));
                    }
                    // The right cell shows an obesity-level text, and a null fat level is passed
                    // as -1.
                    needShowData.setData_right(HealthyUtil.ObesitylevelsStatus_String(mContext, model.getFatLevel() == null?-1:model.getFatLevel()));

                    needShowData.setUnit_left(UnitUtil.weightUnitToString(weightUnit));
                    needShowData.setUnit_center(UnitUtil.weightUnitToString(weightUnit));
                    needShowData.setUnit_right("");
                    needShowData.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_muscle_mass));
                    needShowData.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_protein_mass));
                    needShowData.setTip_right(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_obesity_level));

                    needShowData.setName_left(name_left[5]);
                    needShowData.setList_left(getList(name_left[5]));
                    needShowData.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            needShowData.getValue_left(),
                            needShowData.getList_left()));
                    needShowData.setName_center(name_center[5]);
                    needShowData.setList_center(getList(name_center[5]));
                    needShowData.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            needShowData.getValue_center(),
                            needShowData.getList_center()));
                    needShowData.setName_right(name_right[5]);
                    // The obesity color comes from its own lookup on the raw fat level rather than
                    // from getColor.
                    needShowData.setColor_right(ScheduleViewBeanUtil.getInstance().ObesitylevelsStatusColor(mContext,
                           model.getFatLevel()));
                    break;
                case 6:
                    // Row 6 is reached only when size is 7. It shows heart rate in BPM; the centre
                    // and right cells stay empty apart from the centre tip.
                    needShowData.setData_left((model.getHeartRate() != null && model.getHeartRate() != 0 ? model.getHeartRate() : nodata) + "");
                    needShowData.setData_center("");
                    needShowData.setData_right("");
                    needShowData.setUnit_left("BPM");
                    needShowData.setUnit_center("");
                    needShowData.setUnit_right("");
                    needShowData.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_heart_rate));
                    needShowData.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_cardiac_index));
                    needShowData.setTip_right("");
                    needShowData.setName_left(name_left[6]);
                    // A present heart rate is colored by fixed bands: above 100 takes the third
                    // color, below 60 the first, and 60 to 100 inclusive the second. For example,
                    // 55 gives user_data_weight_one, 72 gives user_data_weight_two and 101 gives
                    // user_data_weight_three.
                    if (model.getHeartRate() != null && model.getHeartRate() != 0) {
                        if (model.getHeartRate() > 100) {
                            needShowData.setColor_left(mContext.getResources().getColor(R.color.user_data_weight_three));
                        } else if (model.getHeartRate() < 60) {
                            needShowData.setColor_left(mContext.getResources().getColor(R.color.user_data_weight_one));
                        } else {
                            needShowData.setColor_left(mContext.getResources().getColor(R.color.user_data_weight_two));
                        }
                    } else {
                        // A missing heart rate falls back to getColor with the row's unset value
                        // and list.
                        needShowData.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                                needShowData.getValue_left(),
                                needShowData.getList_left()));
                    }
                    needShowData.setName_center(name_center[6]);
                    needShowData.setName_right(name_right[6]);
                    break;

            }
            // Every row built in the loop is marked as a content row for TestResultAdapter.
            needShowData.setType(TestResultAdapter.CONTENT);
            list.add(needShowData);
        }
        // A single bottom row holding only the general-mode tip closes the list after all the
        // content rows.
        NeedShowData needShowData = new NeedShowData();
        needShowData.setType(TestResultAdapter.BOTTOM);
        needShowData.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_wifi_about_general_mode_home));
        list.add(needShowData);
        return list;
    }

}

/*
 * Turns one stored BodyFatRecord into the rows of a measurement result list. Each row has a left,
 * center and right cell, and each cell gets display text, a unit, a tip, a label and, where a
 * reading exists, a range list and a color. getDataList first sets the shared fields user,
 * weightUnit and myweight. It then walks a fixed set of rows (seven, six or one), taking labels by
 * row index from the three name arrays and passing those labels as keys to getList. getList loads
 * the matching status-label array on first use and hands off to a ScheduleViewBeanUtil builder
 * that reads the shared fields, and a final BOTTOM row carries a tip chosen by the record's data
 * mode.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

import android.content.Context;

import cn.net.zalvotia.modulebodyfatscale.Adapter.TestResultAdapter;
import cn.net.zalvotia.modulebodyfatscale.Bean.NeedShowData;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.ble.HealthyStatusUtil;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.bodyfatView.ScheduleViewBean;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.ScheduleViewBeanUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthStatusUtils {

    /**
     * Used only for resources: string arrays, strings and colors.
     */
    private Context mContext;
    /**
     * Set by the second constructor or by getDataList, and passed to most range builders. It stays
     * null after the one-argument constructor until getDataList runs.
     */
    private User user;
    /**
     * Unit code of the weight strings being shown, set from the record in getDataList. It is
     * passed to the weight-based builders and the UnitUtil/AllUnitUtils conversions.
     */
    private int weightUnit;

    // 以下只是弹窗和文字标签
    private String[] weight_status;
    /**
     * The status arrays start as null and are filled by getList the first time a matching key is
     * requested. After that they stay cached for the life of this instance.
     */
    private String[] bfr_status;
    private String[] rom_status;
    private String[] water_status;
    private String[] bodyage_status;
    private String[] visceralfat_status;
    private String[] Subcutaneousfat_status;
    private String[] weight_status_1;
    /**
     * The three name arrays are indexed by row number in getDataList, so each needs at least as
     * many entries as the rows built. Their entries are also used as getList keys, so a list is
     * produced only when an entry equals one of the title strings that getList tests.
     */
    private String[] name_left;
    private String[] name_center;
    private String[] name_right;

    /**
     * Weight of the current record in kilograms, set in getDataList before any getList call there.
     * Because it is a float field it stays 0 until then, so an earlier getList call passes 0 to
     * the bone mass, BMR, fat mass, muscle mass and protein mass builders.
     */
    private float myweight;

    /**
     * Loads only the label arrays. user and weightUnit keep their defaults (null and 0) until
     * getDataList assigns them.
     */
    public HealthStatusUtils(Context mContext) {
        this.mContext = mContext;
        name_left = mContext.getResources().getStringArray(R.array.testdata_left);
        name_center = this.mContext.getResources().getStringArray(R.array.testdata_center);
        name_right = this.mContext.getResources().getStringArray(R.array.testdata_right);

    }

    /**
     * Same as the one-argument form, but also takes the user and the weight unit code, so getList
     * can be used before getDataList, though myweight is still 0 at that point.
     */
    public HealthStatusUtils(Context mContext, User currentUser, int value) {

        this.mContext = mContext;
        name_left = mContext.getResources().getStringArray(R.array.testdata_left);
        name_center = this.mContext.getResources().getStringArray(R.array.testdata_center);
        name_right = this.mContext.getResources().getStringArray(R.array.testdata_right);

        this.weightUnit = value;
        this.user = currentUser;

    }


    /**
     * Maps a localized metric title to its list of status ranges. Titles are tested in a fixed
     * order and the first exact match wins; each branch loads its status array if it is still
     * null. Every per-metric helper is then called with a null data array (or with none), so the
     * ranges come only from the builder and the shared fields.
     */
    public List<ScheduleViewBean> getList(String key) throws Exception {

        List<ScheduleViewBean> list = new ArrayList<>();

        // Each test fetches the title string from resources again and compares it with equals, so
        // the key must match exactly, letter case included. A null key throws NullPointerException
        // here.
        if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_weight))) {
            if (this.weight_status == null) {
                this.weight_status = mContext.getResources().getStringArray(R.array.weight_status);
            }
            return getweight(list, null);
        } else if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_bmi_title))) {
            if (this.weight_status == null) {
                this.weight_status = mContext.getResources().getStringArray(R.array.weight_status);
            }
            return getBmi(list, null);
        } else if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_bfr_title))) {
            if (this.bfr_status == null) {
                this.bfr_status = mContext.getResources().getStringArray(R.array.bfr_status);
            }
            return getBfrlist(list, null);
        } else if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_muscale_rate_title))) {
            if (this.rom_status == null) {
                this.rom_status = mContext.getResources().getStringArray(R.array.rom_status);
            }
            return getMR(list, null);
        } else if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_body_water_title))) {
            if (this.water_status == null) {
                this.water_status = mContext.getResources().getStringArray(R.array.water_status);
            }
            return getWater(list, null);
        } else if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_bone_mass_title))) {
            if (this.water_status == null) {
                this.water_status = mContext.getResources().getStringArray(R.array.water_status);
            }
            return getBm(list, null);
        } else if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_bmr_title))) {
            // This branch loads bfr_status, which getBmr passes on to the builder.
            if (this.bfr_status == null) {
                this.bfr_status = mContext.getResources().getStringArray(R.array.bfr_status);
            }
            return getBmr(list, null);
        } else if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_proteinrate_title))) {
            if (this.rom_status == null) {
                this.rom_status = mContext.getResources().getStringArray(R.array.rom_status);
            }
            return getproteinrate(list, null);
        } else if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_bodyage_title))) {
            if (this.bodyage_status == null) {
                this.bodyage_status = mContext.getResources()
                        .getStringArray(R.array.bodyage_status);
            }
            return getBodyAge(list, null);

        } else if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_visceral_fat_index_title))) {
            if (this.visceralfat_status == null) {
                this.visceralfat_status = mContext.getResources()
                        .getStringArray(R.array.visceralfat_status);
            }
            return getVisceralfatindex(list, null);

        } else if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_subcutaneous_fat_title))) {
            if (this.Subcutaneousfat_status == null) {
                this.Subcutaneousfat_status = mContext.getResources()
                        .getStringArray(R.array.Subcutaneousfat_status);
            }
            return getSubcutaneousfat(list, null);

        } else if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_fatmass_title))) {
            // Fat mass is the only metric that uses weight_status_1. Like muscle mass and protein
            // mass below, its builder takes no data array.
            if (this.weight_status_1 == null) {
                this.weight_status_1 = mContext.getResources()
                        .getStringArray(R.array.weight_status_1);
            }
            return getfatmass(list);

        } else if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_muscle_mass_title))) {
            if (this.rom_status == null) {
                this.rom_status = mContext.getResources().getStringArray(R.array.rom_status);
            }
            return getmusclemass(list);

        } else if (key.equals(mContext.getResources().getString(R.string.body_fat_scale_proteinmass_title))) {
            if (this.rom_status == null) {
                this.rom_status = mContext.getResources().getStringArray(R.array.rom_status);
            }
            return getproteinmass(list);
        } else {
            // An unmatched title returns null, not an empty list, so the cell in getDataList that
            // asked for it stores a null list.
            return null;
        }
    }

    //体重状态列表
    private List<ScheduleViewBean> getweight(List<ScheduleViewBean> thisList, float[] dataBMI) {
        // Besides the BMI data, the weight ranges depend on user and weightUnit.
        return ScheduleViewBeanUtil.getInstance().getweight(mContext, thisList, dataBMI, user, weightUnit, weight_status);
    }

    //BMI状态列表
    private List<ScheduleViewBean> getBmi(List<ScheduleViewBean> thisList, float[] dataBMI) {
        // BMI ranges are built without the user, from the weight status labels alone.
        return ScheduleViewBeanUtil.getInstance().getBmi(mContext, thisList, dataBMI, weight_status);
    }

    //bfr状态列表
    private List<ScheduleViewBean> getBfrlist(List<ScheduleViewBean> thisList, float[] bfrdata) throws Exception {
        return ScheduleViewBeanUtil.getInstance().getBfrlist(mContext, thisList, bfrdata, user, bfr_status);
    }

    //肌肉状态列表
    private List<ScheduleViewBean> getMR(List<ScheduleViewBean> thisList, float[] dataMR) {
        return ScheduleViewBeanUtil.getInstance().getMR(mContext, thisList, dataMR, user, rom_status);
    }

    //身体水分状态列表
    private List<ScheduleViewBean> getWater(List<ScheduleViewBean> thisList, float[] dataWC) {
        return ScheduleViewBeanUtil.getInstance().getWater(mContext, thisList, dataWC, user, water_status);
    }

    //骨率列表
    private List<ScheduleViewBean> getBm(List<ScheduleViewBean> thisList, float[] dataBM) {
        // Bone mass ranges depend on the current myweight and weightUnit as well as the user, so
        // they change with the record last passed to getDataList.
        return ScheduleViewBeanUtil.getInstance().getBm(mContext, thisList, dataBM, user, myweight, weightUnit, water_status);
    }

    //Bmr列表
    private List<ScheduleViewBean> getBmr(List<ScheduleViewBean> thisList, float[] dataBmr) throws Exception {
        // BMR ranges use myweight, so getDataList must set the weight before this is reached.
        return ScheduleViewBeanUtil.getInstance().getBmr(mContext, thisList, dataBmr, user, myweight, bfr_status);
    }

    //蛋白率列表
    private List<ScheduleViewBean> getproteinrate(List<ScheduleViewBean> thisList, float[] dataproteinRate) {
        return ScheduleViewBeanUtil.getInstance().getproteinrate(mContext, thisList, dataproteinRate, user, rom_status);
    }

    //代谢列表
    private List<ScheduleViewBean> getBodyAge(List<ScheduleViewBean> thisList, float[] dataBodyAge) throws Exception {
        return ScheduleViewBeanUtil.getInstance().getBodyAge(mContext, thisList, dataBodyAge, user, bodyage_status);
    }

    //内脏指数列表
    private List<ScheduleViewBean> getVisceralfatindex(List<ScheduleViewBean> thisList, float[] Visceralfatindex) {
        // The visceral fat builder receives no user, unlike the other percentage-style metrics.
        return ScheduleViewBeanUtil.getInstance().getVisceralfatindex(mContext, thisList, Visceralfatindex, visceralfat_status);
    }

    //皮下脂肪列表
    private List<ScheduleViewBean> getSubcutaneousfat(List<ScheduleViewBean> thisList, float[] Subcutaneousfat) {
        return ScheduleViewBeanUtil.getInstance().getSubcutaneousfat(mContext, thisList, Subcutaneousfat, user, Subcutaneousfat_status);
    }

    //脂肪量列表
    private List<ScheduleViewBean> getfatmass(List<ScheduleViewBean> thisList) throws Exception {
        // Fat, muscle and protein mass builders take no data array; their ranges come from user,
        // myweight and weightUnit.
        return ScheduleViewBeanUtil.getInstance()
                .getfatmass(mContext, thisList, user, myweight, weightUnit, weight_status_1);
    }

    //肌肉量列表
    private List<ScheduleViewBean> getmusclemass(List<ScheduleViewBean> thisList) {
        return ScheduleViewBeanUtil.getInstance().getmusclemass(mContext, thisList, user, myweight, weightUnit, rom_status);
    }

    //蛋白量列表
    private List<ScheduleViewBean> getproteinmass(List<ScheduleViewBean> thisList) {
        return ScheduleViewBeanUtil.getInstance().getproteinmass(mContext, thisList, user, myweight, weightUnit, rom_status);
    }




    /**
     * Builds the display rows for one record and the given user, replacing the shared user,
     * weightUnit and myweight fields as it goes. Any exception from a builder or from number
     * parsing propagates to the caller.
     */
    public List<NeedShowData> getDataList(BodyFatRecord mHistory, User mCurrentUser) throws Exception {

        this.user = mCurrentUser;

        List<NeedShowData> list = new ArrayList<>();

        // Row count by case: data mode 3 gives one row, the weight/BMI/body fat row. Another
        // non-null mode with a heart rate that is null or 0 gives six rows, so row 6 (heart rate)
        // is dropped; otherwise seven. With a null data mode the count stays 7 even without a
        // heart rate, and row 6 then shows the placeholder.
        int itemSize = 7;
        if (mHistory.getDataMode() != null) {
            if (mHistory.getDataMode() == 0x03) { //先判断维是模式
                itemSize = 1;
            } else if (mHistory.getHeartRate() == null || mHistory.getHeartRate() == 0) {
                itemSize = 6;
            }
        }

        // Raw weight text in the record's own unit; row 0 shows it unchanged.
        String w = mHistory.getWeight();

        this.weightUnit = mHistory.getWeightUnit();
        int weightpoint=mHistory.getWeightPoint();

        // Converted to kilograms with the record's weightpoint. This must happen before the loop,
        // because getList calls inside it read myweight.
        myweight = Float.valueOf(AllUnitUtils.getWeightToKg(weightUnit, mHistory.getWeight(),weightpoint));

        float thisBMI;
        // A missing or 0.0 stored BMI is recomputed from the user's height and height unit and the
        // raw weight text with its unit. Otherwise the stored value is used.
        if (mHistory.getBmi() == null || mHistory.getBmi() == 0.0) {
            thisBMI = HealthyStatusUtil.getBMI(mCurrentUser.getHeight(),
                    mCurrentUser.getHeightUnit(), w, weightUnit);
        } else {
            thisBMI = mHistory.getBmi();
        }

        // Each pass builds one CONTENT row whose labels come from index i of the three name
        // arrays, and those labels also select the range list through getList.
        for (int i = 0; i < itemSize; i++) {
            NeedShowData data = new NeedShowData();
            switch (i) {
                case 0:
                    // Row 0 shows weight (left), BMI (center) and body fat rate (right). Weight
                    // and BMI always get a value, a list and a color.
                    data.setData_left(w);

                    data.setUnit_left(UnitUtil.weightUnitToString(weightUnit));
                    // The numeric value used for coloring is in kilograms, while the displayed
                    // text stays in the record's unit.
                    data.setValue_left(Float.valueOf(AllUnitUtils.getWeightToKg(weightUnit, w,weightpoint)));
                    data.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_about_weight));
                    data.setName_left(name_left[i]);
                    data.setList_left(getList(name_left[i]));

                    data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_left(), data.getList_left()));

                    // BMI is shown through string concatenation, so a value such as 22.5f displays
                    // as "22.5".
                    data.setData_center(thisBMI + "");
                    data.setUnit_center("");
                    data.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_about_bmi));
                    data.setName_center(name_center[i]);
                    data.setList_center(getList(name_center[i]));
                    data.setValue_center(thisBMI);
                    data.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(
                            mContext, data.getValue_center(), data.getList_center()));

                    // In data mode 3 the right cell is blanked and gets no list, value or color.
                    if (mHistory.getDataMode() != null && mHistory.getDataMode() == 0x03) {
                        data.setData_right("");
                        data.setUnit_right("");
                        data.setTip_right("");
                        data.setName_right("");
                    } else {
                        // Placeholder pattern used across the rows: a null or zero reading shows
                        // nodata, and any other reading is turned into text by concatenation. The
                        // list and value are set only when the text is not nodata, so getColor
                        // then receives the cell's unset value and list.
                        data.setData_right((mHistory.getBfr() == null || mHistory.getBfr() == 0.0f ? nodata
                                : mHistory.getBfr()) + "");
                        data.setUnit_right("%");
                        data.setTip_right(mContext.getResources().getString(
                                R.string.body_fat_scale_about_body_fat_rate));
                        data.setName_right(name_right[i]);
                        if (!data.getData_right().equals(nodata)) {
                            data.setList_right(getList(name_right[i]));
                            data.setValue_right(mHistory.getBfr());
                        }

                        data.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                                data.getValue_right(), data.getList_right()));
                    }

                    break;
                // Row 1 shows muscle rate, body water and bone mass.
                case 1:
                    data.setData_left((mHistory.getRom() == null || mHistory.getRom() == 0.0f ? nodata
                            : mHistory.getRom()) + "");
                    data.setData_center((mHistory.getVwc() == null || mHistory.getVwc() == 0.0f ? nodata
                            : mHistory.getVwc()) + "");
                    // Bone mass is stored as text, so it is treated as missing when null, "0.0" or
                    // "0". A non-placeholder string is shown as is.
                    data.setData_right(mHistory.getBm() == null || mHistory.getBm().equals("0.0")
                            || mHistory.getBm().equals("0") ? nodata
                            : mHistory.getBm());

                    data.setUnit_left("%");
                    data.setUnit_center("%");
                    data.setUnit_right(UnitUtil.weightUnitToString(weightUnit));
                    data.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_about_muscle_rate));
                    data.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_about_body_water));
                    data.setTip_right(mContext.getResources().getString(R.string.body_fat_scale_about_bone_mass));
                    data.setName_left(name_left[i]);
                    if (!data.getData_left().equals(nodata)) {
                        data.setList_left(getList(name_left[i]));
                        data.setValue_left(mHistory.getRom());
                    }

                    data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_left(), data.getList_left()));
                    data.setName_center(name_center[i]);
                    if (!data.getData_center().equals(nodata)) {
                        data.setList_center(getList(name_center[i]));
                        data.setValue_center(mHistory.getVwc());
                    }

                    data.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_center(), data.getList_center()));
                    data.setName_right(name_right[i]);
                    if (!data.getData_right().equals(nodata)) {
                        data.setList_right(getList(name_right[i]));
                        // The bone mass text is converted to kilograms with 1 as the point
                        // argument, not the record's weightpoint, before it is parsed as the cell
                        // value.
                        String value = AllUnitUtils.getWeightToKg(weightUnit, data.getData_right(),1);
                        data.setValue_right(Float.valueOf(value));
                    }

                    data.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_right(), data.getList_right()));

                    break;
                // Row 2 shows BMR, protein rate and body age.
                case 2:
                    data.setData_left((mHistory.getBmr() == null || mHistory.getBmr() == 0.0f ? nodata
                            : mHistory.getBmr()) + "");
                    data.setData_center((mHistory.getPp() == null || mHistory.getPp() == 0.0f ? nodata
                            : mHistory.getPp()) + "");
                    data.setData_right((mHistory.getBodyAge() == null || mHistory.getBodyAge() == 0.0f ? nodata
                            : mHistory.getBodyAge()) + "");

                    data.setUnit_left("Kcal");
                    data.setUnit_center("%");
                    data.setUnit_right("");
                    data.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_about_bmr));
                    data.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_about_protein_rate));
                    data.setTip_right(mContext.getResources().getString(R.string.body_fat_scale_about_metabolic_age));
                    data.setName_left(name_left[i]);
                    if (!data.getData_left().equals(nodata)) {
                        data.setList_left(getList(name_left[i]));
                        data.setValue_left(mHistory.getBmr());
                    }

                    data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_left(), data.getList_left()));
                    data.setName_center(name_center[i]);
                    if (!data.getData_center().equals(nodata)) {
                        data.setList_center(getList(name_center[i]));
                        data.setValue_center(mHistory.getPp());
                    }

                    data.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_center(), data.getList_center()));
                    data.setName_right(name_right[i]);
                    // For body age only the value is stored. The range list is fetched again for
                    // the color call and is not saved in the cell.
                    if (!data.getData_right().equals(nodata)) {
                        data.setValue_right(mHistory.getBodyAge());
                    }

                    data.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_right(), getList(name_right[i])));
                    break;
                // Row 3 shows visceral fat index, subcutaneous fat rate and standard weight.
                case 3:
                    data.setData_left((mHistory.getUvi() == null || mHistory.getUvi() == 0.0f ? nodata
                            : mHistory.getUvi()) + "");
                    data.setData_center((mHistory.getSfr() == null || mHistory.getSfr() == 0.0f ? nodata
                            : mHistory.getSfr()) + "");
                    // Standard weight is treated as missing only when null or exactly "0". No
                    // range list is set for it.
                    data.setData_right(mHistory.getStandardWeight() == null || mHistory.getStandardWeight().equals("0") ? nodata
                            : mHistory.getStandardWeight() + "");

                    data.setUnit_left("");
                    data.setUnit_center("%");
                    data.setUnit_right(UnitUtil.weightUnitToString(weightUnit));

                    data.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_about_visceral_index));
                    data.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_about_subcutaneous_fat));
                    data.setTip_right(mContext.getResources().getString(R.string.body_fat_scale_about_standard_weight));
                    data.setName_left(name_left[i]);
                    if (!data.getData_left().equals(nodata)) {
                        data.setList_left(getList(name_left[i]));
                        data.setValue_left(mHistory.getUvi());
                    }

                    data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_left(), data.getList_left()));
                    data.setName_center(name_center[i]);
                    if (!data.getData_center().equals(nodata)) {
                        data.setList_center(getList(name_center[i]));
                        data.setValue_center(mHistory.getSfr());
                    }

                    data.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_center(), data.getList_center()));
                    data.setName_right(name_right[i]);

                    data.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_right(), data.getList_right()));

                    // The value is parsed from the displayed text, either through
                    // UnitUtil.STlbtoST or through Float.valueOf. Text that is not numeric throws
                    // NumberFormatException out of getDataList.
                    if (!data.getData_right().equals(nodata)) {
                        // unit 4 is st:lb
                        if (weightUnit == 4) {
                            data.setValue_right(UnitUtil.STlbtoST(data.getData_right()));
                        } else {
                            data.setValue_right(Float.valueOf(data.getData_right()));
                        }
                    }

                    break;
                // Row 4 shows weight control, fat mass and weight without fat, all labeled with
                // the record's weight unit.
                case 4:
                    // Weight control is checked only for null, so a stored "0" is shown. Neither
                    // this cell nor the right cell gets a value or list, so their colors come from
                    // unset values.
                    data.setData_left(mHistory.getWeightControl() == null ? nodata : mHistory.getWeightControl());
                    data.setData_center(mHistory.getFatMass() == null || mHistory.getFatMass().equals("0") ? nodata
                            : mHistory.getFatMass());
                    data.setData_right(mHistory.getWeightWithoutFat() == null || mHistory.getWeightWithoutFat().equals("0") ? nodata
                            : mHistory.getWeightWithoutFat());
                    // Only fat mass gets a numeric value, converted to kilograms with the record's
                    // weightpoint.
                    if (!data.getData_center().equals(nodata)) {
                        data.setValue_center(Float.valueOf(AllUnitUtils.getWeightToKg(weightUnit,
                                data.getData_center(), weightpoint)));
                    }

                    data.setUnit_left(UnitUtil.weightUnitToString(weightUnit));
                    data.setUnit_center(UnitUtil.weightUnitToString(weightUnit));
                    data.setUnit_right(UnitUtil.weightUnitToString(weightUnit));
                    data.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_about_weight_control));
                    data.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_about_fat_mass));
                    data.setTip_right(mContext.getResources().getString(R.string.body_fat_scale_about_weight_without_fat));
                    data.setName_left(name_left[i]);

                    data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_left(), data.getList_left()));
                    data.setName_center(name_center[i]);
                    // The fat mass range list is fetched even when the reading is the placeholder.
                    data.setList_center(getList(name_center[i]));

                    data.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_center(), data.getList_center()));
                    data.setName_right(name_right[i]);

                    data.setColor_right(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_right(), data.getList_right()));
                    break;
                // Row 5 shows muscle mass, protein mass and obesity level.
                case 5:
                    data.setData_left(mHistory.getMusleMass() == null || mHistory.getMusleMass().equals("0") ? nodata
                            : mHistory.getMusleMass());
                    data.setData_center(mHistory.getProteinMass() == null || mHistory.getProteinMass().equals("0") ? nodata
                            : mHistory.getProteinMass());
                    // Both mass values are set only when both readings are present. If either is
                    // missing, neither cell gets a value, though both still get their range lists
                    // below.
                    if (!data.getData_left().equals(nodata)
                            && !data.getData_center().equals(nodata)) {
                        data.setValue_left(Float.valueOf(AllUnitUtils.getWeightToKg(weightUnit,
                                data.getData_left(), weightpoint)));
                        data.setValue_center(Float.valueOf(AllUnitUtils.getWeightToKg(weightUnit,
                                data.getData_center(), weightpoint)));
                    }
                    // A null fat level is passed as -1 to the status text lookup, while the color
                    // lookup below receives the raw, possibly null, level.
                    data.setData_right(HealthyStatusUtil.ObesitylevelsStatus_String(
                            mContext, mHistory.getFatLevel() == null ? -1 : mHistory.getFatLevel()));

                    data.setUnit_left(UnitUtil.weightUnitToString(weightUnit));
                    data.setUnit_center(UnitUtil.weightUnitToString(weightUnit));
                    data.setUnit_right("");
                    data.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_about_muscle_mass));
                    data.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_about_protein_mass));
                    data.setTip_right(mContext.getResources().getString(R.string.body_fat_scale_about_obesity_level));
                    data.setName_left(name_left[i]);
                    data.setList_left(getList(name_left[i]));

                    data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_left(), data.getList_left()));
                    data.setName_center(name_center[i]);
                    data.setList_center(getList(name_center[i]));

                    data.setColor_center(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                            data.getValue_center(), data.getList_center()));
                    data.setName_right(name_right[i]);
                    data.setColor_right(ScheduleViewBeanUtil.getInstance().ObesitylevelsStatusColor(
                            mContext, mHistory.getFatLevel()));
                    break;
                // Row 6 shows heart rate only. The center and right cells get names but empty
                // text.
                case 6:
                    data.setData_left((mHistory.getHeartRate() == null || mHistory.getHeartRate() == 0 ? nodata
                            : mHistory.getHeartRate()) + "");
                    data.setData_center("");
                    data.setData_right("");

                    data.setUnit_left("BPM");
                    data.setUnit_center("");
                    data.setUnit_right("");
                    data.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_about_heart_rate));
                    data.setTip_center(mContext.getResources().getString(R.string.body_fat_scale_about_cardiac_index));
                    data.setTip_right("");
                    data.setName_left(name_left[i]);

                    // Heart rate colors: above 100 uses weight_three, below 60 uses weight_one,
                    // and 60 to 100 inclusive uses weight_two. For example, 72 falls through both
                    // checks and gets weight_two. A missing or zero rate goes to getColor with no
                    // value or list.
                    if (mHistory.getHeartRate() == null || mHistory.getHeartRate() == 0) {
                        data.setColor_left(ScheduleViewBeanUtil.getInstance().getColor(mContext,
                                data.getValue_left(), data.getList_left()));
                    } else if (mHistory.getHeartRate() > 100) {
                        data.setColor_left(mContext.getResources().getColor(
                                R.color.user_data_weight_three));
                    } else if (mHistory.getHeartRate() < 60) {
                        data.setColor_left(mContext.getResources().getColor(
                                R.color.user_data_weight_one));
                    } else {
                        data.setColor_left(mContext.getResources().getColor(
                                R.color.user_data_weight_two));
                    }
                    data.setName_center(name_center[i]);
                    data.setName_right(name_right[i]);
                    break;
                default:
                    break;
            }

            // Every row built in the loop is tagged as CONTENT so the adapter can tell it apart
            // from the trailing BOTTOM row.
            data.setType(TestResultAdapter.CONTENT);
            list.add(data);
        }


        // One BOTTOM row is always appended, with its tip chosen by data mode. Mode 0 or a null
        // mode gives the general tip, 3 and 1 give their own tips, and any other mode leaves the
        // tip unset.
        NeedShowData data = new NeedShowData();
        data.setType(TestResultAdapter.BOTTOM);
        if (mHistory.getDataMode() != null) {
            if (mHistory.getDataMode() == 0) {
                data.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_about_general_mode_home));
            } else if (mHistory.getDataMode() == 3) {
                data.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_about_pregnancy_mode_home));
            } else if (mHistory.getDataMode() == 1) {
                data.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_about_athlete_mode_home));
            }

        } else {
            data.setTip_left(mContext.getResources().getString(R.string.body_fat_scale_about_general_mode_home));
        }

        list.add(data);

        return list;
    }

    /**
     * Shared placeholder text for missing readings. getDataList compares cell text to it with
     * equals to decide whether a cell gets a list and value, so changing this non-final field
     * changes both the display and those checks.
     */
    public static String nodata = "--";

}

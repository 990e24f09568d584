/*
 * Builds lists of coloured, labelled ranges for body-measurement standards, and finds where a
 * measured value falls in such a list. Each builder takes a list from the caller and a float array
 * of ascending boundaries. When that array is null, most builders compute it with
 * StandardHealthUtil from the user's sex, age, height or weight. Each builder then appends one
 * ScheduleViewBean per pair of adjacent boundaries and returns the same list. getColor and
 * getValue walk a built list to pick the colour or label for a value, and ObesitylevelsStatusColor
 * maps an integer level straight to a colour.
 */
package com.normevik.modulebase.utils;

import android.content.Context;

import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.R;
import com.normevik.modulebase.bodyfatView.ScheduleViewBean;

import java.util.List;

/**
 * Apart from the cached instance it keeps no fields, so every result goes into the list the caller
 * passes in and earlier entries in that list stay in place.
 */
public class ScheduleViewBeanUtil {

    /**
     * Holds the single shared instance; it stays null until the first getInstance call creates it.
     */
    private static ScheduleViewBeanUtil scheduleViewBeanUtil;

    /**
     * Returns the cached instance, creating and storing it on the first call so later calls get
     * the same object.
     */
    public static ScheduleViewBeanUtil getInstance() {
        // Copies the field into a local so the null check and the returned value use the same
        // reference.
        ScheduleViewBeanUtil instance = scheduleViewBeanUtil;
        if (instance == null) {
            instance = new ScheduleViewBeanUtil();
            scheduleViewBeanUtil = instance;
        }
        return instance;
    }

    /**
     * 体重
     *
     * @param weightStandardSection 体重标准区间，为空时按用户身高计算
     * @param user                  用户
     * @param weightUnit            体重单位
     */
    public List<ScheduleViewBean> getweight(Context context, List<ScheduleViewBean> list, float[] weightStandardSection, User user, int weightUnit, String[] strings) {
        //体重标准(0肥胖　1轻体　２合理　３超重)
        if (weightStandardSection == null) {
            // Only reached when no section was passed, so the user must then be non-null. The
            // height unit text is parsed as a float and truncated, so "1" and "1.0" both give 1,
            // while non-numeric text throws NumberFormatException.
            int unit = Float.valueOf(user.getHeightUnit()).intValue();
            // The computed section must hold at least five ascending boundaries, because the four
            // entries below read indices 0 to 4 and getColor expects them in rising order.
            weightStandardSection = StandardHealthUtil.getInstance().getWeightStandardSection(unit, user.getHeight(), 1);
        }

        //加入体重标准列表（肥胖体重）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_one),
                strings[0], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[0] + "", 1),
                weightStandardSection[0],
                AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[1] + "", 1),
                weightStandardSection[1]));

        //加入体重标准列表（轻体体重）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two),
                strings[1],
                AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[1] + "", 1),
                weightStandardSection[1],
                AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[2] + "", 1),
                weightStandardSection[2]));
        //加入体重标准列表（合理体重）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_three),
                strings[2],
                AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[2] + "", 1),
                weightStandardSection[2],
                AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[3] + "", 1),
                weightStandardSection[3]));
        //加入体重标准列表（超重体重）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_four),
                strings[3],
                AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[3] + "", 1),
                weightStandardSection[3],
                AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[4] + "", 1),
                weightStandardSection[4]));
        // Four entries are appended, with entry k spanning section[k] to section[k+1] and labelled
        // strings[k], so strings needs four items. Bound texts go through
        // AllUnitUtils.getWeightKgToOther for weightUnit, while the float bounds beside them stay
        // as the section gave them.
        return list;
    }

    /**
     * Same four-entry layout as the weight builder, but needs no user. A missing section comes
     * from getBMIStandardSection, and bound texts are plain float strings, e.g. 18.5f gives "18.5"
     * and 24f gives "24.0".
     */
    public List<ScheduleViewBean> getBmi(Context context, List<ScheduleViewBean> list, float[] bmiStandardSection, String[] strings) {
        //BMI标准(0偏瘦 1正常 2超重 3肥胖)
        if (bmiStandardSection == null) {
            // Default BMI boundaries; the array must provide indices 0 to 4 for the four entries
            // below.
            bmiStandardSection = StandardHealthUtil.getInstance().getBMIStandardSection();
        }
        //加入BMI标准列表（偏瘦）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_one), strings[0],
                bmiStandardSection[0] + "", bmiStandardSection[0], bmiStandardSection[1] + "", bmiStandardSection[1]));

        //加入BMI标准列表（正常）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two), strings[1],
                bmiStandardSection[1] + "", bmiStandardSection[1], bmiStandardSection[2] + "", bmiStandardSection[2]));
        //加入BMI标准列表（超重）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_three), strings[2],
                bmiStandardSection[2] + "", bmiStandardSection[2], bmiStandardSection[3] + "", bmiStandardSection[3]));
        //加入BMI标准列表（肥胖）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_four), strings[3],
                bmiStandardSection[3] + "", bmiStandardSection[3], bmiStandardSection[4] + "", bmiStandardSection[4]));
        // Returns the caller's list, now four entries longer.
        return list;
    }

    /**
     * Declared to throw Exception, which propagates from this method to the caller rather than
     * being handled here; the section, when computed, depends on both sex and age.
     */
    public List<ScheduleViewBean> getBfrlist(Context context, List<ScheduleViewBean> list, float[] bfrStandardSection, User user, String[] strings) throws Exception {
        //体脂率标准(0低（偏瘦） 1正常 2超重 3肥胖)
        if (bfrStandardSection == null && user != null) {
            // The age comes from the user's birthday through TimeUtils.getAge, so a user is
            // required for the default; a null user skips this step.
            bfrStandardSection = StandardHealthUtil.getInstance().getBFRStandardSection(user.getSex(), TimeUtils.getAge(user.getBirthday()));
        }

        // With no section and no user, nothing is added and the list comes back unchanged.
        // Otherwise four entries are added whose texts carry a "%" suffix, e.g. 20.0f becomes
        // "20.0%".
        if (bfrStandardSection != null) {

            //加入体脂率标准列表（低（偏瘦））
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_one), strings[0],
                    bfrStandardSection[0] + "%", bfrStandardSection[0], bfrStandardSection[1] + "%", bfrStandardSection[1]));

            //加入体脂率标准列表（正常）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two), strings[1],
                    bfrStandardSection[1] + "%", bfrStandardSection[1], bfrStandardSection[2] + "%", bfrStandardSection[2]));
            //加入体脂率标准列表（超重）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_three), strings[2],
                    bfrStandardSection[2] + "%", bfrStandardSection[2], bfrStandardSection[3] + "%", bfrStandardSection[3]));
            //加入体脂率标准列表（肥胖）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_four), strings[3],
                    bfrStandardSection[3] + "%", bfrStandardSection[3], bfrStandardSection[4] + "%", bfrStandardSection[4]));
        }
        // Returns the same list object the caller passed, whether or not anything was added.
        return list;
    }

    /**
     * Builds three entries from four boundaries (indices 0 to 3); the third range uses
     * user_data_weight_two_deep instead of the next colour in the sequence.
     */
    public List<ScheduleViewBean> getMR(Context context, List<ScheduleViewBean> list, float[] muscleRateStandardSection, User user, String[] strings) {
        //肌肉率标准(0低（不足） 1正常 2超重（不足）)
        if (muscleRateStandardSection == null && user != null) {
            // Default boundaries depend only on the user's sex.
            muscleRateStandardSection = StandardHealthUtil.getInstance().getMuscleRateStandardSection(user.getSex());
        }
        // Skips all entries when neither a section nor a user was available, leaving the list as
        // it was.
        if (muscleRateStandardSection != null) {
            //加入肌肉率标准列表（低（不足））
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_one), strings[0],
                    muscleRateStandardSection[0] + "%", muscleRateStandardSection[0], muscleRateStandardSection[1] + "%", muscleRateStandardSection[1]));
            //加入肌肉率标准列表（正常）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two), strings[1],
                    muscleRateStandardSection[1] + "%", muscleRateStandardSection[1], muscleRateStandardSection[2] + "%", muscleRateStandardSection[2]));
            //加入肌肉率标准列表（超重（不足））
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two_deep), strings[2],
                    muscleRateStandardSection[2] + "%", muscleRateStandardSection[2], muscleRateStandardSection[3] + "%", muscleRateStandardSection[3]));
        }
        return list;
    }

    /**
     * Same three-entry, percent-labelled layout as the muscle-rate builder, with defaults from the
     * user's sex alone.
     */
    public List<ScheduleViewBean> getWater(Context context, List<ScheduleViewBean> list, float[] waterStandardSection, User user, String[] strings) {
        //水份标准(0低（不足） 1正常 2超重（不足）)
        if (waterStandardSection == null && user != null) {
            waterStandardSection = StandardHealthUtil.getInstance().getWaterStandardSection(user.getSex());
        }
        // Without a section nothing is added, so callers should not assume three new entries.
        if (waterStandardSection != null) {
            //加入水份标准列表（低（不足））
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_one), strings[0],
                    waterStandardSection[0] + "%", waterStandardSection[0], waterStandardSection[1] + "%", waterStandardSection[1]));
            //加入水份标准列表（正常）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two), strings[1],
                    waterStandardSection[1] + "%", waterStandardSection[1], waterStandardSection[2] + "%", waterStandardSection[2]));
            //加入水份标准列表（超重（不足））
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two_deep), strings[2],
                    waterStandardSection[2] + "%", waterStandardSection[2], waterStandardSection[3] + "%", waterStandardSection[3]));
        }
        return list;
    }

    /**
     * The default section needs sex plus the body weight passed in, not a value read from the
     * user. The labels come from the parameter named chars, which needs three items.
     */
    public List<ScheduleViewBean> getBm(Context context, List<ScheduleViewBean> list, float[] bmStandardSection, User user, float weight, int weightUnit, String[] chars) {
        //骨量(0不足 1正常 2超标)
        if (bmStandardSection == null && user != null) {
            bmStandardSection = StandardHealthUtil.getInstance().getBmStandardSection(user.getSex(), weight);
        }
        // Three entries from four boundaries; the upper bounds and later lower bounds are
        // converted to weightUnit for display.
        if (bmStandardSection != null) {
            //加入骨量标准列表（低（不足））
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_one), chars[0],
                    bmStandardSection[0] + "", bmStandardSection[0], AllUnitUtils.getWeightKgToOther(weightUnit, bmStandardSection[1] + "", 1), bmStandardSection[1]));
            //加入骨量标准列表（正常）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two), chars[1],
                    AllUnitUtils.getWeightKgToOther(weightUnit, bmStandardSection[1] + "", 1), bmStandardSection[1], AllUnitUtils.getWeightKgToOther(weightUnit, bmStandardSection[2] + "", 1), bmStandardSection[2]));
            //加入骨量标准列表（超重（不足））
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two_deep), chars[2],
                    AllUnitUtils.getWeightKgToOther(weightUnit, bmStandardSection[2] + "", 1), bmStandardSection[2], AllUnitUtils.getWeightKgToOther(weightUnit, bmStandardSection[3] + "", 1), bmStandardSection[3]));
        }
        return list;
    }

    /**
     * The height used for the default is passed in separately rather than read from the user. Only
     * two entries are built, spanning section[0] to section[2].
     */
    public List<ScheduleViewBean> getBmr(Context context, List<ScheduleViewBean> list, float[] bmrStandardSection, User user, float height, String[] strings) throws Exception {
        //基础代谢标准(0低 1正常 2超标)
        if (bmrStandardSection == null && user != null) {
            bmrStandardSection = StandardHealthUtil.getInstance().getBmrStandardSection(user.getSex(), TimeUtils.getAge(user.getBirthday()), height);
        }
        // The labels are strings[0] and strings[2], so strings must hold at least three items even
        // though strings[1] is not read here.
        if (bmrStandardSection != null) {
            //加入基础代谢标准列表（低）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_one), strings[0],
                    bmrStandardSection[0] + "", bmrStandardSection[0], bmrStandardSection[1] + "", bmrStandardSection[1]));
            //加入基础代谢标准列表（超标）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two_deep), strings[2],
                    bmrStandardSection[1] + "", bmrStandardSection[1], bmrStandardSection[2] + "", bmrStandardSection[2]));
        }
        return list;
    }

    /**
     * Percent-labelled, three entries from four boundaries, with a default from the user's sex
     * when no section is given.
     */
    public List<ScheduleViewBean> getproteinrate(Context context, List<ScheduleViewBean> list, float[] proteinRateStandardSection, User user, String[] strings) {
        //蛋白质标准(0低 1正常 2超标)
        if (proteinRateStandardSection == null && user != null) {
            proteinRateStandardSection = StandardHealthUtil.getInstance().getProteinRateStandardSection(user.getSex());
        }
        if (proteinRateStandardSection != null) {
            //加入蛋白质标准列表（低（不足））
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_one), strings[0],
                    proteinRateStandardSection[0] + "%", proteinRateStandardSection[0], proteinRateStandardSection[1] + "%", proteinRateStandardSection[1]));
            //加入蛋白质标准列表（正常）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two), strings[1],
                    proteinRateStandardSection[1] + "%", proteinRateStandardSection[1], proteinRateStandardSection[2] + "%", proteinRateStandardSection[2]));
            //加入蛋白质标准列表（超标）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two_deep), strings[2],
                    proteinRateStandardSection[2] + "%", proteinRateStandardSection[2], proteinRateStandardSection[3] + "%", proteinRateStandardSection[3]));
        }
        return list;
    }

    /**
     * The default depends only on age derived from the birthday, which is why this method also
     * declares Exception.
     */
    public List<ScheduleViewBean> getBodyAge(Context context, List<ScheduleViewBean> list, float[] bodyAgeStandardSection, User user, String[] strings) throws Exception {
        //生理年龄(0年轻 1正常 2老化)
        if (bodyAgeStandardSection == null && user != null) {
            bodyAgeStandardSection = StandardHealthUtil.getInstance().getBodyAgeStandardSection(TimeUtils.getAge(user.getBirthday()));
        }

        // Colours run two_deep, two, three from the lowest range upward. Most other builders start
        // at weight_one, so a low value here is coloured differently.
        if (bodyAgeStandardSection != null) {
            //加入生理年龄标准列表（年轻）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two_deep), strings[0],
                    bodyAgeStandardSection[0] + "", bodyAgeStandardSection[0], bodyAgeStandardSection[1] + "", bodyAgeStandardSection[1]));
            //加入生理年龄标准列表（正常）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two), strings[1],
                    bodyAgeStandardSection[1] + "", bodyAgeStandardSection[1], bodyAgeStandardSection[2] + "", bodyAgeStandardSection[2]));
            //加入生理年龄标准列表（老化）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_three), strings[2],
                    bodyAgeStandardSection[2] + "", bodyAgeStandardSection[2], bodyAgeStandardSection[3] + "", bodyAgeStandardSection[3]));
        }
        return list;
    }

    /**
     * Needs no user: a null section is always replaced by getVisceralFatStandardSection, so three
     * entries are always added and the section must supply indices 0 to 3.
     */
    public List<ScheduleViewBean> getVisceralfatindex(Context context, List<ScheduleViewBean> list, float[] visceralFatStandardSection, String[] strings) {
        //内脏脂肪标准(0低（正常）1轻测(偏高) 2超标)
        if (visceralFatStandardSection == null) {
            // The default has no per-user input, so every user gets the same visceral fat ranges.
            visceralFatStandardSection = StandardHealthUtil.getInstance().getVisceralFatStandardSection();
        }

        //加入内脏脂肪标准列表（低（正常））
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two), strings[0],
                visceralFatStandardSection[0] + "", visceralFatStandardSection[0], visceralFatStandardSection[1] + "", visceralFatStandardSection[1]));

        //加入内脏脂肪标准列表（轻测（偏高））
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_three), strings[1],
                visceralFatStandardSection[1] + "", visceralFatStandardSection[1], visceralFatStandardSection[2] + "", visceralFatStandardSection[2]));
        //加入内脏脂肪标准列表（超标）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_four), strings[2],
                visceralFatStandardSection[2] + "", visceralFatStandardSection[2], visceralFatStandardSection[3] + "", visceralFatStandardSection[3]));
        return list;
    }

    /**
     * Percent-labelled, three entries; the default needs the user's sex, and with neither section
     * nor user the list is returned untouched.
     */
    public List<ScheduleViewBean> getSubcutaneousfat(Context context, List<ScheduleViewBean> list, float[] subcutaneousFatStandardSection, User user, String[] strings) {
        //皮下脂肪标准(0低（正常） 1轻测（偏高）2超标)
        if (subcutaneousFatStandardSection == null && user != null) {
            subcutaneousFatStandardSection = StandardHealthUtil.getInstance().getSubcutaneousFatStandardSection(user.getSex());
        }

        if (subcutaneousFatStandardSection != null) {
            //加入皮下脂肪标准列表（正常（偏瘦））
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_one), strings[0],
                    subcutaneousFatStandardSection[0] + "%", subcutaneousFatStandardSection[0], subcutaneousFatStandardSection[1] + "%", subcutaneousFatStandardSection[1]));
            //加入皮下脂肪标准列表（轻测（偏高））
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two), strings[1],
                    subcutaneousFatStandardSection[1] + "%", subcutaneousFatStandardSection[1], subcutaneousFatStandardSection[2] + "%", subcutaneousFatStandardSection[2]));
            //加入皮下脂肪标准列表（超标）
            list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_three), strings[2],
                    subcutaneousFatStandardSection[2] + "%", subcutaneousFatStandardSection[2], subcutaneousFatStandardSection[3] + "%", subcutaneousFatStandardSection[3]));
        }
        return list;
    }

    /**
     * Always computes its own section from sex, age and the given weight, so the user must be
     * non-null. It adds four entries labelled strings[1] to strings[4], so strings needs five
     * items and strings[0] is not read.
     */
    public List<ScheduleViewBean> getfatmass(Context context, List<ScheduleViewBean> list, User user, float weight, int weightUnit, String[] strings) throws Exception {
        //脂肪量标准
        float[] fatStandardSection = StandardHealthUtil.getInstance().getfatStandardSection(user.getSex(), TimeUtils.getAge(user.getBirthday()), weight);
        //加入脂肪量标准列表（肥胖体重）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_one), strings[1],
                fatStandardSection[0] + "", fatStandardSection[0], AllUnitUtils.getWeightKgToOther(weightUnit, fatStandardSection[1] + "", 1), fatStandardSection[1]));
        //加入脂肪量标准列表（轻度肥胖）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two), strings[2],
                AllUnitUtils.getWeightKgToOther(weightUnit, fatStandardSection[1] + "", 1), fatStandardSection[1], AllUnitUtils.getWeightKgToOther(weightUnit, fatStandardSection[2] + "", 1), fatStandardSection[2]));
        //加入脂肪量标准列表（中度肥胖）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_three), strings[3],
                AllUnitUtils.getWeightKgToOther(weightUnit, fatStandardSection[2] + "", 1), fatStandardSection[2], AllUnitUtils.getWeightKgToOther(weightUnit, fatStandardSection[3] + "", 1), fatStandardSection[3]));
        //加入脂肪量标准列表（重度肥胖）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_four), strings[4],
                AllUnitUtils.getWeightKgToOther(weightUnit, fatStandardSection[3] + "", 1), fatStandardSection[3], AllUnitUtils.getWeightKgToOther(weightUnit, fatStandardSection[4] + "", 1), fatStandardSection[4]));
        // Returns the list with four added ranges whose boundaries come from fatStandardSection
        // indices 0 to 4.
        return list;
    }

    /**
     * Always computes the section from sex and the given weight, with no override parameter, so
     * user must be non-null; three entries come from four boundaries.
     */
    public List<ScheduleViewBean> getmusclemass(Context context, List<ScheduleViewBean> list, User user, float weight, int weightUnit, String[] strings) {
        //肌肉量标准
        float[] muslceStandardSection = StandardHealthUtil.getInstance().getMuslceStandardSection(user.getSex(), weight);
        //加入肌肉量标准列表（不足）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_one), strings[0],
                muslceStandardSection[0] + "", muslceStandardSection[0], AllUnitUtils.getWeightKgToOther(weightUnit, muslceStandardSection[1] + "", 1), muslceStandardSection[1]));
        //加入肌肉量标准列表（正常）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two), strings[1],
                AllUnitUtils.getWeightKgToOther(weightUnit, muslceStandardSection[1] + "", 1), muslceStandardSection[1], AllUnitUtils.getWeightKgToOther(weightUnit, muslceStandardSection[2] + "", 1), muslceStandardSection[2]));
        //加入肌肉量标准列表（过剩）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two_deep), strings[2],
                AllUnitUtils.getWeightKgToOther(weightUnit, muslceStandardSection[2] + "", 1), muslceStandardSection[2], AllUnitUtils.getWeightKgToOther(weightUnit, muslceStandardSection[3] + "", 1), muslceStandardSection[3]));
        return list;
    }

    /**
     * Same pattern as getmusclemass, but using the protein standard; three entries, with bound
     * texts converted to weightUnit.
     */
    public List<ScheduleViewBean> getproteinmass(Context context, List<ScheduleViewBean> list, User user, float weight, int weightUnit, String[] strings) {
        //蛋白质标准
        float[] proteinStandardSection = StandardHealthUtil.getInstance().getProteinStandardSection(user.getSex(), weight);
        //加入蛋白质标准列表（不足）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_one), strings[0],
                proteinStandardSection[0] + "", proteinStandardSection[0], AllUnitUtils.getWeightKgToOther(weightUnit, proteinStandardSection[1] + "", 1), proteinStandardSection[1]));
        //加入蛋白质标准列表（正常）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two), strings[1],
                AllUnitUtils.getWeightKgToOther(weightUnit, proteinStandardSection[1] + "", 1), proteinStandardSection[1], AllUnitUtils.getWeightKgToOther(weightUnit, proteinStandardSection[2] + "", 1), proteinStandardSection[2]));
        //加入蛋白质标准列表（超重）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two_deep), strings[2],
                AllUnitUtils.getWeightKgToOther(weightUnit, proteinStandardSection[2] + "", 1), proteinStandardSection[2], AllUnitUtils.getWeightKgToOther(weightUnit, proteinStandardSection[3] + "", 1), proteinStandardSection[3]));
        return list;
    }

    /**
     * The user's height is converted to centimetres as text and parsed back to a float before the
     * lookup. The unit goes through Integer.parseInt here, so "1.0" throws NumberFormatException
     * where the weight builder's Float.valueOf accepts it.
     */
    public List<ScheduleViewBean> getLimbMuscleIndex(Context context, List<ScheduleViewBean> list, User user, String[] strings) {
        //四肢肌肉标准
        float[] muslceStandardSection = StandardHealthUtil.getInstance().getLimbMuscleIndex(user.getSex(), Float.parseFloat(AllUnitUtils.getHeightToCm(Integer.parseInt(user.getHeightUnit()), user.getHeight(), 1)));
        //加入四肢肌肉标准列表（不足）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_one), strings[0],
                muslceStandardSection[0] + "", muslceStandardSection[0], muslceStandardSection[1] + "", muslceStandardSection[1]));
        //加入四肢肌肉标准列表（正常）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two), strings[1],
                muslceStandardSection[1] + "", muslceStandardSection[1], muslceStandardSection[2] + "", muslceStandardSection[2]));
        //加入四肢肌肉标准列表（过剩）
        list.add(new ScheduleViewBean(context.getResources().getColor(R.color.user_data_weight_two_deep), strings[2],
                muslceStandardSection[2] + "", muslceStandardSection[2], muslceStandardSection[3] + "", muslceStandardSection[3]));
        // Returns the list with three added ranges; strings needs at least three labels.
        return list;
    }

    /**
     * 获取数值颜色
     *
     * @param value 比较值
     */
    public int getColor(Context context, Float value, List<ScheduleViewBean> list) {
        // Default colour, returned unchanged when the list is null, the value is null or the list
        // is empty.
        int color = context.getResources().getColor(R.color.blackTextColor);
        if (list == null) {
            return color;
        }
        if (value != null) {
            float data = value;
            // Expects entries in ascending order as the builders produce them; each entry is
            // tested in turn until one claims the value.
            for (int i = 0; i < list.size(); i++) {
                ScheduleViewBean scheduleViewBean = list.get(i);
                float min = scheduleViewBean.getValueMin();
                float max = scheduleViewBean.getValueMax();
                // Only the first entry catches values below the whole scale. With bounds
                // 10/20/30/40 and a value of 5, the first entry's colour is chosen.
                if (i == 0 && data < min) {
                    //第一次小于最小值
                    color = scheduleViewBean.getColor();
                    break;
                } else if (data >= min && data < max) {
                    color = scheduleViewBean.getColor();
                    break;
                } else {
                    // Otherwise this entry's colour is kept and the loop continues, so a value of
                    // 45 ends with the last entry's colour. NaN fails every comparison and also
                    // ends there.
                    color = scheduleViewBean.getColor();
                }
            }
        }
        return color;
    }

    /**
     * 获取展示状态
     *
     * @param value 比较值
     */
    public String getValue(Float value, List<ScheduleViewBean> list) {
        // Mirrors getColor but returns the entry's label; the empty default is returned for a null
        // list, a null value or an empty list.
        String params = "";
        if (list == null) {
            return params;
        }
        if (value != null) {
            float data = value;
            for (int i = 0; i < list.size(); i++) {
                ScheduleViewBean scheduleViewBean = list.get(i);
                float min = scheduleViewBean.getValueMin();
                float max = scheduleViewBean.getValueMax();
                // A value below the first entry's minimum takes the first label, e.g. 5 against
                // bounds 10/20/30/40.
                if (i == 0 && data < min) {
                    //第一次小于最小值
                    params = scheduleViewBean.getName();
                    break;
                } else if (data >= min && data < max) {
                    params = scheduleViewBean.getName();
                    break;
                } else {
                    // Keeps the latest label while scanning, so values above the top bound report
                    // the last entry's name.
                    params = scheduleViewBean.getName();
                }
            }
        }

        return params;
    }

    /**
     * 肥胖等级状态颜色
     *
     * @param value 肥胖等级
     */
    public int ObesitylevelsStatusColor(Context context, Integer value) {
        // Black text colour is the result only for a null level; every non-null level is
        // overwritten below.
        int color = context.getResources().getColor(R.color.blackTextColor);

        if(value==null){
            return  color;
        }
        // Levels 0, 2 and 4 share user_data_weight_one, 1 maps to weight_two and 3 to
        // weight_three.
        if (value == 0) {
            color = context.getResources().getColor(R.color.user_data_weight_one);
        } else if (value == 1) {
            color = context.getResources().getColor(R.color.user_data_weight_two);
        } else if (value == 2) {
            color = context.getResources().getColor(R.color.user_data_weight_one);
        } else if (value == 3) {
            color = context.getResources().getColor(R.color.user_data_weight_three);
        } else if (value == 4) {
            color = context.getResources().getColor(R.color.user_data_weight_one);
        } else {
            color = context.getResources().getColor(R.color.user_data_weight_four);
        }
        return color;
    }
}

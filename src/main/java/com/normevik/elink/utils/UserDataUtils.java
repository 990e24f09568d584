/*
 * Classifies body measurements into bands and converts weights between display units. Weight, BMI
 * and height each have a method that returns a new list of ascending thresholds, and a status
 * method that counts how many of those thresholds the value strictly exceeds, leaving out the top
 * one, to give a zero-based band index. Weight conversion goes through kilograms: otherUnitToKg
 * parses text in a unit chosen by a code from 0 to 6, and KgtoOtherUnit formats kilograms back
 * into the same codes, with two colon-splitting helpers for the two-part units. A heart-rate
 * threshold list and standard-weight tables by age and gender are also supplied. Callers reach
 * everything through one lazily created instance, and no method keeps state between calls.
 */
package com.normevik.elink.utils;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class UserDataUtils {
    /**
     * Holds the shared instance and stays null until the first getInstance call.
     */
    private static UserDataUtils mInstance;


    /**
     * Checks for null once without locking and again inside the class lock, so a thread that
     * waited on the lock sees the instance the earlier thread created instead of making a second
     * one.
     */
    public static UserDataUtils getInstance() {
        if (mInstance == null) {
            synchronized (UserDataUtils.class) {
                if (mInstance == null) {
                    mInstance = new UserDataUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private UserDataUtils() {

    }


    /**
     * 正常体重范围值
     *
     * @param unit 未使用
     * @return 体重分段阈值(kg)
     */
    public List<Float> getNormalWeightList(int unit) {
        // A new list is built on each call, so a caller may change it without affecting later
        // calls. The five values bound four bands: up to 50.4, up to 60.5, up to 76.3, and above
        // 76.3.
        List<Float> mList = new ArrayList<>();
        mList.add(0f);
        mList.add(50.4f);
        mList.add(60.5f);
        mList.add(76.3f);
        mList.add(200f);
        return mList;
    }

    /**
     * 得到当前体重信息
     *
     * @param unit
     * @param weight kg公斤
     * @return
     */
    public int getWeightStatus(int unit, float weight) {
        // The band is the number of thresholds the weight strictly exceeds, minus one, and the
        // last threshold, 200, is never compared. Example: 65 exceeds 0, 50.4 and 60.5 but not
        // 76.3, so the count is 3 and the result is 2. A weight equal to a threshold stays in the
        // lower band, so 50.4 gives 0, and anything above 76.3, even beyond 200, gives 3.
        List<Float> list = getNormalWeightList(unit);
        int weightStatus = -1;
        for (int i = 0; i < list.size() - 1; i++) {
            if (weight > list.get(i)) {
                weightStatus++;
            }
        }
        if (weightStatus > list.size() - 1) {
            weightStatus = list.size() - 1;
        }
        // A weight of zero or below exceeds nothing and leaves -1, which is raised here to band 0.
        if (weightStatus < 0) {
            weightStatus = 0;
        }
        return weightStatus;
    }


    /**
     * 正常BMI范围值
     *
     * @param unit 未使用
     * @return BMI分段阈值
     */
    public List<Float> getNormalBmiList(int unit) {
        // Thresholds 0, 18.5, 24 and 28 bound four bands, and the last value, 35, is never
        // compared by getBmiStatus.
        List<Float> mList = new ArrayList<>();
        mList.add(0f);
        mList.add(18.5f);
        mList.add(24f);
        mList.add(28f);
        mList.add(35f);
        return mList;
    }

    /**
     * 得到当前BMI信息
     *
     * @param unit
     * @param bmi
     * @return
     */
    public int getBmiStatus(int unit, float bmi) {
        // Counts the same way as getWeightStatus: a BMI of 22 exceeds 0 and 18.5 and gives 1,
        // exactly 24 also gives 1, and 30 exceeds all four compared values and gives 3.
        List<Float> list = getNormalBmiList(unit);
        int bmiStatus = -1;
        for (int i = 0; i < list.size() - 1; i++) {
            if (bmi > list.get(i)) {
                bmiStatus++;
            }
        }
        if (bmiStatus > list.size() - 1) {
            bmiStatus = list.size() - 1;
        }
        // Raises the -1 left by a BMI of zero or below to 0.
        if (bmiStatus < 0) {
            bmiStatus = 0;
        }
        return bmiStatus;
    }


    /**
     * 正常身高范围值
     *
     * @param unit 未使用
     * @return 身高分段阈值(cm)
     */
    public List<Float> getNormalHeightList(int unit) {
        List<Float> mList = new ArrayList<>();
        mList.add(50f);
        mList.add(100f);
        mList.add(150f);
        mList.add(170f);
        mList.add(180f);
        mList.add(190f);
        mList.add(200f);
        mList.add(300f);
        return mList;
    }

    /**
     * 得到当前身高信息
     *
     * @param unit
     * @param height cm
     * @return
     */
    public int getHeightStatus(int unit, float height) {
        // Compares against the first seven values only, so results run from 0 to 6. Example: 175
        // exceeds 50, 100, 150 and 170 but not 180, so the count is 4 and the result is 3. Any
        // height up to 100 lands in band 0, because heights at or below 50 are raised from -1.
        List<Float> list = getNormalHeightList(unit);
        int status = -1;
        for (int i = 0; i < list.size() - 1; i++) {
            if (height > list.get(i)) {
                status++;
            }
        }
        if (status > list.size() - 1) {
            status = list.size() - 1;
        }
        if (status < 0) {
            status = 0;
        }

        return status;
    }

    /**
     * 得到当前身高范围显示
     *
     * @param unit
     * @param mHeightUnit 目标身高单位
     * @return
     */
    public List<String> getNormalHeightShowList(int unit, int mHeightUnit) {
        // Returns one label per threshold in the same order as getNormalHeightList, so label i is
        // threshold i shown in the chosen unit.
        List<Float> list = getNormalHeightList(unit);
        List<String> list1= new ArrayList<>();

        for (float m :
                list) {
            // String.valueOf turns 50f into "50.0" before conversion; the first argument is fixed
            // at 0 and the last at 1 for every threshold, while mHeightUnit picks the target.
            list1.add(AllUnitUtils.getHeightToUnit(0, mHeightUnit, String.valueOf(m),1));
        }
        return list1;
    }


    /**
     * 得到心率区间
     *
     * @param age 年龄,最大心率为220-年龄
     * @return
     */
    public List<Float> getNormalHeartRateList(int age) {
        // Zone edges are fractions of 220 minus age. Example: age 30 gives 190, so the list is 0,
        // then about 95, 114, 133, 152 and 171, then 380, since the last entry is twice the
        // maximum. An age of 220 or more makes the maximum zero or negative, so every entry after
        // the first is then zero or below.
        List<Float> mList = new ArrayList<>();
        mList.add(0f);
        float headMax = 220 - age;
        mList.add(0.5f * headMax);
        mList.add(0.6f * headMax);
        mList.add(0.7f * headMax);
        mList.add(0.8f * headMax);
        mList.add(0.9f * headMax);
        mList.add(2f * headMax);
        return mList;
    }

    /**
     * 其他单位转w公斤
     *
     * @param type kg ,斤 ,lb:oz ,oz ,st:lb ,g,lb,其他
     * @param data
     * @return kg
     */
    public float otherUnitToKg(int type, String data) {
        // The type codes match KgtoOtherUnit and UserDataWeightUnitUtils.getWeightUnitStr: 0 kg, 1
        // 斤, 2 lb:oz, 3 oz, 4 st:lb, 5 g, 6 lb. Text that is not a number makes the float parsing
        // throw NumberFormatException, a null string throws NullPointerException, and unknown
        // codes return 0.
        switch (type) {
            case 0:
                return Float.parseFloat(data);
            case 1:
                // Dividing by two turns 斤 into kilograms, so "130" gives 65.
                return Float.parseFloat(data) / 2F;
            case 2:
                // Two-part text such as "10:4" goes to addString, and text without a colon yields
                // 0.
                return addString(data);
            case 3:
                return UnitUtils.gToKG(UnitUtils.ozToG(Float.valueOf(data)));
            case 4:
                return addString2(data);
            case 5:
                return UnitUtils.gToKG(Float.parseFloat(data));
            case 6:
                // Pounds reach kilograms through ounces and grams, the same chain that addString
                // uses.
                return UnitUtils.gToKG(UnitUtils.ozToG(UnitUtils.lbToOz(Float.parseFloat(data))));
            default:
                return 0F;
        }
    }

    /**
     * Formats kilograms in the unit chosen by type, using the same codes as otherUnitToKg.
     * Branches 0, 1 and 6 round to one decimal by scaling by ten, rounding and dividing by 10f, so
     * 65.34 kg becomes round(653.4) = 653 and then "65.3". Unknown codes return "0.0".
     */
    public String KgtoOtherUnit(int type, float mWeight) {
        switch (type) {
            case 0:// kg

                return Math.round(mWeight * 10f) / 10f + "";
            case 1:// 斤
                // The kilograms are doubled before rounding: 65.34 kg gives round(1306.8) = 1307,
                // shown as "130.7".
                return Math.round(mWeight * 2 * 10f) / 10f + "";
            case 2:// lb:oz
                // ozToLb returns an array whose index 0 is shown as pounds and whose index 1 is
                // shown as ounces.
                float[] data = UnitUtils.ozToLb(UnitUtils.gToOz(UnitUtils.kgToG(mWeight)));
                // Whole pounds, then the ounces rounded to one decimal, for example 3.94 oz gives
                // round(39.4) = 39, and 39 / 10f = 3.9.
                return Math.round(data[0] * 10f) / 10 + ":" + Math.round(data[1] * 10f) / 10f;
            case 3:// oz
                // Multiplying and dividing by 10f cancel before Math.round, so this rounds to a
                // whole number of ounces and the text has no decimal point.
                return Math.round(UnitUtils.gToOz(UnitUtils.kgToG(mWeight)) * 10f / 10f) + "";
            case 4:// st:lb

                // ozToLbLb gives one pound value, which LbToSt splits into two parts. As in case
                // 2, the first part goes through integer division and the second keeps one
                // decimal.
                float[] data4 = UnitUtils.LbToSt(UnitUtils.ozToLbLb(UnitUtils.gToOz(UnitUtils.kgToG(mWeight))));
                return Math.round(data4[0] * 10f) / 10 + ":" + Math.round(data4[1] * 10f) / 10f;
            case 5:// g
                // Grams are not rounded, so the text is whatever kgToG returns.
                return UnitUtils.kgToG(mWeight) + "";
            case 6:// lb

                // Uses the same pound conversion as the st:lb branch and shows it to one decimal.
                return Math.round(UnitUtils.ozToLbLb(UnitUtils.gToOz(UnitUtils.kgToG(mWeight))) * 10f) / 10f + "";

            default:
                return "0.0";
        }
    }

    /**
     * lb:oz 转kg
     *
     * @param data
     * @return
     */
    private float addString(String data) {
        // String.split never returns null and drops trailing empty parts, so "10:" and "10" both
        // give one part and return 0. Only the first two parts are read, so "1:2:3" is taken as 1
        // lb 2 oz.
        String[] mCutStr = data.split(":");
        if (mCutStr == null || mCutStr.length <= 1) {
            return 0;
        }
        // Pounds become ounces before the ounce part is added, so "10:4" is 10 lb in ounces plus
        // 4. The sum then goes through grams to kilograms, and a non-numeric part throws
        // NumberFormatException.
        float f = UnitUtils.lbToOz(Float.parseFloat(mCutStr[0])) + Float.parseFloat(mCutStr[1]);
        return UnitUtils.gToKG(UnitUtils.ozToG(f));
    }

    /**
     * st:lb 转kg
     *
     * @param data
     * @return
     */
    private float addString2(String data) {
        // Unlike addString, the whole st:lb text goes to UnitUtil.sttolb with no length check
        // here, and its pound result follows the same chain through ounces and grams to kilograms.
        return UnitUtils.gToKG(UnitUtils.ozToG(UnitUtils.lbToOz(UnitUtil.sttolb(data))));

    }


    /**
     * 获得对应性别和年龄的标准体重
     *
     * @param age    年龄
     * @param gender 0 女; 1 男 ;
     * @return
     */
    public float[] getWeightStandardBoby(int age, int gender) {


        // Any gender other than 1, including unexpected values, takes the second table. Each age
        // from 0 to 60 maps to a new array of seven values that rise from left to right, so a
        // caller may change it freely.
        if (gender == 1) {
            switch (age) {
                case 0:
                    return new float[]{2.1f, 2.5f, 2.9f, 3.3f, 3.9f, 4.4f, 5.0f};
                case 1:
                    return new float[]{2.9f, 3.4f, 3.9f, 4.5f, 5.1f, 5.8f, 6.6f};
                case 2:
                    return new float[]{3.8f, 4.3f, 4.9f, 5.6f, 6.3f, 7.1f, 8.0f};
                case 3:
                    return new float[]{4.4f, 5.0f, 5.7f, 6.4f, 7.2f, 8.0f, 9.0f};
                case 4:
                    return new float[]{4.9f, 5.6f, 6.2f, 7.0f, 7.8f, 8.7f, 9.7f};
                case 5:
                    return new float[]{5.3f, 6.0f, 6.7f, 7.5f, 8.4f, 9.3f, 10.4f};
                case 6:
                    return new float[]{5.7f, 6.4f, 7.1f, 7.9f, 8.8f, 9.8f, 10.9f};
                case 7:
                    return new float[]{5.9f, 6.7f, 7.4f, 8.3f, 9.2f, 10.3f, 11.4f};
                case 8:
                    return new float[]{6.2f, 6.9f, 7.7f, 8.6f, 9.6f, 10.7f, 11.9f};
                case 9:
                    return new float[]{6.4f, 7.1f, 8.0f, 8.9f, 9.9f, 11.0f, 12.3f};

                case 10:
                    return new float[]{6.6f, 7.4f, 8.2f, 9.2f, 10.2f, 11.4f, 12.7f};
                case 11:
                    return new float[]{6.8f, 7.6f, 8.4f, 9.4f, 10.5f, 11.7f, 13.0f};
                case 12:
                    return new float[]{6.9f, 7.7f, 8.6f, 9.6f, 10.8f, 12.0f, 13.3f};
                case 13:
                    return new float[]{7.1f, 7.9f, 8.8f, 9.9f, 11.0f, 12.3f, 13.7f};
                case 14:
                    return new float[]{7.2f, 8.1f, 9.0f, 10.1f, 11.3f, 12.6f, 14.0f};

                case 15:
                    return new float[]{7.4f, 8.3f, 9.2f, 10.3f, 11.5f, 12.8f, 14.3f};
                case 16:
                    return new float[]{7.5f, 8.4f, 9.4f, 10.5f, 11.7f, 13.1f, 14.6f};
                case 17:
                    return new float[]{7.7f, 8.6f, 9.6f, 10.7f, 12.0f, 13.4f, 14.9f};
                case 18:
                    return new float[]{7.8f, 8.8f, 9.8f, 10.9f, 12.2f, 13.7f, 15.3f};
                case 19:
                    return new float[]{8.0f, 8.9f, 10.0f, 11.1f, 12.5f, 13.9f, 15.6f};

                case 20:
                    return new float[]{8.1f, 9.1f, 10.1f, 11.3f, 12.7f, 14.2f, 15.9f};
                case 21:
                    return new float[]{8.2f, 9.2f, 10.3f, 11.5f, 12.9f, 14.5f, 16.2f};
                case 22:
                    return new float[]{8.4f, 9.4f, 10.5f, 11.8f, 13.2f, 14.7f, 16.5f};
                case 23:
                    return new float[]{8.5f, 9.5f, 10.7f, 12.0f, 13.4f, 15.0f, 16.8f};
                case 24:
                    return new float[]{8.6f, 9.7f, 10.8f, 12.2f, 13.6f, 15.3f, 17.1f};

                case 25:
                    return new float[]{8.8f, 9.8f, 11.0f, 12.4f, 13.9f, 15.5f, 17.5f};
                case 26:
                    return new float[]{8.9f, 10.0f, 11.2f, 12.5f, 14.1f, 15.8f, 17.8f};
                case 27:
                    return new float[]{9.0f, 10.1f, 11.3f, 12.7f, 14.3f, 16.1f, 18.1f};
                case 28:
                    return new float[]{9.1f, 10.2f, 11.5f, 12.9f, 14.5f, 16.3f, 18.4f};
                case 29:
                    return new float[]{9.2f, 10.4f, 11.7f, 13.1f, 14.8f, 16.6f, 18.7f};

                case 30:
                    return new float[]{9.4f, 10.5f, 11.8f, 13.3f, 15.0f, 16.9f, 19.0f};
                case 31:
                    return new float[]{9.5f, 10.7f, 12.0f, 13.5f, 15.2f, 17.1f, 19.3f};
                case 32:
                    return new float[]{9.6f, 10.8f, 12.1f, 13.7f, 15.4f, 17.4f, 19.6f};
                case 33:
                    return new float[]{9.7f, 10.9f, 12.3f, 13.8f, 15.6f, 17.6f, 19.9f};
                case 34:
                    return new float[]{9.8f, 11.0f, 12.4f, 14.0f, 15.8f, 17.8f, 20.2f};

                case 35:
                    return new float[]{9.9f, 11.2f, 12.6f, 14.2f, 16.0f, 18.1f, 20.4f};
                case 36:
                    return new float[]{10.0f, 11.3f, 12.7f, 14.3f, 16.2f, 18.3f, 20.7f};
                case 37:
                    return new float[]{10.1f, 11.4f, 12.9f, 14.5f, 16.4f, 18.6f, 21.0f};
                case 38:
                    return new float[]{10.2f, 11.5f, 13.0f, 14.7f, 16.6f, 18.8f, 21.3f};
                case 39:
                    return new float[]{10.3f, 11.6f, 13.1f, 14.8f, 16.8f, 19.0f, 21.6f};

                case 40:
                    return new float[]{10.4f, 11.8f, 13.3f, 15.0f, 17.0f, 19.3f, 21.9f};
                case 41:
                    return new float[]{10.5f, 11.9f, 13.4f, 15.2f, 17.2f, 19.5f, 22.1f};
                case 42:
                    return new float[]{10.6f, 12.0f, 13.6f, 15.3f, 17.4f, 19.7f, 22.4f};
                case 43:
                    return new float[]{10.7f, 12.1f, 13.7f, 15.5f, 17.6f, 20.0f, 22.7f};
                case 44:
                    return new float[]{10.8f, 12.2f, 13.8f, 15.7f, 17.8f, 20.2f, 23.0f};
                case 45:
                    return new float[]{10.9f, 12.4f, 14.0f, 15.8f, 18.0f, 20.5f, 23.3f};
                case 46:
                    return new float[]{11.0f, 12.5f, 14.1f, 16.0f, 18.2f, 20.7f, 23.6f};
                case 47:
                    return new float[]{11.1f, 12.6f, 14.3f, 16.2f, 18.4f, 20.9f, 23.9f};
                case 48:
                    return new float[]{11.2f, 12.7f, 14.4f, 16.3f, 18.6f, 21.2f, 24.2f};
                case 49:
                    return new float[]{11.3f, 12.8f, 14.5f, 16.5f, 18.8f, 21.4f, 24.5f};

                case 50:
                    return new float[]{11.4f, 12.9f, 14.7f, 16.7f, 19.0f, 21.7f, 24.8f};
                case 51:
                    return new float[]{11.5f, 13.1f, 14.8f, 16.8f, 19.2f, 21.9f, 25.1f};
                case 52:
                    return new float[]{11.6f, 13.2f, 15.0f, 17.0f, 19.4f, 22.2f, 25.4f};
                case 53:
                    return new float[]{11.7f, 13.3f, 15.1f, 17.2f, 19.6f, 22.4f, 25.7f};
                case 54:
                    return new float[]{11.8f, 13.4f, 15.2f, 17.3f, 19.8f, 22.7f, 26.0f};
                case 55:
                    return new float[]{11.9f, 13.5f, 15.4f, 17.5f, 20.0f, 22.9f, 26.3f};
                case 56:
                    return new float[]{12.0f, 13.6f, 15.5f, 17.7f, 20.2f, 23.2f, 26.6f};
                case 57:
                    return new float[]{12.1f, 13.7f, 15.6f, 17.8f, 20.4f, 23.4f, 26.9f};
                case 58:
                    return new float[]{12.2f, 13.8f, 15.8f, 18.0f, 20.6f, 23.7f, 27.2f};
                case 59:
                    return new float[]{12.3f, 14.0f, 15.9f, 18.2f, 20.8f, 23.9f, 27.6f};
                case 60:
                    return new float[]{12.4f, 14.1f, 16.0f, 18.3f, 21.0f, 24.2f, 27.9f};
                // Ages outside 0 to 60, negatives included, fall back to the age 0 row.
                default:
                    return new float[]{2.1f, 2.5f, 2.9f, 3.3f, 3.9f, 4.4f, 5.0f};
            }
        } else {
            switch (age) {
                case 0:
                    return new float[]{2.0f, 2.4f, 2.8f, 3.2f, 3.7f, 4.2f, 4.8f};
                case 1:
                    return new float[]{2.7f, 3.2f, 3.6f, 4.2f, 4.8f, 5.5f, 6.2f};
                case 2:
                    return new float[]{3.4f, 3.9f, 4.5f, 5.1f, 5.8f, 6.6f, 7.5f};
                case 3:
                    return new float[]{4.0f, 4.5f, 5.2f, 5.8f, 6.6f, 7.5f, 8.5f};
                case 4:
                    return new float[]{4.4f, 5.0f, 5.7f, 6.4f, 7.3f, 8.2f, 9.3f};
                case 5:
                    return new float[]{4.8f, 5.4f, 6.1f, 6.9f, 7.8f, 8.8f, 10.0f};
                case 6:
                    return new float[]{5.1f, 5.7f, 6.5f, 7.3f, 8.2f, 9.3f, 10.6f};
                case 7:
                    return new float[]{5.3f, 6.0f, 6.8f, 7.6f, 8.6f, 9.8f, 11.1f};
                case 8:
                    return new float[]{5.6f, 6.3f, 7.0f, 7.9f, 9.0f, 10.2f, 11.6f};
                case 9:
                    return new float[]{5.8f, 6.5f, 7.3f, 8.2f, 9.3f, 10.5f, 12.0f};

                case 10:
                    return new float[]{5.9f, 6.7f, 7.5f, 8.5f, 9.6f, 10.9f, 12.4f};
                case 11:
                    return new float[]{6.1f, 6.9f, 7.7f, 8.7f, 9.9f, 11.2f, 12.8f};
                case 12:
                    return new float[]{6.3f, 7.0f, 7.9f, 8.9f, 10.1f, 11.5f, 13.1f};
                case 13:
                    return new float[]{6.4f, 7.2f, 8.1f, 9.2f, 10.4f, 11.8f, 13.5f};
                case 14:
                    return new float[]{6.6f, 7.4f, 8.3f, 9.4f, 10.6f, 12.1f, 13.8f};

                case 15:
                    return new float[]{6.7f, 7.6f, 8.5f, 9.6f, 10.9f, 12.4f, 14.1f};
                case 16:
                    return new float[]{6.9f, 7.7f, 8.7f, 9.8f, 11.1f, 12.6f, 14.5f};
                case 17:
                    return new float[]{7.0f, 7.9f, 8.9f, 10.0f, 11.4f, 12.9f, 14.8f};
                case 18:
                    return new float[]{7.2f, 8.1f, 9.1f, 10.2f, 11.6f, 13.2f, 15.1f};
                case 19:
                    return new float[]{7.3f, 8.2f, 9.2f, 10.4f, 11.8f, 13.5f, 15.4f};

                case 20:
                    return new float[]{7.5f, 8.4f, 9.4f, 10.6f, 12.1f, 13.7f, 15.7f};
                case 21:
                    return new float[]{7.6f, 8.6f, 9.6f, 10.9f, 12.3f, 14.0f, 16.0f};
                case 22:
                    return new float[]{7.8f, 8.7f, 9.8f, 11.1f, 12.5f, 14.3f, 16.4f};
                case 23:
                    return new float[]{7.9f, 8.9f, 10.0f, 11.3f, 12.8f, 14.6f, 16.7f};
                case 24:
                    return new float[]{8.1f, 9.0f, 10.2f, 11.5f, 13.0f, 14.8f, 17.0f};

                case 25:
                    return new float[]{8.2f, 9.2f, 10.3f, 11.7f, 13.3f, 15.1f, 17.3f};
                case 26:
                    return new float[]{8.4f, 9.4f, 10.5f, 11.9f, 13.5f, 15.4f, 17.7f};
                case 27:
                    return new float[]{8.5f, 9.5f, 10.7f, 12.1f, 13.7f, 15.7f, 18.0f};
                case 28:
                    return new float[]{8.6f, 9.7f, 10.9f, 12.3f, 14.0f, 16.0f, 18.3f};
                case 29:
                    return new float[]{8.8f, 9.8f, 11.1f, 12.5f, 14.2f, 16.2f, 18.7f};

                case 30:
                    return new float[]{8.9f, 10.0f, 11.2f, 12.7f, 14.4f, 16.5f, 19.0f};
                case 31:
                    return new float[]{9.0f, 10.1f, 11.4f, 12.9f, 14.7f, 16.8f, 19.3f};
                case 32:
                    return new float[]{9.1f, 10.3f, 11.6f, 13.1f, 14.9f, 17.1f, 19.6f};
                case 33:
                    return new float[]{9.3f, 10.4f, 11.7f, 13.3f, 15.1f, 17.3f, 20.0f};
                case 34:
                    return new float[]{9.4f, 10.5f, 11.9f, 13.5f, 15.4f, 17.6f, 20.3f};

                case 35:
                    return new float[]{9.5f, 10.7f, 12.0f, 13.7f, 15.6f, 17.9f, 20.6f};
                case 36:
                    return new float[]{9.6f, 10.8f, 12.2f, 13.9f, 15.8f, 18.1f, 20.9f};
                case 37:
                    return new float[]{9.7f, 10.9f, 12.4f, 14.0f, 16.0f, 18.4f, 21.3f};
                case 38:
                    return new float[]{9.8f, 11.1f, 12.5f, 14.2f, 16.3f, 18.7f, 21.6f};
                case 39:
                    return new float[]{9.9f, 11.2f, 12.7f, 14.4f, 16.5f, 19.0f, 22.0f};

                case 40:
                    return new float[]{10.1f, 11.3f, 12.8f, 14.6f, 16.7f, 19.2f, 22.3f};
                case 41:
                    return new float[]{10.2f, 11.5f, 13.0f, 14.8f, 16.9f, 19.5f, 22.7f};
                case 42:
                    return new float[]{10.3f, 11.6f, 13.1f, 15.0f, 17.2f, 19.8f, 23.0f};
                case 43:
                    return new float[]{10.4f, 11.7f, 13.3f, 15.2f, 17.4f, 20.1f, 23.4f};
                case 44:
                    return new float[]{10.5f, 11.8f, 13.4f, 15.3f, 17.6f, 20.4f, 23.7f};
                case 45:
                    return new float[]{10.6f, 12.0f, 13.6f, 15.5f, 17.8f, 20.7f, 24.1f};
                case 46:
                    return new float[]{10.7f, 12.1f, 13.7f, 15.7f, 18.1f, 20.9f, 24.5f};
                case 47:
                    return new float[]{10.8f, 12.2f, 13.9f, 15.9f, 18.3f, 21.2f, 24.8f};
                case 48:
                    return new float[]{10.9f, 12.3f, 14.0f, 16.1f, 18.5f, 21.5f, 25.2f};
                case 49:
                    return new float[]{11.0f, 12.4f, 14.2f, 16.3f, 18.8f, 21.8f, 25.5f};

                case 50:
                    return new float[]{11.1f, 12.6f, 14.3f, 16.4f, 19.0f, 22.1f, 25.9f};
                case 51:
                    return new float[]{11.2f, 12.7f, 14.5f, 16.6f, 19.2f, 22.4f, 26.3f};
                case 52:
                    return new float[]{11.3f, 12.8f, 14.6f, 16.8f, 19.4f, 22.6f, 26.6f};
                case 53:
                    return new float[]{11.4f, 12.9f, 14.8f, 17.0f, 19.7f, 22.9f, 27.0f};
                case 54:
                    return new float[]{11.5f, 13.0f, 14.9f, 17.2f, 19.9f, 23.2f, 27.4f};
                case 55:
                    return new float[]{11.6f, 13.2f, 15.1f, 17.3f, 20.1f, 23.5f, 27.7f};
                case 56:
                    return new float[]{11.7f, 13.3f, 15.2f, 17.5f, 20.3f, 23.8f, 28.1f};
                case 57:
                    return new float[]{11.8f, 13.4f, 15.3f, 17.7f, 20.6f, 24.1f, 28.5f};
                case 58:
                    return new float[]{11.9f, 13.5f, 15.5f, 17.9f, 20.8f, 24.4f, 28.8f};
                case 59:
                    return new float[]{12.0f, 13.6f, 15.6f, 18.0f, 21.0f, 24.6f, 29.2f};
                case 60:
                    return new float[]{12.1f, 13.7f, 15.8f, 18.2f, 21.2f, 24.9f, 29.5f};
                // Ages outside 0 to 60 return the same seven values as the gender 1 fallback, from
                // 2.1 up to 5.0.
                default:
                    return new float[]{2.1f, 2.5f, 2.9f, 3.3f, 3.9f, 4.4f, 5.0f};
            }
        }


    }
}

/*
 * Static helpers that convert, format and compare baby weights and heights across integer unit
 * codes: weight 0 kg, 1 斤, 2 lb:oz, 3 oz, 4 st:lb, 5 g, 6 lb; height 0 cm, 1 inch, 2 foot. A
 * cross-unit conversion first brings the input to a common base through the gram or centimetre
 * helpers of UnitUtils, then converts it to the target and formats it with Locale.US and a
 * caller-given decimal count. Compound values are strings split on a colon for lb:oz and st:lb,
 * and on the ′ and ″ marks for feet and inches, and the parsing and building methods here pair up
 * around those separators. It also computes BMI, rounds values, reads a device's supported units
 * from JSON and maps unit codes to labels.
 */
package com.normevik.modulebabyscale.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.UnitUtils;

import java.util.List;
import java.util.Locale;

public class BabyUnitUtils {
    private static final int HOLD_DECIMAL = 2;
    public static final int HOLD_DECIMAL_ADD = 1;
    /**
     * Returned instead of a number when the input string is empty; getHeightToUnit also returns it
     * when it receives this value as input.
     */
    public static final String NO_DATA = "-1";
    /**
     * 英寸分割符
     */
    private static final String INCH_SPLIT_ONE = "′";
    private static final String INCH_SPLIT_TWO = "″";
    /**
     * 磅分割符
     */
    private static final String LB_SPLIT = ":";

    /**
     * Parses weightStr in nowUnit, converts it to grams, then converts it to weightUnit and
     * formats it with baby_bmi decimal places. Empty input gives NO_DATA, and equal units return
     * the input untouched, without reformatting. A nowUnit outside 0–6 leaves the weight at 0. A
     * non-numeric string throws NumberFormatException from Float.valueOf.
     */
    public static String getWeightToUnit(int nowUnit, int weightUnit, String weightStr, int baby_bmi) {
        if (TextUtils.isEmpty(weightStr)) {
            return NO_DATA;
        }
        if (nowUnit == weightUnit) {
            return weightStr;
        }
        float weight = 0;
        switch (nowUnit) {

            case 0: // kg
                weight = UnitUtils.kgToG(Float.valueOf(weightStr));
                break;
            case 1: // 斤
                weight = UnitUtils.fgToG(Float.valueOf(weightStr));
                break;
            case 2: // lb:oz
                weight = babyWeightLbToG(weightStr);
                break;
            case 3: // oz
                weight = UnitUtils.ozToG(Float.valueOf(weightStr));
                break;
            case 4: // st:lb
                weight = babyWeightStToG(weightStr);
                break;
            case 5: // g
                weight = Float.valueOf(weightStr);
                break;
            case 6: // lb
                weight = UnitUtils.ozToG(UnitUtils.lbToOz(Float.valueOf(weightStr)));
                break;
        }
        // Targets 2 and 4 return at once as compound colon strings. Target 5 keeps grams. An
        // unknown target becomes -1, formatted for example as "-1.00" with two decimals.
        switch (weightUnit) {
            case 0:
                weight = UnitUtils.gToKG(weight);
                break;
            case 1:
                weight = UnitUtils.gToFG(weight);
                break;
            case 2:
                return babyWeightOzToLb(UnitUtils.gToOz(weight), baby_bmi);
            case 3:
                weight = UnitUtils.gToOz(weight);

                break;
            case 4:
                return babyWeightLbToSt(UnitUtils.ozToLbLb(UnitUtils.gToOz(weight)), baby_bmi);
            case 5:

                break;
            case 6:
                weight = UnitUtils.ozToLbLb(UnitUtils.gToOz(weight));
                break;
            default:
                weight = -1;
                break;
        }
        // baby_bmi is the decimal count: 1 builds the pattern "%.1f", so 3.456 becomes "3.5".
        // Locale.US keeps a point as the decimal separator.
        String bmiStr = ("%." + baby_bmi + "f");
        return String.format(Locale.US, bmiStr, weight);
    }

    /**
     * Takes the same two-step path as getWeightToUnit, with centimetres as the common base. Foot
     * input must carry the ′ and ″ marks, because babyHeightFeetToFeet leaves both parts at 0
     * otherwise.
     */
    public static String getHeightToUnit(int nowUnit, int heightUnit, String heightStr, int baby_bmi) {
        if (TextUtils.isEmpty(heightStr) || NO_DATA.equals(heightStr)) {
            return NO_DATA;
        }
        if (nowUnit == heightUnit) {
            return heightStr;
        }
        float height = 0;
        switch (nowUnit) {
            case 0: // cm
                height = Float.valueOf(heightStr);
                break;
            case 1: // inch
                height = UnitUtils.inchToCm(Float.valueOf(heightStr));
                break;
            case 2: // foot
                float[] rt = babyHeightFeetToFeet(heightStr);
                height = UnitUtils.inchToCm(UnitUtils.feetToInch(rt[0]) +
                        rt[1]);
                break;
        }
        switch (heightUnit) {
            case 0:
                break;
            case 1:
                height = UnitUtils.cmToInch(height);
                break;
            case 2:
                // Returns a compound feet string such as 2′3.5″ instead of a plain number.
                return babyHeightInchToFeet(UnitUtils.cmToInch(height), baby_bmi);
            default:
                height = -1;
                break;
        }

        String bmiStr = ("%." + baby_bmi + "f");
        return String.format(Locale.US, bmiStr, height);
    }

    /**
     * 特殊体重转换成体重KG单位
     */
    public static float getWeightToKg(int unit, String weight, int baby_bmi) {
        // Converts the input to kilograms, then rounds the result to baby_bmi decimals by
        // formatting it and parsing it back. Unit 4 and unknown units keep -1, which is still
        // returned after rounding. Unit 6 expects a plain pound number, while unit 2 expects an
        // lb:oz string.
        if (TextUtils.isEmpty(weight)) {
            return -1;
        }
        float bmi = -1;
        switch (unit) {
            case 5:
                bmi = UnitUtils.gToKG(Float.valueOf(weight));
                break;
            case 0:
                bmi = Float.valueOf(weight);
                break;

            case 1:
                bmi = UnitUtils.fgToKG(Float.valueOf(weight));
                break;
            case 6:
                bmi = UnitUtils.gToKG(babyWeightLbToG(Float.valueOf(weight)));
                break;
            case 3:
                bmi = babyWeightOzToKG(Float.valueOf(weight));
                break;
            case 2:
                bmi = UnitUtils.gToKG(babyWeightLbToG(weight));
                break;
            case 4:
                break;
        }

        String bmiStr = ("%." + baby_bmi + "f");
        return Float.valueOf(String.format(Locale.US, bmiStr, bmi));
    }

    /**
     * 得到体重
     */
    public static String babyWeightToUnit(int unit, float weight, int baby_bmi) {
        String str = "";
        String bmiStr = ("%." + baby_bmi + "f");
        // The sign is dropped, and the weight is taken to be in the target unit already, except
        // that unit 2 expects ounces and unit 4 expects pounds. Units 1 and 5 and unknown codes
        // return an empty string.
        weight = java.lang.Math.abs(weight);
        switch (unit) {
            case 0:
                str = String.format(Locale.US, bmiStr, weight);
                break;
            case 6:
                str = String.format(Locale.US, bmiStr, weight);
                break;
            case 3:
                str = String.format(Locale.US, bmiStr, weight);
                break;
            case 2:
                str = babyWeightOzToLb(weight, baby_bmi);
                break;
            case 4:
                str = babyWeightLbToSt(weight, baby_bmi);
                break;
        }
        return str;
    }

    /**
     * Parses an lb:oz string such as "7:4" into 7 lb and 4 oz, then converts the total to grams. A
     * plain number counts as whole pounds.
     */
    public static float babyWeightLbToG(String lb) {
        float[] fs = babyWeightLbToLb(lb);
        return babyWeightLbToG(fs[0], fs[1]);
    }

    /**
     * Splits st:lb, turns the stones into pounds, adds the pound part and converts the sum to
     * grams through the single-value pound overload.
     */
    public static float babyWeightStToG(String st) {
        float[] fs = babyWeightStToSt(st);
        return babyWeightLbToG(UnitUtils.stToLb(fs[0]) + fs[1]);
    }

    public static float babyWeightLbToG(float lb) {
        return UnitUtils.ozToG(UnitUtils.lbToOz(lb));
    }

    public static float babyWeightLbToG(float lb, float oz) {
        return UnitUtils.ozToG(UnitUtils.lbToOz(lb) + oz);
    }

    public static float babyWeightLbToOz(String lb) {
        float[] fs = babyWeightLbToLb(lb);
        return UnitUtils.lbToOz(fs[0]) + fs[1];
    }

    public static float babyWeightOzToKG(float oz) {
        return UnitUtils.gToKG(UnitUtils.ozToG(oz));
    }

    /**
     * Splits the ounces with UnitUtils.ozToLb. The first element is truncated to an int and the
     * second is formatted, so one decimal gives a string like "7:4.0".
     */
    public static String babyWeightOzToLb(float oz, int baby_bmi) {
        float[] lb = UnitUtils.ozToLb(oz);
        String bmiStr = ("%." + baby_bmi + "f");
        String str = String.format(Locale.US, bmiStr, lb[1]);
        return (int) lb[0] + LB_SPLIT + str;
    }

    /**
     * Uses the same layout as babyWeightOzToLb, but splits pounds into stones and pounds and joins
     * them with the same colon.
     */
    public static String babyWeightLbToSt(float lb, int baby_bmi) {
        float[] st = UnitUtils.LbToSt(lb);
        String bmiStr = ("%." + baby_bmi + "f");
        String str = String.format(Locale.US, bmiStr, st[1]);
        return (int) st[0] + LB_SPLIT + str;
    }

    /**
     * 返回磅的lb数值和oz数值
     */
    public static float[] babyWeightLbToLb(String lb) {
        float[] lbReturn = new float[2];
        float lb1;
        float lb2;
        String[] str;
        // Without the colon the whole value becomes the first part and the second part is 0, so
        // "7" reads as [7, 0] and "7:4" as [7, 4].
        if (lb.contains(LB_SPLIT)) {
            str = lb.split(LB_SPLIT);
            lb1 = Float.valueOf(str[0]);
            lb2 = Float.valueOf(str[1]);
        } else {
            lb1 = Float.valueOf(lb);
            lb2 = 0;
        }

        lbReturn[0] = lb1;
        lbReturn[1] = lb2;
        return lbReturn;
    }

    /**
     * 返回英石的st数值和lb数值
     */
    public static float[] babyWeightStToSt(String st) {
        float[] lbReturn = new float[2];
        float lb1;
        float lb2;
        String[] str;
        // Uses the same split rule as babyWeightLbToLb: "2:3" gives 2 st and 3 lb.
        if (st.contains(LB_SPLIT)) {
            str = st.split(LB_SPLIT);
            lb1 = Float.valueOf(str[0]);
            lb2 = Float.valueOf(str[1]);
        } else {
            lb1 = Float.valueOf(st);
            lb2 = 0;
        }

        lbReturn[0] = lb1;
        lbReturn[1] = lb2;
        return lbReturn;
    }

    /**
     * 体重变化
     */
    public static float babyWeightVary(String last, String now, int unit) {
        float result = 0;
        float last1;
        float now1;
        // Returns now minus last in the display unit. lb:oz strings are compared in ounces, so
        // going from "7:4" to "7:10" yields 6. Units 1, 4 and 5 and unknown codes return 0.
        switch (unit) {
            case 0:
            case 6:
                now1 = Float.valueOf(now);
                last1 = Float.valueOf(last);
                result = now1 - last1;
                break;
            case 2:
                last1 = babyWeightLbToOz(last);
                now1 = babyWeightLbToOz(now);
                result = now1 - last1;
                break;
            case 3:
                now1 = Float.valueOf(now);
                last1 = Float.valueOf(last);
                result = now1 - last1;
                break;
        }
        return result;
    }

    /**
     * 体重变化
     */
    public static float babyWeightVary(String last, String now, int nowUnit, int unit, int nowBmi, int lastBmi) {
        // last is read in nowUnit and now is read in unit, each through AllUnitUtils.getWeightToG.
        // Their difference is then expressed in unit, with unit 2 reported in ounces. Any other
        // unit returns 0.
        float lastWeight = AllUnitUtils.getWeightToG(nowUnit, last, nowBmi);
        float weightNow = AllUnitUtils.getWeightToG(unit, now, lastBmi) - lastWeight;
        switch (unit) {
            case 0:
                return UnitUtils.gToKG(weightNow);
            case 6:
                return UnitUtils.ozToLbLb(UnitUtils.gToOz(weightNow));
            case 3:
                return UnitUtils.gToOz(weightNow);
            case 2:
                return UnitUtils.gToOz(weightNow);
        }

        return 0;
    }

    /**
     * 得到身高单位
     */
    public static String babyHeightToUnit(int unit, float height, int baby_bmi) {
        String str = "";
        String bmiStr = ("%." + baby_bmi + "f");
        // Drops the sign. Units 0 and 1 format the number, unit 2 builds a feet string from
        // inches, and any other code returns an empty string.
        height = java.lang.Math.abs(height);
        switch (unit) {
            case 0:
            case 1:
                str = String.format(Locale.US, bmiStr, height);
                break;
            case 2:
                str = babyHeightInchToFeet(height, baby_bmi);
                break;
        }
        return str;
    }

    /**
     * 英尺和寸转厘米
     */
    public static float babyHeightFeetToCm(float feet, float inch) {
        // Rounds the centimetre result to HOLD_DECIMAL (2) places through babyHoldDecimal and
        // parses it back to a float.
        return (Float.valueOf(babyHoldDecimal(UnitUtils.inchToCm(UnitUtils.feetToInch(feet) + inch))));
    }

    /**
     * 任意单位转厘米
     */
    public static float babyHeightToCm(int unit, String height, int baby_bmi) {
        if (TextUtils.isEmpty(height)) {
            return -1;
        }
        float bmi = -1;
        // Only the inch branch catches a malformed number, and it then keeps -1; cm and foot input
        // still throw NumberFormatException. Unknown units also stay at -1 before rounding.
        if (unit == 0) {
            bmi = Float.valueOf(height);
        } else if (unit == 2) {
            bmi = babyHeightFeetToCm(height);
        } else if (unit == 1) {
            try {
                bmi = UnitUtils.inchToCm(Float.valueOf(height));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        String bmi_String = ("%." + baby_bmi + "f");
        return (Float.valueOf(String.format(Locale.US, bmi_String, bmi)));
    }

    /**
     * 寸转英尺
     */
    public static String babyHeightInchToFeet(float inch, int baby_bmi) {
        // Truncates the whole feet and formats the remaining inches, giving for example 5′3.50″
        // with two decimals.
        float[] feet = UnitUtils.inchToFeet(inch);
        String bmiStr = ("%." + baby_bmi + "f");
        String str = String.format(Locale.US, bmiStr, feet[1]);
        return (int) feet[0] + INCH_SPLIT_ONE + str + INCH_SPLIT_TWO;
    }

    /**
     * 英尺转厘米
     */
    public static float babyHeightFeetToCm(String height) {
        float rt = 0;
        // With either mark present, the string is split into feet and inches. A plain number is
        // taken as inches, not feet.
        if (height.contains(INCH_SPLIT_ONE) || height.contains(INCH_SPLIT_TWO)) {
            float[] rt1 = babyHeightFeetToFeet(height);
            rt = babyHeightFeetToCm(rt1[0], rt1[1]);

        } else {
            rt = UnitUtils.inchToCm(Float.valueOf(height));
        }
        return rt;
    }

    /**
     * 英尺和寸转寸
     */
    public static float babyHeightFeetToInch(String height) {
        float rt = 0;
        // Turns the feet into inches and adds the inch part. A plain number is already in inches.
        if (height.contains(INCH_SPLIT_ONE) || height.contains(INCH_SPLIT_TWO)) {
            float[] rt1 = babyHeightFeetToFeet(height);
            float feet = UnitUtils.feetToInch(rt1[0]);
            rt = feet + rt1[1];
        } else {
            rt = Float.valueOf(height);
        }
        return rt;
    }

    /**
     * 英尺拆分成英尺和寸
     *
     * @param height 英尺
     */
    public static float[] babyHeightFeetToFeet(String height) {
        float[] rt = new float[2];
        if (height.contains(INCH_SPLIT_ONE) || height.contains(INCH_SPLIT_TWO)) {
            // Splits on ′ and drops the last character of the remainder, which is taken to be ″,
            // so "5′3.5″" gives [5, 3.5]. A string with neither mark returns [0, 0].
            String[] rt1 = height.split(INCH_SPLIT_ONE);
            float feet = Float.valueOf(rt1[0]);
            float inch = Float.valueOf(rt1[1].substring(0, rt1[1].length() - 1));
            rt[0] = feet;
            rt[1] = inch;

        }
        return rt;
    }

    /**
     * 厘米转换为寸和八分之一寸
     */
    public static int[] babyHeightCmToInch(float cm) {
        // Truncates both the whole inches and the eighths: if cmToInch gives 10.3, the result is
        // [10, 2], because 0.3 × 8 = 2.4.
        int[] rt = new int[2];
        float feet1 = UnitUtils.cmToInch(cm);
        int feet = (int) feet1;
        rt[0] = feet;
        int inch;
        //英寸被分成8等份
        inch = (int) ((feet1 - feet) * 8);
        rt[1] = inch;
        return rt;
    }

    public static String babyHeightCmToInchStr(float cm) {
        int[] rt = babyHeightCmToInch(cm);
        // Writes the inches and eighths with the foot and inch marks, so [10, 2] becomes 10′2″.
        return rt[0] + INCH_SPLIT_ONE + rt[1] + INCH_SPLIT_TWO;
    }

    /**
     * 得到身高差
     */
    public static float babyHeightVary(String last, String now, int unit) {
        float last_result = 0;
        float now_result = 0;
        float result = 0;
        // Units 0 and 1 subtract the plain numbers, unit 2 compares both strings in inches, and
        // any other code returns 0.
        switch (unit) {
            case 0:
            case 1:
                last_result = Float.valueOf(last);
                now_result = Float.valueOf(now);
                result = now_result - last_result;
                break;
            case 2:
                last_result = babyHeightFeetToInch(last);
                now_result = babyHeightFeetToInch(now);
                result = now_result - last_result;
                break;
        }
        return result;
    }


    public static float getBMI(float weight, float height) {
        // Non-positive input gives -1. Height is divided by 100 before squaring: a weight of 10
        // and a height of 75 give 10 / 0.5625 = 17.777…, rounded to 17.78.
        if (weight <= 0 || height <= 0) {
            return -1;
        }
        height = height / 100;
        float bmi = weight / (height * height);
        return (Float.valueOf(babyHoldDecimal(bmi)));
    }

    public static String babyHoldDecimal(int holdDecimal, double value) {
        String bmi_String = ("%." + holdDecimal + "f");
        // Rounds by formatting, which java.util.Formatter does half-up, and parsing back, then
        // passes the float to UnitUtils.getHoldDecimal to build the final string.
        float bmi = Float.valueOf(String.format(Locale.US, bmi_String, value));
        return UnitUtils.getHoldDecimal(holdDecimal, bmi);
    }

    public static String babyHoldDecimal(double value) {
        return babyHoldDecimal(HOLD_DECIMAL, value);
    }

    /**
     * 设备获取单位类型
     *
     * @param type 单位类型
     */
    public static List<Integer> getUnits(String type, String str) {
        // Parses str as a JSON list of SupportUnitBean and returns the supported units of the
        // first entry whose type matches, ignoring case. No match or an empty list gives null, and
        // malformed JSON is logged and also gives null.
        try {
            Gson gson = new Gson();
            List<SupportUnitBean> supportUnitBeans = gson.fromJson(str, new TypeToken<List<SupportUnitBean>>() {
            }.getType());
            if (supportUnitBeans != null && supportUnitBeans.size() > 0) {
                for (SupportUnitBean supportUnitBean : supportUnitBeans) {
                    if (supportUnitBean.getType().equalsIgnoreCase(type)) {
                        return supportUnitBean.getSupportUnit();
                    }
                }
            }
            return null;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 得到身高单位
     */
    public static String getHeightUnitStr(int unit) {
        // Unit 0 and any unknown code fall back to "cm".
        String unitStr = "cm";
        switch (unit) {
            case 2:
                unitStr = "foot";
                break;
            case 1:
                unitStr = "inch";
                break;
        }
        return unitStr;
    }

    public static String getWeightUnitStr(int unit) {
        // Unknown codes fall back to "kg"; the labels follow the weight unit codes used by the
        // conversions above.
        String unitStr = "kg";
        switch (unit) {
            case 1:
                unitStr = "斤";
                break;
            case 2:
                unitStr = "lb:oz";
                break;
            case 4:
                unitStr = "st:lb";
                break;
            case 5:
                unitStr = "g";
                break;
            case 6:
                unitStr = "lb";
                break;
            case 3:
                unitStr = "oz";
                break;
        }
        return unitStr;
    }
}

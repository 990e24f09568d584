/*
 * Converts body height strings to whole centimetres and maps height and weight unit names to their
 * numeric codes and display labels. Weight conversions go through AllUnitUtils with unit codes 0
 * for kg, 1 for 斤, 4 for st:lb and 6 for lb. Values in "st:lb" form are split on the colon and
 * combined through the stone and pound helpers of UnitUtils. All methods are static and keep no
 * state.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.UnitUtils;

public class UnitUtil {

    /**
     * unit is the target unit and subUnit the unit the height text is written in. Text is
     * converted only when the target is centimetres. The result is cut to an int rather than
     * rounded.
     */
    public static int SynHeightUnit(String subUnit, String unit, String height) {
        // With no subUnit given, a prime mark in the text means feet ("2"); anything else is taken
        // as centimetres ("0").
        if (subUnit == null) {
            if (height.contains("′")) {
                subUnit = "2";
            } else {
                subUnit = "0";
            }
        }
        float spanHeigth = 0f;

        if (unit.toUpperCase().equals("CM") || unit.equals("0")) {
            if (subUnit.toUpperCase().contains("INCH") || subUnit.equals("1")) {
                spanHeigth = UnitUtils.inchToCm(Float.parseFloat(height));
            } else if (subUnit.toUpperCase().contains("FEET") || subUnit.equals("2")) {
                if (height.contains("′")) {
                    // "5′7″" splits into "5" and "7″". The 5 feet become inches through
                    // UnitUtils.feetToInch, the ″ is stripped from the 7, and the inch total is
                    // converted to centimetres. This branch needs text after the prime mark.
                    String[] feetInch = height.split("′");
                    float feet = Float.parseFloat(feetInch[0]);
                    feet = UnitUtils.feetToInch(feet);
                    float inch = Float.parseFloat(feetInch[1].replace("″", ""));
                    float finaInch = feet + inch;
                    spanHeigth = UnitUtils.inchToCm(finaInch);
                } else {
                    // Without a prime mark the text is read as feet.inches, e.g. "5.7" means 5 ft
                    // 7 in; a value with no dot is read as whole feet with 0 inches.
                    String[] feetInch = height.split("\\.");
                    float feet = Float.parseFloat(feetInch[0]);
                    feet = UnitUtils.feetToInch(feet);
                    float inch = feetInch.length > 1 ? Float.parseFloat(feetInch[1].replace("″", "")) : 0f;
                    float finaInch = feet + inch;
                    spanHeigth = UnitUtils.inchToCm(finaInch);
                }
            } else {
                // A subUnit that names neither inch nor feet means the text is already in
                // centimetres.
                spanHeigth = Float.parseFloat(height);
            }
        } else {
            // For a target unit other than cm the number is passed through unconverted.
            spanHeigth = Float.parseFloat(height);
        }

        // The cast drops the fraction, for example 170.9 becomes 170.
        return (int) spanHeigth;
    }

    public static String heightUnittoString(String unitType) {
        String unit;
        // Codes and names are accepted in either form and compared case-insensitively; anything
        // unrecognised is labelled "cm".
        if (unitType.equals("0") || unitType.toUpperCase().equals("CM")) {
            unit = "cm";
        } else if (unitType.equals("1") || unitType.toUpperCase().equals("INCH")) {
            unit = "inch";
        } else if (unitType.equals("2") || unitType.toUpperCase().equals("FEET")) {
            unit = "feet";
        } else {
            unit = "cm";
        }
        return unit;
    }

    public static int heightUnittoInt(String unitType) {
        int unit = 0;
        // Besides the codes and names above, "FT_IN" also maps to 2. Any unrecognised text gives
        // 0, the centimetre code.
        if (unitType.equals("0") || unitType.toUpperCase().equals("CM")) {
            unit = 0;
        } else if (unitType.equals("1") || unitType.toUpperCase().equals("INCH")) {
            unit = 1;
        } else if (unitType.equals("2") || unitType.toUpperCase().equals("FT_IN") || unitType.toUpperCase().equals("FEET")) {
            unit = 2;
        }
        return unit;
    }

    /**
     * 任意单位转换为kg
     */
    public static float getKg(String weightStr, int unitType) {
        // Uses one decimal place of precision.
        return getKg(weightStr, unitType, 1);
    }

    /**
     * 任意单位转换为kg
     */
    public static float getKg(String weightStr, int unitType, int decimalLength) {
        // Float.valueOf throws NumberFormatException if the text returned by AllUnitUtils is not a
        // plain number.
        return Float.valueOf(AllUnitUtils.getWeightToKg(unitType, weightStr, decimalLength));
    }

    /**
     * 所有单位统一取kg最接近的值
     */
    public static String KgtoOther(float weight, int unit) {
        // weight + "" turns the float into decimal text, for example 65.5f becomes "65.5", which
        // is the form AllUnitUtils takes.
        return AllUnitUtils.getWeightKgToOther(unit, weight + "", 1);
    }

    /**
     * 所有单位统一取kg保留几位小数
     */
    public static String KgtoOther(float weight, int unit, int decimalLength) {
        return AllUnitUtils.getWeightKgToOther(unit, weight + "", decimalLength);
    }


    /**
     * 所有单位统一取kg最接近的值 返回float类型的数据
     */
    public static float KgtoOther_float(float weight, int unit) {
        String str = AllUnitUtils.getWeightKgToOther(unit, weight + "", 1);
        // st:lb 转换为以 st 表示的小数
        if (unit == 0 || unit == 1) {
            return Float.valueOf(str);
        } else if (unit == 4) {
            String[] sts = (str.split(":"));
            float re = Float.valueOf(sts[0]) + UnitUtils.LbToStSt(Float.valueOf(sts[1]));
            return ((float) Math.round(re * 10)) / 10;
        } else if (unit == 6) {
            return Float.valueOf(str);
        } else {
            // Weight codes other than 0, 1, 4 and 6 give 0.
            return 0f;
        }
    }

    /**
     * 所有单位统一取kg最接近的值 返回float类型的数据
     */
    public static float KgtoOther_float(float weight, int unit, int decimalLength) {
        // decimalLength shapes the text from AllUnitUtils, but the st:lb branch still rounds its
        // result to one decimal.
        String str = AllUnitUtils.getWeightKgToOther(unit, weight + "", decimalLength);
        // st:lb 转换为以 st 表示的小数
        if (unit == 0 || unit == 1) {
            return Float.valueOf(str);
        } else if (unit == 4) {
            String[] sts = (str.split(":"));
            float re = Float.valueOf(sts[0]) + UnitUtils.LbToStSt(Float.valueOf(sts[1]));
            return ((float) Math.round(re * 10)) / 10;
        } else if (unit == 6) {
            return Float.valueOf(str);
        } else {
            return 0f;
        }
    }


    // 重量单位字符串转单位类型
    public static int weightUnitToInt(String unit) {
        int unitType = 0;
        // The comparison ignores case. Any name other than KG, LB or ST:LB gives code 1.
        if (unit.toUpperCase().equals("KG")) {
            unitType = 0;
        } else if (unit.toUpperCase().equals("LB")) {
            unitType = 6;
        } else if (unit.toUpperCase().equals("ST:LB")) {
            unitType = 4;
        } else {
            unitType = 1;
        }
        return unitType;
    }

    //磅转换成st：lb
    public static String stLb(float lb) {
        // UnitUtils.LbToSt returns stones at index 0 and leftover pounds at index 1.
        float[] sts = UnitUtils.LbToSt(lb);
        // Stones are cut to a whole number, and pounds are made positive and rounded to one
        // decimal, for example "10:3.5".
        return ((int) sts[0]) + ":" + ((float) Math.round(Math.abs(sts[1]) * 10)) / 10;
    }

    public static String STtoSTlb(float lb) {
        // The decimal stone value is first turned into pounds, so stLb can split it back into
        // whole stones and leftover pounds.
        lb = UnitUtils.stToLb(lb);
        return stLb(lb);
    }

    public static float sttolb(String str) {
        float[] sts = new float[2];
        // Text without a colon leaves both parts at 0, so the result is UnitUtils.stToLb(0). Text
        // with a colon needs numbers on both sides, or parseFloat throws.
        if (str.contains(":")) {
            sts[0] = Float.parseFloat(str.split(":")[0]);
            sts[1] = Float.parseFloat(str.split(":")[1]);
        }
        // For example, "10:4" gives the pounds in 10 stone plus 4.
        float lb = UnitUtils.stToLb(sts[0]) + sts[1];
        return lb;
    }

    public static float STlbtoST(String str) {
        float[] sts = new float[2];
        if (str.contains(":")) {
            sts[0] = Float.parseFloat(str.split(":")[0]);
            sts[1] = Float.parseFloat(str.split(":")[1]);
        }
        // The stones are kept as they are and the pounds are added as a stone fraction, which is
        // the reverse of STtoSTlb.
        float st = sts[0] + UnitUtils.LbToStSt(sts[1]);
        return st;
    }

    public static String weightUnitToString(int unit) {
        String weightUtil = "";
        // Codes 0, 1 and 6 have their own labels; any other code, not only 4, is labelled "st:lb".
        if (unit == 0) {
            weightUtil = "kg";
        } else if (unit == 1) {
            weightUtil = "斤";
        } else if (unit == 6) {
            weightUtil = "lb";
        } else {
            weightUtil = "st:lb";
        }
        return weightUtil;
    }

}

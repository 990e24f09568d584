/*
 * Writes every result as text through UnitUtils.getHoldDecimal, with UnitUtils supplying the
 * factors between units. Weights go through kilograms: getWeightKgToOther goes out from kg, while
 * getWeightToKg and getWeightToG share toKg to come back. The compound lb:oz and st:lb forms use
 * splitRounded and parseCompound. Heights go through centimetres the same way, with parseFeet
 * reading the foot form. Text that Float.parseFloat cannot read makes these methods throw
 * NumberFormatException.
 */
package com.normevik.modulebase.utils;

/**
 * 单位换算(按单位编号): converts the values stored with a unit code to and from the standard units
 * kg / g, cm, °C and mmHg, as text where the callers show or parse text.
 * <p>
 * 重量单位: 0 kg, 1 斤, 2 lb:oz, 3 oz, 4 st:lb, 5 g, 6 lb.
 * 身高单位: 0 cm, 1 inch, 2 foot (5′7″; text without the marks is read as inches).
 * 温度单位: 0 °C, 1 °F. 血压单位: 0 mmHg, 1 kPa.
 * <p>
 * Compound weights are rounded as a whole in the smaller unit before they are split, so a value
 * just under a whole stone shows as "11:0.0", never as "10:14.0".
 */
public class AllUnitUtils {
    private static final String WEIGHT_SPLIT = ":";
    private static final String FEET_SPLIT = "′";
    private static final String INCH_SPLIT = "″";

    /**
     * 千克转成其它单位
     *
     * @param unit    目标重量单位
     * @param kg      千克数(文字)
     * @param decimal 保留小数位(复合单位为后一部分的小数位)
     */
    public static String getWeightKgToOther(int unit, String kg, int decimal) {
        float kgValue = Float.parseFloat(kg);
        // The compound units split the absolute value and put one sign in front. For -0.5 kg in
        // lb:oz the '-' is added before the split, rather than giving negative whole and rest
        // parts.
        String sign = kgValue < 0 ? "-" : "";
        float abs = Math.abs(kgValue);
        switch (unit) {
            case 1:
                // 斤 is kilograms times two, e.g. 2.5 kg is 5 斤.
                return UnitUtils.getHoldDecimal(decimal, kgValue * 2);
            case 2: {
                float oz = UnitUtils.gToOz(UnitUtils.kgToG(abs));
                return sign + splitRounded(oz, 16, decimal);
            }
            case 3:
                return UnitUtils.getHoldDecimal(decimal, UnitUtils.gToOz(UnitUtils.kgToG(kgValue)));
            case 4: {
                // The pounds here are the ounces converted by ozToLbLb, then split at 14 pounds to
                // the stone.
                float lb = UnitUtils.ozToLbLb(UnitUtils.gToOz(UnitUtils.kgToG(abs)));
                return sign + splitRounded(lb, 14, decimal);
            }
            case 5:
                return UnitUtils.getHoldDecimal(decimal, UnitUtils.kgToG(kgValue));
            case 6:
                return UnitUtils.getHoldDecimal(decimal, UnitUtils.ozToLbLb(UnitUtils.gToOz(UnitUtils.kgToG(kgValue))));
            case 0:
            default:
                return UnitUtils.getHoldDecimal(decimal, kgValue);
        }
    }

    /**
     * Rounds value (in the smaller unit) to decimal places and writes it as "whole:rest" with
     * perWhole small units in one whole.
     */
    private static String splitRounded(float value, int perWhole, int decimal) {
        // Rounding happens before the split. 153.98 lb at one decimal becomes 154.0, so whole =
        // (int)(154.0 / 14) = 11 and rest = 0.0, giving 11:0.0. Splitting 153.98 first would give
        // 10 and 13.98, shown as 10:14.0.
        float rounded = Float.parseFloat(UnitUtils.getHoldDecimal(decimal, value));
        // The cast truncates, which is the floor here because getWeightKgToOther only passes
        // non-negative values.
        int whole = (int) (rounded / perWhole);
        float rest = rounded - whole * perWhole;
        return whole + WEIGHT_SPLIT + UnitUtils.getHoldDecimal(decimal, rest);
    }

    /**
     * 其它单位转成千克
     *
     * @param unit    重量单位
     * @param weight  重量(文字, 复合单位如 "10:7.5")
     * @param decimal 结果保留小数位
     */
    public static String getWeightToKg(int unit, String weight, int decimal) {
        return UnitUtils.getHoldDecimal(decimal, toKg(unit, weight));
    }

    /**
     * 其它单位转成克(整数)
     *
     * @param decimal the decimals the weight was written with; the grams are rounded to a whole
     *                number whatever it is
     */
    public static int getWeightToG(int unit, String weight, int decimal) {
        // Rounds to whole grams with Math.round, so 62.5 g becomes 63.
        return Math.round(UnitUtils.kgToG(toKg(unit, weight)));
    }

    private static float toKg(int unit, String weight) {
        switch (unit) {
            case 1:
                return UnitUtils.fgToKG(Float.parseFloat(weight));
            case 2:
                return UnitUtils.gToKG(UnitUtils.ozToG(parseCompound(weight, 16)));
            case 3:
                return UnitUtils.gToKG(UnitUtils.ozToG(Float.parseFloat(weight)));
            case 4:
                return UnitUtils.gToKG(UnitUtils.ozToG(UnitUtils.lbToOz(parseCompound(weight, 14))));
            case 5:
                return UnitUtils.gToKG(Float.parseFloat(weight));
            case 6:
                return UnitUtils.gToKG(UnitUtils.ozToG(UnitUtils.lbToOz(Float.parseFloat(weight))));
            case 0:
            default:
                return Float.parseFloat(weight);
        }
    }

    /**
     * "whole:rest" to the small unit, e.g. ("10:7", 14) gives 147; text without ':' is the small
     * unit already. A leading '-' makes the whole value negative.
     */
    private static float parseCompound(String value, int perWhole) {
        String text = value.trim();
        if (!text.contains(WEIGHT_SPLIT)) {
            return Float.parseFloat(text);
        }
        boolean negative = text.startsWith("-");
        // The sign is removed before splitting so that it applies to the whole total: "-10:7" with
        // 14 gives -(140 + 7) = -147, not -140 + 7.
        String[] parts = (negative ? text.substring(1) : text).split(WEIGHT_SPLIT);
        // A missing rest counts as 0. "10:" splits into just "10" because String.split drops
        // trailing empty parts, giving 140 for stones.
        float result = Float.parseFloat(parts[0]) * perWhole + (parts.length > 1 ? Float.parseFloat(parts[1]) : 0);
        return negative ? -result : result;
    }

    /**
     * 身高转成厘米
     *
     * @param unit    身高单位
     * @param height  身高(文字)
     * @param decimal 结果保留小数位
     */
    public static String getHeightToCm(int unit, String height, int decimal) {
        float cm;
        switch (unit) {
            case 1:
                cm = UnitUtils.inchToCm(Float.parseFloat(height));
                break;
            case 2:
                cm = UnitUtils.inchToCm(parseFeet(height));
                break;
            case 0:
            default:
                cm = Float.parseFloat(height);
                break;
        }
        return UnitUtils.getHoldDecimal(decimal, cm);
    }

    /**
     * "5′7″" to 67 inches; text without ′ is read as inches.
     */
    private static float parseFeet(String height) {
        String text = height.trim();
        if (!text.contains(FEET_SPLIT)) {
            // Stray inch marks are dropped, so "67″" and "67" both read as 67 inches.
            return Float.parseFloat(text.replace(INCH_SPLIT, ""));
        }
        String[] parts = text.split(FEET_SPLIT);
        // "5′" splits into only "5", so the inch part is empty and counts as 0.
        String inch = parts.length > 1 ? parts[1].replace(INCH_SPLIT, "").trim() : "";
        return UnitUtils.feetToInch(Float.parseFloat(parts[0])) + (inch.isEmpty() ? 0 : Float.parseFloat(inch));
    }

    /**
     * 身高在两个单位之间换算
     *
     * @param fromUnit 原单位
     * @param toUnit   目标单位; foot gives text like 5′7.0″
     * @param decimal  保留小数位(foot 为英寸部分的小数位)
     */
    public static String getHeightToUnit(int fromUnit, int toUnit, String height, int decimal) {
        // Every source unit is first turned into centimetres at four decimals, so the rounding to
        // the caller's decimals happens once, at the end.
        float cm = Float.parseFloat(getHeightToCm(fromUnit, height, 4));
        switch (toUnit) {
            case 1:
                return UnitUtils.getHoldDecimal(decimal, UnitUtils.cmToInch(cm));
            case 2: {
                float inch = UnitUtils.cmToInch(cm);
                String sign = inch < 0 ? "-" : "";
                // As with the compound weights, inches are rounded before inchToFeet splits them,
                // so 66.99 at one decimal is split as 67.0.
                float rounded = Float.parseFloat(UnitUtils.getHoldDecimal(decimal, Math.abs(inch)));
                float[] feet = UnitUtils.inchToFeet(rounded);
                return sign + (int) feet[0] + FEET_SPLIT + UnitUtils.getHoldDecimal(decimal, feet[1]) + INCH_SPLIT;
            }
            case 0:
            default:
                return UnitUtils.getHoldDecimal(decimal, cm);
        }
    }

    /**
     * 体温标准值: the temperature in tenths of a degree Celsius, e.g. "98.6" °F gives 370.
     *
     * @param point the decimals the value was written with; not needed for the result
     * @param unit  0 °C, 1 °F
     */
    public static int getC(String value, Integer point, int unit) {
        float c = Float.parseFloat(value);
        if (unit == 1) {
            c = UnitUtils.FToC(c);
        }
        // Math.round on tenths: 36.56 °C gives 365.6, which rounds to 366.
        return Math.round(c * 10);
    }

    /**
     * 血压标准值: the pressure in whole mmHg, e.g. "16" kPa gives 120.
     *
     * @param point the decimals the value was written with; not needed for the result
     * @param unit  0 mmHg, 1 kPa
     */
    public static int getToMmhg(String value, Integer point, int unit) {
        float pressure = Float.parseFloat(value);
        if (unit == 1) {
            pressure = UnitUtils.kpaToMmhg(pressure);
        }
        // Rounded to whole mmHg with Math.round, e.g. 119.6 becomes 120.
        return Math.round(pressure);
    }
}

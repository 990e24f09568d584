/*
 * Stateless static converters for temperature, weight, length and blood pressure, plus formatting
 * a float to a fixed number of decimals. Each converter widens its float argument to double,
 * applies one constant or factor, and narrows the result back to float, so results carry only
 * float precision. The compound converters share one pattern: an int cast for the whole part, then
 * the whole part multiplied back and subtracted from the input to get the rest.
 */
package com.normevik.modulebase.utils;

import java.math.BigDecimal;

/**
 * 单位换算: plain conversions between one unit and another, no rounding except in the two
 * getHoldDecimal methods. Compound results (st:lb, lb:oz, ft:in) come back as {whole, rest}; the
 * whole part is cut toward zero, so a negative value gives a negative rest.
 * <p>
 * 1 lb = 453.59237 g = 16 oz, 1 st = 14 lb, 1 斤 = 500 g, 1 inch = 2.54 cm, 1 foot = 12 inch,
 * 1 kPa = 7.50061683 mmHg, 1 yard = 0.9144 m, 1 mile = 1760 yard.
 */
public class UnitUtils {
    /**
     * Equals 453.59237 g per lb divided by 16 oz per lb: 453.59237 / 16 = 28.349523125.
     */
    private static final double G_PER_OZ = 28.349523125;
    private static final double G_PER_FG = 500;
    private static final double OZ_PER_LB = 16;
    private static final double LB_PER_ST = 14;
    private static final double CM_PER_INCH = 2.54;
    private static final double INCH_PER_FOOT = 12;
    private static final double MMHG_PER_KPA = 7.50061683;
    private static final double M_PER_YARD = 0.9144;
    private static final double YARD_PER_MILE = 1760;

    // ---------------- 温度 ----------------

    /**
     * 摄氏度转华氏度
     */
    public static float CToF(float c) {
        // Worked example: 37 °C gives 37 * 1.8 + 32 = 98.6 °F; 0 °C gives 32.
        return (float) (c * 1.8 + 32);
    }

    /**
     * 华氏度转摄氏度
     */
    public static float FToC(float f) {
        // Worked example: 212 °F gives (212 - 32) / 1.8 = 100 °C.
        return (float) ((f - 32) / 1.8);
    }

    // ---------------- 重量 ----------------

    public static float kgToG(float kg) {
        return (float) (kg * 1000d);
    }

    public static float gToKG(float g) {
        return (float) (g / 1000d);
    }

    /**
     * 斤转克
     */
    public static float fgToG(float fg) {
        return (float) (fg * G_PER_FG);
    }

    /**
     * 克转斤
     */
    public static float gToFG(float g) {
        return (float) (g / G_PER_FG);
    }

    /**
     * 斤转千克
     */
    public static float fgToKG(float fg) {
        // Goes through grams: 3 斤 is 1500 g, which is 1.5 kg.
        return (float) (fg * G_PER_FG / 1000d);
    }

    public static float gToOz(float g) {
        return (float) (g / G_PER_OZ);
    }

    public static float ozToG(float oz) {
        return (float) (oz * G_PER_OZ);
    }

    public static float lbToOz(float lb) {
        return (float) (lb * OZ_PER_LB);
    }

    /**
     * 盎司转磅(小数)
     */
    public static float ozToLbLb(float oz) {
        return (float) (oz / OZ_PER_LB);
    }

    /**
     * 盎司转 lb:oz
     *
     * @return [0] 整磅, [1] 余下的盎司
     */
    public static float[] ozToLb(float oz) {
        // The int cast truncates toward zero and saturates at Integer.MAX_VALUE for huge inputs.
        // Example: 35 oz gives 35 / 16 = 2.1875, so 2 lb, and the rest is 35 - 32 = 3, returning
        // {2, 3}.
        int lb = (int) (oz / OZ_PER_LB);
        return new float[]{lb, (float) (oz - lb * OZ_PER_LB)};
    }

    public static float stToLb(float st) {
        return (float) (st * LB_PER_ST);
    }

    /**
     * 磅转英石(小数)
     */
    public static float LbToStSt(float lb) {
        return (float) (lb / LB_PER_ST);
    }

    /**
     * 磅转 st:lb
     *
     * @return [0] 整英石, [1] 余下的磅
     */
    public static float[] LbToSt(float lb) {
        // Example: 200 lb gives 200 / 14 = 14.28, so 14 st, and the rest is 200 - 196 = 4,
        // returning {14, 4}.
        int st = (int) (lb / LB_PER_ST);
        return new float[]{st, (float) (lb - st * LB_PER_ST)};
    }

    // ---------------- 长度 ----------------

    public static float cmToInch(float cm) {
        return (float) (cm / CM_PER_INCH);
    }

    public static float inchToCm(float inch) {
        return (float) (inch * CM_PER_INCH);
    }

    public static float feetToInch(float feet) {
        return (float) (feet * INCH_PER_FOOT);
    }

    /**
     * 英寸转 英尺:英寸
     *
     * @return [0] 整英尺, [1] 余下的英寸
     */
    public static float[] inchToFeet(float inch) {
        // Example: 70 inch gives 5 ft with 70 - 60 = 10 inch left, returning {5, 10}. For -14 inch
        // the result is {-1, -2}.
        int feet = (int) (inch / INCH_PER_FOOT);
        return new float[]{feet, (float) (inch - feet * INCH_PER_FOOT)};
    }

    public static float mToYard(float m) {
        return (float) (m / M_PER_YARD);
    }

    public static float yardToMi(float yard) {
        return (float) (yard / YARD_PER_MILE);
    }

    // ---------------- 血压 ----------------

    public static float kpaToMmhg(float kpa) {
        // Example: 16 kPa * 7.50061683 = 120.0099 mmHg.
        return (float) (kpa * MMHG_PER_KPA);
    }

    public static float mmhgToKpa(float mmhg) {
        return (float) (mmhg / MMHG_PER_KPA);
    }

    // ---------------- 小数位 ----------------

    /**
     * 保留小数位(四舍五入), always with '.' whatever the locale, e.g. (1, 62.35) gives "62.4" and
     * (0, 62.5) gives "63". The float is read as it prints, so 2.675f rounds to "2.68".
     */
    public static String getHoldDecimal(int decimal, float value) {
        // Float.toString gives the shortest decimal string that reads back as the same float, so
        // rounding works on those digits rather than on the binary value. A negative decimal is
        // treated as 0. HALF_UP rounds halves away from zero, so (0, -2.5) gives "-3".
        // toPlainString never uses exponent form, so 1.0E10 prints all its digits. NaN and
        // infinity make the BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(Float.toString(value)).setScale(Math.max(decimal, 0), BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 保留小数位(直接舍去), e.g. (2, 2.567) gives "2.56".
     */
    public static String getHoldDecimalNotRounding(int decimal, float value) {
        // ROUND_DOWN truncates toward zero: (2, -2.567) gives "-2.56". Missing digits are padded,
        // so (2, 3) gives "3.00".
        return new BigDecimal(Float.toString(value)).setScale(Math.max(decimal, 0), BigDecimal.ROUND_DOWN).toPlainString();
    }
}

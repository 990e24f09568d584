/*
 * Converts height between centimetres, inches and feet-and-inches text such as 5′10″, and rounds
 * results for display. heightFeetToFeet parses that text into feet and inches, and the cm
 * conversions build on it. Rounding goes through mHoldDecimal, which first cuts the value to one
 * decimal with %.1f and then hands it to UnitUtils.getHoldDecimal.
 */
package com.normevik.HeightMeterBroadcast.util;

import com.normevik.modulebase.utils.UnitUtils;

import java.util.Locale;

public class HeightUnitUtils {
    public static final String NO_DATA = "-1";

    private static final int HOLD_DECIMAL = 1;
    /**
     * HOLD_DECIMAL plus this gives the two places that the one-argument mHoldDecimal requests.
     */
    public static final int HOLD_DECIMAL_ADD = 1;
    private static final String INCH_SPLIT_ONE = "′";
    private static final String INCH_SPLIT_TWO = "″";
    private static final String LB_SPLIT = ":";

    /**
     * 英寸转成cm
     */
    public static float heightFeetToCm(float feet, float inch) {
        // Total inches are converted to centimetres, then rounded through mHoldDecimal and parsed
        // back to a float.
        return Float.valueOf(mHoldDecimal(UnitUtils.inchToCm(UnitUtils.feetToInch(feet) + inch)));
    }

    /**
     * Unit 0 text is parsed as centimetres and unit 2 as feet and inches; any other unit leaves
     * -1. The result is rounded to holdDecimal places. For example, unit 0 "170.46" with
     * holdDecimal 1 gives 170.5, and unit 1 gives -1.0.
     */
    public static float heightToCm(int unitId, String height, int holdDecimal) {
        float result = -1;
        switch (unitId) {
            case 0: {
                result = Float.valueOf(height);
                break;
            }
            case 2: {
                result = HeightUnitUtils.heightFeetToCm(height);
                break;
            }
        }
        String holdDecimalStr = "%." + holdDecimal + "f";
        return Float.valueOf(String.format(Locale.US, holdDecimalStr, result));
    }

    /**
     * 英寸转英尺
     */
    public static String heightInchToFeet(float inch, int holdDecimal) {
        float[] inchToFeet = UnitUtils.inchToFeet(inch);
        Float feet = inchToFeet[0];
        String inSmallStr = "%." + holdDecimal + "f";
        // The rounded inches are parsed back to a float and printed with Float's own text, so a
        // whole value shows as "10.0" even when holdDecimal is 0.
        float inSmall = Float.valueOf(String.format(Locale.US, inSmallStr, inchToFeet[1]));
        return feet.intValue() + INCH_SPLIT_ONE + inSmall + INCH_SPLIT_TWO;
    }

    /**
     * 英尺转成cm
     */
    public static float heightFeetToCm(String feetStr) {
        // Text without either mark is taken as plain inches and converted to centimetres without
        // rounding; for example, "70" becomes inchToCm(70).
        float result;
        if (feetStr.contains(INCH_SPLIT_ONE) || feetStr.contains(INCH_SPLIT_TWO)) {
            float feetAndInch[] = heightFeetToFeet(feetStr);
            result = heightFeetToCm(feetAndInch[0], feetAndInch[1]);
        } else {
            result = UnitUtils.inchToCm(Float.valueOf(feetStr));
        }
        return result;
    }

    /**
     * 厘米转成cm
     */
    public static float heightCmToCm(float cm) {
        return Float.valueOf(mHoldDecimal(cm));
    }


    /**
     * 把英寸数据转成 英尺和英寸
     *
     * @return [0] = 英尺 [1] = 英寸
     */
    public static float[] heightFeetToFeet(String feetStr) {
        float[] floats = new float[2];
        if (feetStr.contains(INCH_SPLIT_ONE) || feetStr.contains(INCH_SPLIT_TWO)) {
            // Splits at the first feet mark, so "5′10″" gives ["5", "10″"] and then [5, 10], and
            // "5′" gives [5, 0]. "10″" has no feet mark, so the feet stay 0 and the result is [0,
            // 10]. Text with neither mark returns [0, 0].
            String fe[] = feetStr.split(INCH_SPLIT_ONE, 2);
            if (fe.length > 1) {
                floats[0] = Float.valueOf(fe[0]);
            }
            // The inch part is what follows the feet mark, with the inch mark removed if present.
            String inch = fe[fe.length - 1].replace(INCH_SPLIT_TWO, "").trim();
            if (!inch.isEmpty()) {
                floats[1] = Float.valueOf(inch);
            }
        }
        return floats;
    }

    /**
     * 厘米转成英寸
     */
    public static int[] heightCmToInch(float cm) {
        int[] height = new int[2];
        float f = UnitUtils.cmToInch(cm);
        height[0] = (int) f;
        // The second entry counts eighths of an inch, truncated: 70.4 inches gives [70, 3].
        height[1] = (int) ((f - height[0]) * 8);
        return height;
    }

    /**
     * 厘米转成英寸载字符串
     */
    public static String heightCmToInchStr(float cm) {
        // The eighths are dropped; 70 whole inches give 70 / 12 = 5 and 70 % 12 = 10, so the
        // result is "5′10″".
        int[] height = heightCmToInch(cm);
        // Whole inches are split into feet and remaining inches.
        return height[0] / 12 + INCH_SPLIT_ONE + height[0] % 12 + INCH_SPLIT_TWO;
    }

    /**
     * 保留小数点位数
     */
    public static String mHoldDecimal(int holdDecimal, double data) {
        // Because of this first %.1f step, at most one decimal reaches getHoldDecimal; for
        // example, 170.46 arrives as 170.5.
        String holdDecimalStr = String.format(Locale.US, "%.1f", data);//第一次保留一位小数
        return UnitUtils.getHoldDecimal(holdDecimal, Float.valueOf(holdDecimalStr));
    }

    /**
     * 保留小数点位数
     * 默认保留两位小数
     */
    public static String mHoldDecimal(double data) {
        return mHoldDecimal(HOLD_DECIMAL + HOLD_DECIMAL_ADD, data);
    }

}

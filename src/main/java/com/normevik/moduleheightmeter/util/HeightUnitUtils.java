/*
 * Parses and converts height values. It turns feet-and-inch text such as 5′10″ into numbers, feet
 * and inches into centimetres, and centimetres into whole inches plus eighths. heightFeetToFeet is
 * the shared parser behind the string conversions. Rounding goes through formatted strings:
 * mHoldDecimal always rounds to one decimal first and then passes the result to
 * UnitUtils.getHoldDecimal.
 */
package com.normevik.moduleheightmeter.util;

import com.normevik.modulebase.utils.UnitUtils;

import java.util.Locale;

/**
 * 身高转换计算
 */
public class HeightUnitUtils {

    /**
     * 表示该值没有数据
     */
    public static final String NO_DATA = "-1";
    /**
     * 保留的位数, 设置0保留整数位, 1保留一位小数,2保留两位小数
     */
    private static final int HOLD_DECIMAL = 1;

    /**
     * 计算之后的保留位数
     */
    public static final int HOLD_DECIMAL_ADD = HOLD_DECIMAL;


    private static final String LB_SPLIT = ":";
    private static final String INCH_SPLIT_ONE = "′";
    private static final String INCH_SPLIT_TWO = "″";


    /**
     * 单位：身高，英制，英尺&英寸
     *
     * @param feet 数据的英尺
     * @param inch 数据的英寸
     * @return
     */
    public static float heightFeetToCm(float feet, float inch) {
        // Feet are added into total inches before the centimetre conversion and rounding.
        inch = UnitUtils.feetToInch(feet) + inch;

        //英寸转换成厘米要保留位数
        String s = mHoldDecimal(UnitUtils.inchToCm(inch));
        return Float.valueOf(s);
    }


    /**
     * 计算身高，返回以厘米为单位的身高
     *
     * @param heightSystemUnit 单位
     * @param value
     * @param holdDecimal
     * @return
     */
    public static float heightToCm(int heightSystemUnit, String value, int holdDecimal) {
        // Only units 0 and 2 are converted. Any other unit, including 1, stays -1 and returns -1.0
        // after formatting.
        float cm = -1;
        switch (heightSystemUnit) {
            case 0:
                //公制，厘米
                cm = Float.valueOf(value);
                break;
            case 2://英尺
                cm = HeightUnitUtils.heightFeetToCm(value);
                break;
        }
        String holdDecimalStr = "%." + holdDecimal + "f";
        String s = String.format(Locale.US, holdDecimalStr, cm);
        cm = Float.valueOf(s);
        return cm;
    }

    /**
     * 英寸转换成英尺，计算出了英尺和英寸
     *
     * @param inch
     * @param holdDecimal 保留位数
     * @return
     */
    public static String heightInchToFeet(float inch, int holdDecimal) {
        float[] floats = UnitUtils.inchToFeet(inch);
        float heightInchF = floats[1];

        final String DECIMAL = "%." + holdDecimal + "f";
        String format = String.format(Locale.US, DECIMAL, heightInchF);
        // floats[0] stays a float and the inches are re-parsed, so 5 feet 10 inches prints as
        // "5.0′10.0″".
        String s = floats[0] + INCH_SPLIT_ONE + Float.valueOf(format) + INCH_SPLIT_TWO;

        return s;
    }

    /**
     * 英尺字符串转换成厘米
     *
     * @param feetStr
     * @return
     */
    public static float heightFeetToCm(String feetStr) {
        float cm = -1;
        // Text with a ′ or ″ is read as feet and inches, and any other text is taken as inches.
        if (feetStr.contains(INCH_SPLIT_ONE) || feetStr.contains(INCH_SPLIT_TWO)) {
            float[] val = heightFeetToFeet(feetStr);
            cm = heightFeetToCm(val[0], val[1]);
        } else {
            cm = UnitUtils.inchToCm(Float.valueOf(feetStr));
        }
        return cm;
    }

    /**
     * 厘米身高按保留位数处理
     *
     * @param heightCm 数据文件的中的height
     * @return heightCm
     */
    public static float heightCmToCm(float heightCm) {
        String s = mHoldDecimal(heightCm);
        return Float.valueOf(s);
    }

    /**
     * 英尺字符换成浮点型英尺
     *
     * @param feetStr
     * @return
     */
    public static float[] heightFeetToFeet(String feetStr) {
        float[] floats = new float[2];
        float feet = 0;
        float inch = 0;
        // Examples: "5′10″" gives [5, 10], "10″" gives [0, 10], "5′" gives [5, 0], and text with
        // neither mark gives [0, 0]. The split limit of 2 keeps everything after the first ′
        // together.
        if (feetStr.contains(INCH_SPLIT_ONE) || feetStr.contains(INCH_SPLIT_TWO)) {
            String substring = feetStr;
            if (feetStr.contains(INCH_SPLIT_ONE)) {
                String[] split = feetStr.split(INCH_SPLIT_ONE, 2);
                feet = Float.valueOf(split[0]);
                substring = split[1];
            }
            // Removes the inch mark, if present.
            substring = substring.replace(INCH_SPLIT_TWO, "").trim();
            if (!substring.isEmpty()) {
                inch = Float.valueOf(substring);
            }
        }
        floats[0] = feet;
        floats[1] = inch;
        return floats;
    }

    /**
     * 厘米转换为英寸整数部分和小数部分的八分之一数量
     *
     * @param cm     厘米的身高
     * @return
     */
    public static int[] heightCmToInch(float cm) {
        int[] ints = new int[2];
        // Both parts are truncated: 70.3 inches gives [70, 2], since 0.3 times 8 is 2.4.
        float inch = UnitUtils.cmToInch(cm);

        //inch值的整数
        int feetInt = (int) inch;
        ints[0] = feetInt;

        //inch值保留的小数部分
        float val = inch - feetInt;

        //将这个值乘以8，转换成八分之一英寸的整数
        ints[1] = (int) (val * 8);
        return ints;
    }

    /**
     * @param cm
     * @return 返回显示用的英尺英寸字符
     */
    public static String heightCmToInchStr(float cm) {
        // Only whole inches are shown and ints[1] is not used, so 70 inches gives "5′10″".
        int[] ints = heightCmToInch(cm);
        // Whole inches are split into feet and remaining inches.
        return ints[0] / 12 + INCH_SPLIT_ONE + ints[0] % 12 + INCH_SPLIT_TWO;
    }

    /**
     * 精确度处理
     *
     * @param holdDecimal 保留小数位数
     * @param value
     * @return
     */
    public static String mHoldDecimal(int holdDecimal, double value) {
        // The value is rounded to one decimal with "%.1f" whatever holdDecimal is, before
        // getHoldDecimal applies holdDecimal.
        String ss = String.format(Locale.US, "%.1f", value);
        float parseFloat = Float.valueOf(ss);
        return UnitUtils.getHoldDecimal(holdDecimal, parseFloat);
    }

    /**
     * 保留两位小数
     *
     * @param value
     * @return
     */
    public static String mHoldDecimal(double value) {
        return mHoldDecimal(2, value);
    }


}

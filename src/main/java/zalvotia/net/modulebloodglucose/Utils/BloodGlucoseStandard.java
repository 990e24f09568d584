/*
 * Classifies a blood glucose reading against reference ranges. getTimeType maps a timestamp's
 * local clock time to one of eight measurement periods. getRange builds a four-value range for a
 * population group, in mmol/L or scaled to mg/dL. getStandardText and getColor both check the
 * BEFORE_* periods against the first pair of bounds and the AFTER_* periods against the second
 * pair. getStandardText returns a low, normal or high code and getColor returns a colour resource
 * id. getRangeStr turns the same range into text.
 */
package zalvotia.net.modulebloodglucose.Utils;

import zalvotia.net.modulebloodglucose.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BloodGlucoseStandard {

    /**
     * Measurement periods 0 to 7. getTimeType returns these, and both classifiers split them into
     * before-meal and after-meal groups.
     */
    public static final int BEFORE_DAWN = 0;   //凌晨
    public static final int BEFORE_BREAKFAST = 1;   //空腹
    public static final int AFTER_BREAKFAST = 2;   //早餐后
    public static final int BEFORE_LUNCH = 3;   //午前
    public static final int AFTER_LUNCH = 4;   //午后
    public static final int BEFORE_DINNER = 5;   //晚餐前
    public static final int AFTER_DINNER = 6;   //晚餐后
    public static final int BEFORE_SLEEP = 7;   //睡前

    /**
     * Result codes from getStandardText. Unknown periods yield -1, which is none of these.
     */
    public static final int BLOOD_SUGAR_LOW = 0;   //低血糖
    public static final int BLOOD_SUGAR_NORMAL = 1;   //正常
    public static final int BLOOD_SUGAR_HIGH = 2;   //高血糖

    /**
     * Population groups passed as the individual argument. getRange treats any other value as
     * NORMAL.
     */
    public static final int NORMAL = 0;   //正常
    public static final int DIABETES = 1;   //糖尿病
    public static final int PREGNANT = 2;   //妊娠

    /**
     * 判断结果
     *
     * @param individual 正常/糖尿病/妊娠
     * @param blood_sugar_time 时间（00：00-5：00,早餐前，早餐后，午餐前，午餐后，晚餐前，晚餐后，睡前）
     * @param value 血糖值
     * @param blood_unit  单位 mmol/L or mg/dL
     * @return
     */
    public static int getStandardText(int individual, int blood_sugar_time, float value, int blood_unit) {
        // Indexes 0 and 1 bound the before-meal and night periods, and indexes 2 and 3 bound the
        // after-meal periods.
        float[] range = getRange(individual, blood_unit);

        switch (blood_sugar_time) {
            case BEFORE_BREAKFAST:
            case BEFORE_DAWN:
            case BEFORE_LUNCH:
            case BEFORE_DINNER:
            case BEFORE_SLEEP:
                // Bounds are inclusive. For NORMAL in unit 1, a before-breakfast 6.5 exceeds 6.1
                // and returns HIGH, while exactly 6.1 stays NORMAL.
                if (value > range[1]) {
                    //超过正常范围上限，糖尿病
                    return BLOOD_SUGAR_HIGH;
                } else if (value < range[0]) {
                    //小于正常范围下限
                    return BLOOD_SUGAR_LOW;
                } else {
                    return BLOOD_SUGAR_NORMAL;
                }
            case AFTER_BREAKFAST:
            case AFTER_LUNCH:
            case AFTER_DINNER:
                if (value > range[3]) {
                    //超过正常范围上限，糖尿病
                    return BLOOD_SUGAR_HIGH;
                } else if (value < range[2]) {
                    //小于正常范围下限
                    return BLOOD_SUGAR_LOW;
                } else {
                    //正常
                    return BLOOD_SUGAR_NORMAL;
                }
        }
        // Reached only for a period outside 0 to 7.
        return -1;
    }

    /**
     *得到正常范围
     * @param individual
     * @param blood_unit
     * @return
     */
    private static float[] getRange(int individual, int blood_unit) {
        // Layout is [0] before-meal lower, [1] before-meal upper, [2] after-meal lower, [3]
        // after-meal upper. Values start in mmol/L.
        float[] range = new float[4];
        switch (individual) {
            case NORMAL:
                range[0] = 3.9F;
                range[1] = 6.1F;
                range[2] = 3.9F;
                range[3] = 7.8F;
                break;
            case DIABETES:
                range[0] = 4.4F;
                range[1] = 7F;
                range[2] = 7F;
                range[3] = 8F;
                break;
            case PREGNANT:
                range[0] = 3.9F;
                range[1] = 5.1F;
                range[2] = 3.9F;
                range[3] = 8.5F;
                break;
            // An unrecognised group gets the same values as NORMAL.
            default:
                range[0] = 3.9F;
                range[1] = 6.1F;
                range[2] = 3.9F;
                range[3] = 7.8F;
                break;
        }
        //单位为mg/dL时，由mmol/L换算
        if (blood_unit == 2) {
            // Only unit 2 scales by 18, so 6.1 becomes about 109.8 in float arithmetic. Every
            // other unit value leaves the mmol/L figures.
            for (int i = 0; i < 4; i++) {
                range[i] = range[i] * 18;
            }
        }
        return range;
    }

    /**
     *得到正常范围的字符串
     * @param individual
     * @param blood_unit
     * @return
     */
    public static String getRangeStr(int individual,int blood_unit){
        float[] range = getRange(individual, blood_unit);
        // Joins the four values with commas and no trailing comma, so NORMAL in unit 1 gives
        // "3.9,6.1,3.9,7.8".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < range.length; i++) {
            stringBuffer.append(range[i]);
            if (i != range.length - 1) {
                stringBuffer.append(",");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 得到时间段
     * @param currentTimeMillis
     * @return
     */
    public static int getTimeType(long currentTimeMillis) {
        // Formats in the default time zone, so the period follows the device clock. Locale.US
        // keeps the digits parseable by parseInt.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        String format = simpleDateFormat.format(currentTimeMillis);

        int i = Integer.parseInt(format.split(":")[0]);
        int i1 = Integer.parseInt(format.split(":")[1]);
        int i2 = Integer.parseInt(format.split(":")[2]);

        // Minutes since midnight, with seconds ignored. For example, 09:30 gives 570, which is
        // above 540 and at most 660, so the result is AFTER_BREAKFAST.
        int sumM = i * 60 + i1;

        // Each band excludes its start and includes its end, so 05:00 (300) is BEFORE_DAWN and
        // 05:01 (301) is BEFORE_BREAKFAST.
        if (sumM > 0 && sumM <= 5 * 60) {
            return BEFORE_DAWN;
        } else if (sumM > 5 * 60 && sumM <= 9 * 60) {
            return BEFORE_BREAKFAST;
        } else if (sumM > 9 * 60 && sumM <= 11 * 60) {
            return AFTER_BREAKFAST;
        } else if (sumM > 11 * 60 && sumM <= 12 * 60) {
            return BEFORE_LUNCH;
        } else if (sumM > 12 * 60 && sumM <= 15 * 60 + 30) {
            return AFTER_LUNCH;
        } else if (sumM > 15 * 60 + 30 && sumM <= 18 * 60) {
            return BEFORE_DINNER;
        } else if (sumM > 18 * 60 && sumM <= 20 * 60) {
            return AFTER_DINNER;
        } else if (sumM > 20 * 60 && sumM <= 24 * 60) {
            return BEFORE_SLEEP;
        }
        // Only 00:00 reaches here, because sumM is then 0 and the first band needs sumM > 0. It is
        // reported as BEFORE_BREAKFAST.
        return BEFORE_BREAKFAST;
    }

    /**
     * The second argument goes to getRange as the population group. Readings of 0 or below are
     * never coloured low and fall to the normal colour. An unknown period returns 0 instead of a
     * resource id.
     */
    public static int getColor(int timeType,int result,int unit,float value){
        float[] range = getRange(result, unit);
        switch (timeType) {
            case BloodGlucoseStandard.AFTER_DINNER:
            case BloodGlucoseStandard.AFTER_LUNCH:
            case BloodGlucoseStandard.AFTER_BREAKFAST:
                if (value > range[3]) {
                    //血糖偏高
                    return  R.color.bloodglucose_danger;
                } else if (value > 0.0f&&value < range[2]) {
                    //血糖偏低
                    return  R.color.bloodglucose_low;
                } else {
                    return  R.color.bloodglucose_normal;
                }
            case BloodGlucoseStandard.BEFORE_DAWN:
            case BloodGlucoseStandard.BEFORE_DINNER:
            case BloodGlucoseStandard.BEFORE_BREAKFAST:
            case BloodGlucoseStandard.BEFORE_LUNCH:
            case BloodGlucoseStandard.BEFORE_SLEEP:
                if (value > range[1]) {
                    //血糖偏高
                    return  R.color.bloodglucose_danger;
                } else if (value > 0.0f&&value < range[0]) {
                    //血糖偏低
                    return  R.color.bloodglucose_low;
                } else {
                    return  R.color.bloodglucose_normal;
                }
        }
        return 0;
    }

}

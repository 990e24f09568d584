/*
 * Stateless helpers for the thermometer screens. They band temperatures against the alert bounds
 * from SPTempGun, convert units via UnitUtils, round to fixed decimals, and give text for dates,
 * units, states and measurement targets. getEvaluateByTemp builds on getStateByTemp, and
 * tempUnitToC builds on getDecimal.
 */
package com.normevik.moduleforeheadthermometer.util;

import android.content.Context;

import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.config.TempGunConfig;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TempGunUtil {

    private final static int HOLD_DECIMAL = 2;

    /**
     * 体温分段：-1 过低，0 低温，1 正常，2 低烧，3 高烧，-2 过高
     */
    public static int getStateByTemp(float temp) {
        // Bands are checked top to bottom, with fixed edges at 32, 38 and 42.2 and the saved alert
        // bounds in between. With bounds 36.0 and 37: 35.5 gives 0, 36.5 gives 1, 37.5 gives 2, 39
        // gives 3 and 43 gives -2. NaN fails every comparison and gives -2. The bounds are reread
        // from SPTempGun on each comparison.
        int state;
        if (temp <= 32) {
            state = -1;
        } else if (temp > 32 && temp < SPTempGun.getTempAlertLow()) {
            state = 0;
        } else if (temp >= SPTempGun.getTempAlertLow() && temp <= SPTempGun.getTempAlertHigh()) {
            state = 1;
        } else if (temp > SPTempGun.getTempAlertHigh() && temp <= 38) {
            state = 2;
        } else if (temp > 38 && temp <= 42.2f) {
            state = 3;
        } else {
            state = -2;
        }
        return state;
    }

    /**
     * 判断两个时间是否超过两天
     */
    public static boolean isMore2Days(Date before, Date after) {
        long beforeTime = before.getTime();
        long afterTime = after.getTime();
        // 172800000 ms is 2 × 24 × 3600 × 1000. A gap of exactly two days, or a negative gap when
        // before is later, returns false.
        if (afterTime - beforeTime > 172800000) {
            return true;
        }
        return false;
    }

    /**
     * 根据摄氏温度转换为华氏温度
     */
    public static float getFByC(float cTemp) {
        return UnitUtils.CToF(cTemp);
    }

    /**
     * 根据华氏温度转换为摄氏温度
     */
    public static float getCByF(float fTemp) {
        return UnitUtils.FToC(fTemp);
    }

    public static String getDecimal(double value) {
        return getDecimal(HOLD_DECIMAL,value);
    }

    public static String getDecimal(int point,double value) {
        // Locale.US guarantees a dot separator, so Float.valueOf can parse the text. The value is
        // first rounded to two decimals (36.456 becomes 36.46) before getHoldDecimal applies
        // point.
        return UnitUtils.getHoldDecimal(point,Float.valueOf(String.format(Locale.US,"%.2f",value)));
    }

    /**
     * 得到温度状态
     */
    public static String getEvaluateByTemp(Context context, float temp) {
        String strEvaluate = "";
        // Every value getStateByTemp can return has a case, so the empty default is never
        // returned.
        switch (getStateByTemp(temp)) {
            case 0:
            case -1:
                strEvaluate = context.getResources().getString(R.string.forehead_thermometer_low_temperature);
                break;
            case 2:
                strEvaluate = context.getResources().getString(R.string.forehead_thermometer_low_fever);
                break;
            case 3:
            case -2:
                strEvaluate = context.getResources().getString(R.string.forehead_thermometer_hight_fever);
                break;
            case 1:
                strEvaluate = context.getResources().getString(R.string.forehead_thermometer_normal_temperature);
                break;
        }
        return strEvaluate;
    }

    public static float getPreFloat(float value) {
        // new BigDecimal(float) keeps the exact binary value, and half-up rounding acts on it. For
        // example, 36.25f and 37.75f are exact and become 36.3 and 37.8.
        return Float.parseFloat(new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
    }


    public static String getTimeDay(long time) {
        // Formats epoch milliseconds in the default time zone as zero-padded month and day.
        // getTimeHour gives a 24-hour clock instead.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.US);
        return simpleDateFormat.format(time);
    }

    public static String getTimeHour(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        return simpleDateFormat.format(time);
    }

    public static String getBodyTempName(int bodyType) {
        String tempName = "";
        // Unknown codes yield an empty string. The names are fixed Chinese literals, not
        // resources.
        switch (bodyType) {
            case TempGunConfig.DIY:
                tempName = "自定义";
                break;
            case TempGunConfig.INDOOR:
                tempName = "室内";
                break;
            case TempGunConfig.OUTDOOR:
                tempName = "室外";
                break;
            case TempGunConfig.BOTTLE:
                tempName = "奶瓶";
                break;
            case TempGunConfig.WATER:
                tempName = "水温";
                break;
        }
        return tempName;
    }

    /**
     * 单位：0 摄氏度，1 华氏度
     */
    public static String getUnitString(int unit) {
        String tempName = "℃";
        // Any unit other than 1 shows Celsius.
        switch (unit) {
            case 0:
                tempName = "℃";
                break;
            case 1:
                tempName = "℉";
                break;
        }
        return tempName;
    }

    public static float tempUnitToC(String temp, int unit, int point) {
        // Returns -1 for null text or for a unit other than 0 or 1. Celsius text is parsed as is.
        // Fahrenheit is converted, then rounded via getDecimal to point decimals. Non-numeric text
        // makes Float.valueOf throw NumberFormatException.
        if (temp == null){
            return -1;
        }
        float cTemp = -1;
        switch (unit) {
            case 0:
                cTemp = Float.valueOf(temp);
                break;
            case 1:
                cTemp = Float.valueOf(getDecimal(point, UnitUtils.FToC(Float.valueOf(temp))));
                break;
        }
        return cTemp;
    }
}

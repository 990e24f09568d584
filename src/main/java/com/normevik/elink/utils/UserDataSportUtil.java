/*
 * Returns the calorie unit label, always "Kcal" whatever string is passed; a non-numeric argument
 * only prints a stack trace.
 */
package com.normevik.elink.utils;

public class UserDataSportUtil {
    /**
     * 返回卡路里的单位
     *
     * @return 卡路里单位字符串
     */
    public static String getCalorieUnitStr(String CalorieUnit) {
        try {
            Integer.parseInt(CalorieUnit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "Kcal";
    }
}

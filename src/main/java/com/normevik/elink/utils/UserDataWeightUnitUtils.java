/*
 * Maps a weight-unit code to its display label; the labels match the case comments of
 * UserDataUtils.KgtoOtherUnit.
 */
package com.normevik.elink.utils;

public class UserDataWeightUnitUtils {
    /**
     * 无数据
     */
    private static final String NO_DATA = "-1";

    private static final String LB_SPLIT = ":";


    /**
     * Codes 2 and 4 give two-part labels joined by a colon, and any code outside 0 to 6 keeps the
     * "kg" default.
     */
    public static String getWeightUnitStr(int weightUnit) {
        String unitStr = "kg";
        switch (weightUnit) {
            case 0:
                unitStr = "kg";
                break;
            case 1:
                unitStr = "斤";
                break;
            case 2:
                unitStr = "lb" + ":" + "oz";
                break;
            case 3:
                unitStr = "oz";
                break;
            case 4:
                unitStr = "st" + ":" + "lb";
                break;
            case 5:
                unitStr = "g";
                break;
            case 6:
                unitStr = "lb";
                break;
            default:
                break;
        }
        return unitStr;
    }




}

/*
 * Constants for the baby scale module: the record kinds that tables and charts switch on, the
 * decimal places to keep, key strings for units, user id and deletion, and the marker for a
 * missing value.
 */
package com.normevik.modulebabyscale.config;

/**
 * Describe: 宝宝的配置信息类
 */
public class BabyConfig {

    /**
     * Number of decimal places kept when baby measurements are shown or converted.
     */
    public static final int HOLD_DECIMAL = 2;
    public static final int BABY_RECORD_WEIGHT = 1;//宝宝表格图表-体重
    public static final int BABY_RECORD_HEIGHT = 2;//宝宝表格图表-身长
    public static final int BABY_RECORD_HEAD = 3;//宝宝表格图表-头围
    public static final int BABY_RECORD_BMI = 4;//宝宝表格图表-BMI

    /**
     * Key string under which one of the record kinds above is passed.
     */
    public static String RECORD_TYPE="recordType";//宝宝表格图表-recordType

    //宝宝体重单位的key
    public static String BABY_UNIT_WEIGHT = "BABY_UNIT_WEIGHT";

    //宝宝身高单位的key
    public static String BABY_UNIT_HEIGHT = "BABY_UNIT_HEIGHT";

    public static String BABY_USER_ID = "BABY_USER_ID";

    public static String BABY_RECORD_DELETE = "BABY_RECORD_DELETE";

    /**
     * Kept as a String so that it can stand in a text field where a measurement would be.
     */
    public static final String NO_DATA = "-1";
}

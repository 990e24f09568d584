/*
 * Holds three shared constants for the height module: two strings and one integer.
 */
package com.normevik.moduleheightmeter.config;

public class HeightConfig {
    public static final String NO_DATA = "-1";
    /**
     * 数据展示
     */
    public static final String NO_DATA_SHOW= "- -";
    public static final int HOLD_DECIMAL = 1;
}

/*
 * Shared constants for the thermometer module: integer codes for measurement targets and decimal
 * precision, string keys, and a source-only annotation.
 */
package com.normevik.moduleforeheadthermometer.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TempGunConfig {
    /**
     * The five target codes BOTTLE, WATER, INDOOR, OUTDOOR and DIY are read by
     * TempGunUtil.getBodyTempName.
     */
    public final static int BOTTLE = 1;
    public final static int WATER= 2;
    public final static int HOLD_DECIMAL= 2;
    public final static int INDOOR = 3;
    public final static int OUTDOOR = 4;
    public final static int DIY = 5;
    public final static String TEMP_DATA = "TEMP_DATA";
    public final static String TEMP_POINT = "TEMP_POINT";
    public final static String TEMP_UNIT = "TEMP_UNIT";
    public final static String TEMP_TYPE = "TEMP_TYPE";
    public final static String TEMP_NAME = "TEMP_NAME";
    public final static String TEMP_ALERT_ENABLE = "TEMP_ALERT_ENABLE";
    /**
     * The key's value is TEMP_DATA_BROADCAST, not the constant's name.
     */
    public final static String TEMP_DATA_BROADCAST_FRAGMENT = "TEMP_DATA_BROADCAST";

    /**
     * Source retention means the compiler discards it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BODY_TYPE {

    }
}

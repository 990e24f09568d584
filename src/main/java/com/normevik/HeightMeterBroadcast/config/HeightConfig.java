/*
 * Shared constants: missing-value markers and a decimal-place count.
 */
package com.normevik.HeightMeterBroadcast.config;

public class HeightConfig {

    public static final String NO_DATA = "-1";
    public static final String NO_DATA_SHOW = "- -";
    public static final int HOLD_DECIMAL = 1;

}

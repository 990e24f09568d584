/*
 * Shared constants: four integer codes, of which the activity sends SCAN as a handler message, a
 * mutable sampling value and a string key.
 */
package com.normevik.moduleclampmeter.BaseConfig;

public class BaseConfig {
    public static final int REFRESHUI = 0x01;
    public static final int SCAN = 0x02;
    public static final int STOPRECORD = 0x03;
    public static final int ADDRECORD = 0x04;
    public static int SAMPING = 1000;
    public static final String TORECORD = "torecord";
}

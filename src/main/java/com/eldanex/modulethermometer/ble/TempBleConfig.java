/*
 * Holds byte constants: unit codes 0 and 1 for Celsius and Fahrenheit, reading kinds 1 and 2, and
 * three codes with the high bit set.
 */
package com.eldanex.modulethermometer.ble;

public class TempBleConfig {
    public static final byte TEMP_UNIT_C = 0x00;
    public static final byte TEMP_UNIT_F = 0x01;
    public static final byte TEMP = 1;
    public static final byte TEMP_NOW = 2;

    /**
     * The casts are needed because 0x82, 0x81 and 0xFF exceed the byte range; as bytes they hold
     * -126, -127 and -1, so compare them with byte values, not int literals.
     */
    public static final byte GET_UNIT = (byte)0x82;
    public static final byte SET_UNIT = (byte)0x81;
    public static final byte GET_ERR = (byte)0xFF;
}

/*
 * Turns scaled integers and bytes into display strings through one lazily created instance.
 */
package com.normevik.bluetoothlib.utils;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * 数值格式化
 */
public class BleDensityUtil {
    private static BleDensityUtil instance;

    public static synchronized BleDensityUtil getInstance() {
        if (instance == null) {
            instance = new BleDensityUtil();
        }
        return instance;
    }

    private BleDensityUtil() {
    }

    /**
     * 按小数位还原数值,如 (365, 1) 得 "36.5", (5, 2) 得 "0.05", (70, 0) 得 "70"
     *
     * @param value    放大后的整数
     * @param decimals 小数位数
     */
    public String holdDecimals(int value, int decimals) {
        if (decimals <= 0) {
            return String.valueOf(value);
        }
        // BigDecimal keeps the exact digits without float rounding, and negative values keep their
        // sign: (-5, 1) gives "-0.5".
        return BigDecimal.valueOf(value).movePointLeft(decimals).toPlainString();
    }

    /**
     * 整数左补0到指定位数,如 (3, 2) 得 "03"
     */
    public String holdNumber(int value, int digits) {
        StringBuilder sb = new StringBuilder(String.valueOf(value));
        // Only pads and never cuts: (123, 2) stays "123".
        while (sb.length() < digits) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * 字节数组转十六进制字符串,不带分隔,如 {0xFF, 0xE0} 得 "FFE0"
     */
    public String byte2HexStr(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte value : b) {
            // Masking with 0xff makes a negative byte print as two digits: -1 gives "FF".
            sb.append(String.format("%02X", value & 0xff));
        }
        return sb.toString();
    }

    /**
     * ASCII 字节转字符串
     */
    public String getAsciiString(byte[] b) {
        // Bytes above 0x7F are not ASCII and decode to the replacement character.
        return new String(b, StandardCharsets.US_ASCII);
    }
}

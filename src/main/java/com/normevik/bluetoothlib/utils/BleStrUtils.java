/*
 * Static helpers that print bytes as spaced hex for logs, convert strings to and from UTF-8, and
 * split one byte into its bits.
 */
package com.normevik.bluetoothlib.utils;

import java.nio.charset.StandardCharsets;

/**
 * 字节与字符串转换
 */
public class BleStrUtils {

    /**
     * 字节数组转十六进制字符串,字节之间用空格隔开,如 "A6 01 0E 0F 6A"
     */
    public static String byte2HexStr(byte[] b) {
        // Null gives an empty string, as does an empty array.
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * UTF-8 字节转字符串
     */
    public static String convertUTF8ToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * 字符串转 UTF-8 字节
     */
    public static byte[] stringToBytes(String str) {
        // Null passes through as null.
        if (str == null) {
            return null;
        }
        return str.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 一个字节的8个位,下标 i 为第 i 位(0 为最低位),值为 0 或 1
     */
    public static int[] getBits(byte b) {
        int[] bits = new int[8];
        for (int i = 0; i < 8; i++) {
            // Sign extension from the shift does not matter because only bit 0 is kept: 0x85 gives
            // [1,0,1,0,0,0,0,1].
            bits[i] = (b >> i) & 0x01;
        }
        return bits;
    }
}

/*
 * Converts a long into its eight bytes.
 */
package com.normevik.mbluetoothlib;

/**
 * 字节转换
 */
public class BleByteUtils {

    /**
     * long 转8字节,大端(下标0为最高字节)
     */
    public static byte[] long2Bytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Byte i takes bits 56 − 8i and up, so value 1 gives bytes[7] = 1 and bytes[0..6] = 0.
            bytes[i] = (byte) (value >>> (56 - i * 8));
        }
        return bytes;
    }
}

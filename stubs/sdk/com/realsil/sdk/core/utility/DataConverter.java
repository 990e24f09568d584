// Stands in for Realtek's rtk-core DataConverter (not served): byte arrays as hex for the logs.
package com.realsil.sdk.core.utility;

public final class DataConverter {

    private DataConverter() {
    }

    /** "01 A2 FF" style; null gives "". */
    public static String bytes2Hex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}

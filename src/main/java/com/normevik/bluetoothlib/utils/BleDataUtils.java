/*
 * Converts between millisecond timestamps, lists of date fields and a one-byte-per-field time
 * format, using the default time zone that Calendar.getInstance gives. getTimeList and getTime are
 * inverses within that zone, and getCurrentTime packs such a list into bytes.
 */
package com.normevik.bluetoothlib.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间与协议字节的转换
 */
public class BleDataUtils {
    private static BleDataUtils instance;

    /**
     * Lazy singleton; synchronized so two threads cannot create two instances.
     */
    public static synchronized BleDataUtils getInstance() {
        if (instance == null) {
            instance = new BleDataUtils();
        }
        return instance;
    }

    private BleDataUtils() {
    }

    /**
     * 时间戳转为时间列表:年(完整,如 2024),月(1-12),日,时,分[,秒]
     *
     * @param time       毫秒时间戳
     * @param withSecond 是否带秒
     */
    public List<Integer> getTimeList(long time, boolean withSecond) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        List<Integer> list = new ArrayList<>();
        list.add(cal.get(Calendar.YEAR));
        // Calendar months start at 0, so 1 is added here and getTime subtracts it again.
        list.add(cal.get(Calendar.MONTH) + 1);
        list.add(cal.get(Calendar.DAY_OF_MONTH));
        list.add(cal.get(Calendar.HOUR_OF_DAY));
        list.add(cal.get(Calendar.MINUTE));
        if (withSecond) {
            list.add(cal.get(Calendar.SECOND));
        }
        return list;
    }

    /**
     * 当前时间:年,月,日,时,分,秒
     */
    public List<Integer> getCurrentTimeList() {
        return getTimeList(System.currentTimeMillis(), true);
    }

    /**
     * 时间列表转为协议字节,每项一个字节;2000 年以后的年份写为与 2000 的差
     */
    public byte[] getCurrentTime(List<Integer> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            int value = list.get(i);
            if (i == 0 && value >= 2000) {
                value -= 2000;
            }
            // Example: [2024, 3, 5, 14, 30, 0] becomes the bytes 24, 3, 5, 14, 30, 0. A value
            // above 255 keeps only its low 8 bits.
            bytes[i] = (byte) value;
        }
        return bytes;
    }

    /**
     * 时间列表(年,月,日,时,分[,秒])转为毫秒时间戳
     */
    public long getTime(List<Integer> list) {
        Calendar cal = Calendar.getInstance();
        // Clearing resets every field, so fields a short list leaves out take Calendar defaults.
        // For example, a five-item list gives 0 seconds.
        cal.clear();
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < list.size() && i < fields.length; i++) {
            int value = list.get(i);
            cal.set(fields[i], fields[i] == Calendar.MONTH ? value - 1 : value);
        }
        return cal.getTimeInMillis();
    }
}

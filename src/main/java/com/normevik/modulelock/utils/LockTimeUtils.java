/*
 * Converts between lock-reported time parts or strings and epoch milliseconds, and formats times
 * for display. Parsing uses SimpleDateFormat in the device's default time zone, and on a parse
 * failure the parsers fall back to the current time instead of throwing. getOverDay counts days
 * since a time, while currentTimeMin and getFutureTime give minute-aligned times.
 */
package com.normevik.modulelock.utils;

import com.normevik.modulebase.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 说明：时间
 */
public class LockTimeUtils {
    public static long getTime(List<Integer> data) {
        // Returned unchanged when parsing fails.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        try {
            StringBuilder time = new StringBuilder();
            // Each part is padded to two digits and appended, so parts 5 and 12 give "0512"; the
            // joined string must fit yyyyMMddHHmmss, with the year given as one four-digit part.
            for (int i = 0; i < data.size(); i++) {
                Integer integer = data.get(i);
                if (integer < 10) {
                    time.append("0");
                }
                time.append(integer);
            }
            Date date = dateFormat.parse(time.toString());
            currentTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTime;
    }

    public static long getTimeNoSec(String data) {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        try {
            // data must already be digits in yyyyMMddHHmm form, since no padding happens here.
            Date date = dateFormat.parse(data);
            currentTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTime;
    }

    public static int getOverDay(String data) {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date date = dateFormat.parse(data);
            currentTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A string that fails to parse counts as now, giving 1.
        return getOverDay(currentTime);
    }

    public static int getOverDay(long time) {
        // Counts whole days elapsed, plus one: a time 36 hours ago gives 1 + 1 = 2, and one 12
        // hours ahead gives 0 + 1 = 1, because the division truncates toward zero.
        return (int) ((System.currentTimeMillis() - time) / 86400000L) + 1;
    }


    public static String getDayTime(long time){
        return TimeUtils.getTimeDayAll(time);
    }

    public static String getTimeMin(long time){
        return TimeUtils.getTimeMin(time,":");
    }

    public static String getTimeAllNoSec(long time) {
        // format receives a long, which DateFormat accepts as epoch milliseconds; a new formatter
        // is built on each call, so none is shared between calls.
        SimpleDateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return FMT.format(time);
    }
    /**
     * 返回当前时间的分钟，去除秒
     */
    public static long currentTimeMin() {
        long t = System.currentTimeMillis();
        // Integer division drops the seconds and milliseconds: 125,500 ms gives 125 s, then 2 min,
        // then 120,000 ms.
        long s = t / 1000;
        long m = s / 60;
        return m * 1000 * 60;
    }

    /**
     * 获得未来时间，分钟
     *
     * @param min 分钟
     */
    public static long getFutureTime(int min) {
        // Starts from the minute-aligned current time, so the result also falls on a whole minute.
        long currentTime = currentTimeMin();
        // The arithmetic is done in long, so large minute counts do not overflow.
        return currentTime + min * 60L * 1000;
    }

    /**
     * 判断时间是否过期（以现在为基准）
     *
     * @return 是否过期
     */
    public static boolean getTimeIsFail(long time) {
        long currTime = System.currentTimeMillis();
        // A time of 0 is treated as never expiring.
        if (time == 0) {
            return false;
        }
        return currTime > time;
    }

    public static String getRangeTime(long startTime, long stopTime) {
        SimpleDateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        String startTimeStr = FMT.format(startTime);
        String stopTimeStr = FMT.format(stopTime);
        // Both ends use the same pattern, joined by a tilde.
        return startTimeStr + "~" + stopTimeStr;
    }

    public static String getRangeTimeNoYear(long startTime, long stopTime) {
        SimpleDateFormat FMT = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
        String startTimeStr = FMT.format(startTime);
        String stopTimeStr = FMT.format(stopTime);
        return startTimeStr + "~" + stopTimeStr;
    }

}

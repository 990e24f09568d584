/*
 * Time helpers for the lock code that turn date parts or formatted strings into epoch
 * milliseconds, measure elapsed whole days, add minutes to now, test expiry and format times for
 * display. Each parse method starts from the current time and keeps it when parsing fails, so bad
 * input gives "now" instead of an exception. All formatting and parsing uses the default time
 * zone.
 */
package com.normevik.bluetoothlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LockTimeUtils {
    /**
     * 把date类型转换成时间戳
     * 年，月，日，时，分，秒
     *
     * @param params
     * @return
     */
    public static long getTime(List<Integer> params) {
        // Each value is zero-padded to at least two digits, so [2018, 4, 3, 23, 59, 5] becomes
        // "20180403235905" and is read as yyyyMMddHHmmss.
        long time = System.currentTimeMillis();
        try {
            StringBuilder builder = new StringBuilder();
            for (Integer param : params) {
                if (param < 10) {
                    builder.append("0");
                }
                builder.append(param);
            }
            // The order of the list must match the pattern: year, month, day, hour, minute,
            // second.
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            Date date = sf.parse(builder.toString());
            time = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;

    }

    /**
     * 获取无秒时间 时间戳
     *
     * @param params 例：201804032359
     * @return
     */
    public static long getTimeNoSec(String params) {
        // A string that cannot be parsed leaves the current time, so the caller cannot tell a
        // failure from a real "now" value.
        long time = System.currentTimeMillis();
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
            Date date = sf.parse(params);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;

    }

    /**
     * 相隔多久，精确到天
     *
     * @param time 时间字符串，格式 yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static int getOverDay(String time) {
        long timeLong = System.currentTimeMillis();
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = sf.parse(time);
            timeLong = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure timeLong is the current time, which gives a result of 1.
        return getOverDay(timeLong);
    }

    /**
     * 相隔多久，精确到天
     *
     * @param time 时间戳
     * @return
     */
    public static int getOverDay(long time) {
        // Integer division truncates toward zero before the increment, so 36 hours ago gives 1 + 1
        // = 2, now gives 1, and any time less than a day in the future also gives 1.
        int day = (int) ((System.currentTimeMillis() - time) / (1000 * 60 * 60 * 24));
        //加1，不足一天按一天计算
        day++;
        return day;
    }

    /**
     * 获取几分种之后的时间戳
     *
     * @param time 分钟
     * @return
     */
    public static long getFutureTime(int time) {
        // The arithmetic is done in long, so large minute counts do not overflow.
        return (time * 60L * 1000) + System.currentTimeMillis();
    }

    /**
     * 判断当前时间是否过期
     *
     * @param time 时间戳
     * @return 此时如果时间戳比当前的时间要早则返回true，否则返回false
     */
    public static boolean getTimeIsFail(long time) {
        // A time exactly equal to now is not yet expired.
        return (System.currentTimeMillis() > time);
    }

    /**
     * Both ends use minute precision, for example "2018-04-03 23:59~2018-04-04 08:00".
     */
    public static String getRangeTime(long startTime, long endTime) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return sf.format(startTime) + "~" + sf.format(endTime);
    }

    public static String getTimeStr(long time) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return sf.format(time);
    }
}

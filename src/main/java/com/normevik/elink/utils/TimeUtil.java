/*
 * Converts between epoch milliseconds, date strings and durations using SimpleDateFormat. Each
 * method creates its own formatter, so no formatter is shared between calls or threads. Most
 * methods pin Locale.US, and all but the two duration methods use the device's default time zone.
 */
package com.normevik.elink.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    //毫秒转换为秒
    public static long getSecondTime(long t) {
        // Integer division truncates toward zero, so 1999 ms gives 1 s; the string round trip does
        // not change the value.
        return Long.valueOf(String.valueOf(t / 1000));
    }

    public static String getDateSecond(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        String time = "";
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date dt1 = null;
        try {
            // The input must be yyyy-MM-dd HH:mm:ss. On a parse failure the stack trace is printed
            // and an empty string is returned.
            dt1 = df1.parse(date);
            time = format.format(dt1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String getDateSecond(Long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        return simpleDateFormat.format(date);
    }

    //获取日期 时分秒
    public static String getDateHMS(Long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss", Locale.US);
        return simpleDateFormat.format(date);
    }

    //获取默认日期yyyy-MM-dd HH:mm:ss
    public static String getDateDefault(Long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return simpleDateFormat.format(date);
    }

    //获取月日 MM-dd HH:mm:ss
    public static String getDateDefaultMD(Long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
        return simpleDateFormat.format(date);
    }

    //获取用户停用时间 dd/MM/yyyy  00:00:00
    public static String getStopUserDate(Long date) {
        // Digits are not pattern letters, so 00:00:00 is printed literally after two spaces; the
        // clock part is always zero whatever the time of day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy  00:00:00", Locale.US);
        return simpleDateFormat.format(date);
    }

    //获取月日 MM/dd
    public static String getDateDefaultDay(Long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.US);
        return simpleDateFormat.format(date);
    }

    //获取指定时间
    public static String getDate(Long date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        return simpleDateFormat.format(date);
    }
    //获取月日 MM/dd HH:mm
    public static String getDateDefaultTime(Long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
        return simpleDateFormat.format(date);
    }

    //获取 yyyy-MM
    public static String getDatYearMonth(Long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
        return simpleDateFormat.format(date);
    }

    //获取 截取小时或者分
    public static String getDateHourorMinute(Long date, boolean isHour) {
        SimpleDateFormat simpleDateFormat;
        if (isHour) {
            //获取小时
            simpleDateFormat = new SimpleDateFormat("HH", Locale.US);
        } else {
            //获取分钟
            simpleDateFormat = new SimpleDateFormat("mm", Locale.US);
        }
        return simpleDateFormat.format(date);
    }

    public static long strdateTolong(String strTime, String ptStr) throws ParseException {

        // Uses the default locale, unlike the Locale.US formatters here. A ParseException goes to
        // the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(ptStr);

        Date date = sdf.parse(strTime);

        long datelong = date.getTime();

        return date.getTime();

    }

    public static int getMonth(String endDate, String startDate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.setTime(sdf.parse(startDate));
        end.setTime(sdf.parse(endDate));
        // Only year and month are compared; the day is ignored. Calendar months are zero-based,
        // but the offset cancels in the difference. From month 11 of one year to month 2 of the
        // next gives (1 - 10) + 12 = 3. An end before the start gives a negative count.
        int result = end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        int month = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12;
        return month + result;
    }

    public static String getdate(Long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        return simpleDateFormat.format(date);
    }

    //秒转换为 时:分:秒
    public static String getSportTime(float duration) {
        String format = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // With the zone set to UTC, epoch milliseconds equal elapsed time, so 3725.5 s becomes
        // 3725500 ms and prints 01:02:05. HH is the hour of day, so durations of 24 hours or more
        // wrap; 90000 s prints 01:00:00.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(Long.valueOf(((long) (duration * 1000))));
    }

    //秒转换为 时:分
    public static String getSleepTime(float duration) {
        String format = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Seconds are dropped by the pattern, not rounded, so 5459 s prints 01:30.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(Long.valueOf(((long) (duration * 1000))));
    }


}

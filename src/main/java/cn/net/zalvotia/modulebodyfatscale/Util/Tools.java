/*
 * Formats epoch-millisecond timestamps and the current time into date and time strings, and parses
 * a date string back into milliseconds. It also maps sex and scale-mode codes to localized
 * resource strings and back, and tests whether strings look like numbers using regular
 * expressions. It builds SpannableStrings that colour and enlarge chosen parts of a composed text.
 * Every method is static and keeps no state between calls, and each one builds a fresh
 * SimpleDateFormat. The two private helpers parse a birthday string and compute a whole-year age
 * from a Date.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import cn.net.zalvotia.modulebodyfatscale.R;

import com.normevik.modulebase.utils.LeafUtil;
import com.normevik.modulebase.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
    /**
     * 将long转化为日期格式
     *
     * @param lo
     * @return
     */
    public static String longtostr(long lo) {

        // No Locale is passed, so this formatter and every other one here built without a Locale
        // uses the device's default locale and time zone. For example, 1.5 hours of millis past
        // the epoch prints as 01:30 only in a UTC zone.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String str = sdf1.format(new Date(lo));

        return str;
    }

    /**
     * 获取年份
     *
     * @return
     */
    public static int getYear() {

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy");

        String mDateTime = sdf2.format(new Date(System.currentTimeMillis()));

        // The four-digit year text produced above is parsed back into an int.
        int multiplicabtion = Integer.valueOf(mDateTime);

        return multiplicabtion;
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    public static String getdatestr() {

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        String str = sdf1.format(new Date(System.currentTimeMillis()));

        return str;
    }

    /**
     * Gives the current time as 24-hour hours and minutes, for example 14:05 for five past two in
     * the afternoon.
     */
    public static String gettimestr() {

        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

        String str = sdf1.format(new Date(System.currentTimeMillis()));

        return str;
    }

    /**
     * 将long转为日期格式
     *
     * @param lo
     * @return
     */
    public static String longtoDate(long lo) {
        String str = new SimpleDateFormat("yyyy-MM-dd").format(new Date(lo));

        return str;
    }

    /**
     * 将long转为日期格式2
     *
     * @param lo
     * @return
     */
    public static String longtoDate_1(long lo) {
        String str = new SimpleDateFormat("yyyy/MM/dd").format(new Date(lo));

        return str;
    }

    /**
     * 将 long转为日
     *
     * @param lo
     * @return
     */
    public static String longtoDay(long lo) {
        String str = new SimpleDateFormat("dd").format(new Date(lo));

        return str;
    }

    /**
     * 将 long 转为 年-月
     *
     * @param lo
     * @return
     */

    public static String longtoMonth(long lo) {
        String str = new SimpleDateFormat("yyyy-MM").format(new Date(lo));

        return str;
    }

    /**
     * 将 long 转为 月-日 时:分
     *
     * @param lo
     * @return
     */
    public static String longtoday_time(long lo) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(lo));
    }

    /**
     * 将 long转为时间
     *
     * @param lo
     * @return
     */
    public static String longtotime(long lo) {
        String str = new SimpleDateFormat("HH:mm").format(new Date(lo));

        return str;
    }

    /**
     * Same as longtotime but adds seconds, for example 14:05:09.
     */
    public static String longtotime_1(long lo) {
        String str = new SimpleDateFormat("HH:mm:ss").format(new Date(lo));

        return str;
    }


    /**
     * 将 long 转为 月/日
     *
     * @param lo
     * @return
     */
    public static String longtomonth_day(long lo) {
        String str = new SimpleDateFormat("MM/dd").format(new Date(lo));

        return str;
    }


    /**
     * 性别int to String
     *
     * @param sex
     * @return
     */
    public static String sextostr(Context act, int sex) {
        // Only code 1 maps to the male string; every other value, including 0 and negative
        // numbers, gives the female string.
        if (sex == 1) {
            return act.getResources().getString(R.string.male);
        } else {
            return act.getResources().getString(R.string.female);
        }
    }

    public static boolean isNumer(String str) {
        // Accepts an optional sign followed by digits with an optional fraction, such as "12" or
        // "-3.5", or by a bare fraction such as ".5". Because that second branch is wholly
        // optional, an empty string or a lone "+" also matches.
        Pattern pattern = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");

        Matcher isNum = pattern.matcher(str);

        if (!isNum.matches()) {
            return false;
        }

        return true;

    }

    /**
     * 判断是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // Stricter than isNumer: at least one digit must come before the dot, and digits must
        // follow the dot, so ".5" and "5." are rejected.
        Pattern pattern = Pattern.compile("^(\\-|\\+)?\\d+(\\.\\d+)?$");

        Matcher isNum = pattern.matcher(str);

        if (!isNum.matches()) {
            return false;
        }

        return true;

    }

    /**
     * 字符串转换成date
     *
     * @param time
     * @param type
     * @return
     */

    public static long strdateTolong(String time, String type) throws ParseException {

        // type is a SimpleDateFormat pattern such as "yyyy-MM-dd". parse throws ParseException
        // when no date can be read from the start of time. The result is milliseconds since the
        // epoch, read in the default time zone.
        SimpleDateFormat sdf1 = new SimpleDateFormat(type);
        Date date = sdf1.parse(time);
        long dateL = date.getTime();
        return date.getTime();
    }

    public static SpannableString setAdapterHistoryText(String statusName, int color, int dpsize, String reallyWeightTxt, String bodyFatRateTxt) {
        // The colour and size spans cover only statusName, at offsets 0 to its length. dpsize goes
        // straight into AbsoluteSizeSpan, which treats it as pixels, unlike the two methods below
        // that convert through LeafUtil.dp2px.
        SpannableString msp = new SpannableString(statusName+reallyWeightTxt+"\n"+bodyFatRateTxt);
        msp.setSpan(new ForegroundColorSpan(color), 0, statusName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(dpsize), 0, statusName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return msp;
    }

    public static SpannableString setTextbignadsmall(Context context, String have, int color, int dpsize, String notHave) {
        // The single space separates the two parts, so the styled range 0 to have.length() ends
        // just before it. For example, with "65.5" and "kg" only "65.5" is coloured and resized.
        SpannableString msp = new SpannableString(have + " " + notHave);
        msp.setSpan(new ForegroundColorSpan(color), 0, have.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan((int) LeafUtil.dp2px(context, dpsize)), 0, have.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return msp;
    }

    public static SpannableString setTextbignadsmallbigsmall(Context context, String have, String have1, int color, int dpsize, String notHave, String notHave1) {
        // The text is have, space, notHave, space, have1, space, notHave1. The second styled range
        // therefore starts after both parts plus two spaces. For example, "60 kg 20 %" styles
        // offsets 0 to 2 and 6 to 8.
        SpannableString msp = new SpannableString(have + " " + notHave + " " + have1 + " " + notHave1);
        msp.setSpan(new ForegroundColorSpan(color), 0, have.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan((int) LeafUtil.dp2px(context, dpsize)), 0, have.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(color), have.length() + notHave.length() + 2, have.length() + notHave.length() + have1.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan((int) LeafUtil.dp2px(context, dpsize)), have.length() + notHave.length() + 2, have.length() + notHave.length() + have1.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return msp;
    }

    /**
     * 秤 模式 to String
     *
     * @param context
     * @param mode
     * @return
     */
    public static String modeltoString(Context context, int mode) {
        // Mode 0 gives the general text and 1 gives the athlete text; any other value, including
        // negatives, gives the pregnancy text.
        if (mode == 0)
            return context.getResources().getString(R.string.body_fat_scale_mode_general);
        else if (mode == 1) {
            return context.getResources().getString(R.string.body_fat_scale_mode_athlete);
        } else {
            return context.getResources().getString(R.string.body_fat_scale_mode_pregnancy);
        }
    }

    /**
     * 秤 模式 to 数字
     *
     * @param context
     * @param modei
     * @return
     */
    public static int modeltoint(Context context, String modei) {
        // The input is compared with the strings of the current locale, so text stored under
        // another language matches neither and falls through to 3. The numbering here runs 1 for
        // general, 2 for athlete and 3 otherwise.
        if (modei.equals(context.getResources().getString(R.string.body_fat_scale_mode_general)))
            return 1;
        else if (modei.equals(context.getResources().getString(R.string.body_fat_scale_mode_athlete))) {
            return 2;
        } else {
            return 3;
        }
    }

    public static int getAge(String birthdaystr) throws Exception {
        // Age calculation is delegated to TimeUtils; any exception it throws passes through to the
        // caller.
        return TimeUtils.getAge(birthdaystr);
    }

    private static Date parseDate(String birthdaypQ) throws Exception {
        Date birthdaytime = null;
        // The date separator picks the pattern. If the text has neither "-" nor "/", the result is
        // null. A text that does not fit the chosen pattern makes parse throw ParseException.
        if (birthdaypQ.contains("-")) {
            birthdaytime = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthdaypQ);
        } else if (birthdaypQ.contains("/")) {
            birthdaytime = new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(birthdaypQ);
        }
        return birthdaytime;
    }

    /**
     * Computes whole years between birthDay and now by comparing the year, month and day fields of
     * the default Calendar.
     */
    private static int getAge(Date birthDay) {
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        // The fields of the current date are read before setTime, because setTime overwrites them
        // with the birthday.
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // One year is taken off when this year's birthday is not yet past. For example, someone
        // born in July, asked in March with a year difference of 34, gets 33.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow <= dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }


}

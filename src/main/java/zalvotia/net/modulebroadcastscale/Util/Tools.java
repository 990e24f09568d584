/*
 * Static helpers that format epoch milliseconds as date and time strings, check whether strings
 * are numeric, build SpannableStrings that style leading parts of a text, and work out an age.
 * Each formatting call creates its own SimpleDateFormat with the default locale and time zone, so
 * the helpers share no state. The span builders compute character offsets from the lengths of the
 * pieces they join, so their styled ranges depend on the exact separators used.
 */
package zalvotia.net.modulebroadcastscale.Util;

import zalvotia.net.modulebroadcastscale.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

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

    public static String longtostr(long time) {
        // A new formatter per call; HH is the 24-hour clock, so the time part runs 00:00 to 23:59.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdr.format(new Date(time));
    }

    public static int getYear() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("yyyy");
        // The formatted year has four digits and is parsed back to an int.
        return Integer.valueOf(sdr.format(new Date(System.currentTimeMillis())));
    }

    public static String getdatestr() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        return sdr.format(new Date(System.currentTimeMillis()));
    }

    public static String gettimestr() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("HH:mm");
        return sdr.format(new Date(System.currentTimeMillis()));
    }

    public static String longtoDate(long time) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        return sdr.format(new Date(time));
    }

    public static String longtoDate_1(long time) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd");
        return sdr.format(new Date(time));
    }


    public static String longtoDay(long time) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("dd");
        return sdr.format(new Date(time));
    }

    public static String longtoMonth(long time) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM");
        return sdr.format(new Date(time));
    }

    public static String longtoday_time(long time) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("MM-dd HH:mm");
        return sdr.format(new Date(time));
    }

    public static String longtotime(long time) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("HH:mm");
        return sdr.format(new Date(time));
    }

    public static String longtotime_1(long time) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("HH:mm:ss");
        return sdr.format(new Date(time));
    }


    public static String longtomonth_day(long time) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdr = new SimpleDateFormat("MM/dd");
        return sdr.format(new Date(time));
    }


    /**
     * 根据性别数返回对应的性别字符串
     *
     * @param context
     * @param sex
     * @return
     */
    public static String sextostr(Context context, int sex) {
        // Only 1 maps to male; every other value, 0 and 2 included, gives the female string.
        if (sex == 1)
            return context.getResources().getString(R.string.male);
        else
            return context.getResources().getString(R.string.female);
    }


    public static boolean isNumeric(String str) {
        // Needs at least one digit before an optional fraction: "+3.5" and "-7" match, while ".5"
        // and "3." do not.
        Pattern pattern = Pattern.compile("^(\\-|\\+)?\\d+(\\.\\d+)?$");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    public static boolean isNumer(String str) {
        // Unlike isNumeric, this also accepts a bare fraction such as ".5" or "-.5"; because the
        // fraction-only branch is optional, an empty string or a lone sign matches too.
        Pattern pattern = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }


    /**
     * 字符串转long
     *
     * @param strDate     数据
     * @param strTemplate 型页
     * @return
     * @throws ParseException
     */
    public static long strdateTolong(String strDate, String strTemplate) throws ParseException {
        // The template is applied in the default locale; parse throws ParseException if the start
        // of strDate does not fit the template.
        SimpleDateFormat sdf = new SimpleDateFormat(strTemplate);
        Date date = sdf.parse(strDate);
        date.getTime();

        return date.getTime();
    }


    public static SpannableString setAdapterHistoryText(String text, int color, int textBigSize, String text1, String text2) {
        // Only the first piece, text, gets the colour and size; for text "62.5" both spans cover
        // indices 0 to 4. The size is handed to AbsoluteSizeSpan unconverted, whereas the next two
        // methods pass theirs through LeafUtil.dp2px.
        SpannableString spannableString = new SpannableString(text + text1 + "\n" + text2);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(textBigSize), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * @param text1    text1
     * @param color    颜色
     * @param bigsize  大字体
     * @param smallStr 小字体
     * @return
     */
    public static SpannableString setTextbignadsmall(Context context, String text1, int color, int bigsize, String smallStr) {
        // The colour and size cover text1 only; the space and smallStr keep the view's own style.
        SpannableString spannableString = new SpannableString(text1 + " " + smallStr);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, text1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) LeafUtil.dp2px(context, (float) bigsize)), 0, text1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * @param bigText         大字体
     * @param smallText       第二段大字体
     * @param bigTextColoe    大字体颜色
     * @param bigTextBigSize  大的大小
     * @param smallTextOneStr 2个大字体的中间字符串
     * @param smallTextSecond 末尾的小字体
     * @return
     */
    public static SpannableString setTextbignadsmallbigsmall(Context context, String bigText, String smallText, int bigTextColoe, int bigTextBigSize, String smallTextOneStr, String smallTextSecond) {
        // Builds "bigText smallTextOneStr smallText smallTextSecond" with single spaces, so the
        // second styled run begins after two spaces.
        SpannableString spannableString = new SpannableString(bigText + " " + smallTextOneStr + " " + smallText + " " + smallTextSecond);

        spannableString.setSpan(new ForegroundColorSpan(bigTextColoe), 0, bigText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) LeafUtil.dp2px(context, (float) bigTextBigSize)), 0, bigText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The +2 counts those two spaces: with bigText "60", smallTextOneStr "kg" and smallText
        // "5", the text is "60 kg 5 …" and the range is 6 to 7, which covers the "5".
        spannableString.setSpan(new ForegroundColorSpan(bigTextColoe), bigText.length() + smallTextOneStr.length() + 2, bigText.length() + smallTextOneStr.length() + smallText.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) LeafUtil.dp2px(context, (float) bigTextBigSize)), bigText.length() + smallTextOneStr.length() + 2, bigText.length() + smallTextOneStr.length() + smallText.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        return spannableString;
    }

    /**
     * 根据生日计算年龄
     *
     * @param date
     * @return
     * @throws Exception
     */
    public static int getAge(String date) throws Exception {
        // Delegates entirely to TimeUtils.getAge; the private helpers below are not involved.
        return TimeUtils.getAge(date);
    }

    private static Date parseDate(String date) throws Exception {
        // A dash is checked first, then a slash; a date with neither separator returns null.
        if (date.contains("-")) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } else if (date.contains("/")) {
            return new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(date);
        }
        return null;
    }

    private static int getAge(Date birthDay) {
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        // Today's fields are read before cal is reset to the birthday, since setTime overwrites
        // them.
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // The year difference is reduced by one when this year's birthday is still ahead, and also
        // on the birthday itself because of <=: a 30-year difference with the same month and day
        // gives 29.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayOfMonthNow <= dayOfMonthBirth) {
                    age--;
                }
            } else {
                // monthNow<monthBirth
                age--;
            }

        }
        return age;
    }
}

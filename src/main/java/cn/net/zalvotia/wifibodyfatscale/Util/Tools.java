/*
 * Static helpers for the scale screens. They format epoch milliseconds and the current clock into
 * date and time strings, parse date strings back to milliseconds, and check numeric text. They
 * also build styled SpannableStrings for list and value labels, and map sex and measurement-mode
 * codes to localized strings from resources. No method keeps state, and the formatting and
 * matching methods build a new SimpleDateFormat or Pattern on each call, so no formatter is shared
 * between threads. The formatters use the device's default locale and time zone, so the same
 * timestamp can print differently on another device.
 */
package cn.net.zalvotia.wifibodyfatscale.Util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import cn.net.zalvotia.wifibodyfatscale.R;

import com.normevik.modulebase.utils.LeafUtil;
import com.normevik.modulebase.utils.TimeUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {


    /**
     * Minute precision; seconds and milliseconds are dropped from the text.
     */
    public static String longtostr(long time) {

        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return f.format(new Date(time));
    }

    /**
     * Formats the current time as a four-digit year and parses that text back to an int.
     */
    public static int getYear() {
        DateFormat f = new SimpleDateFormat("yyyy");
        return Integer.valueOf(f.format(new Date(System.currentTimeMillis())));
    }

    public static String getdatestr() {
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(new Date(System.currentTimeMillis()));
    }

    public static String gettimestr() {
        DateFormat f = new SimpleDateFormat("HH:mm");
        return f.format(new Date(System.currentTimeMillis()));
    }

    public static String longtoDate(long time) {
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(new Date(time));
    }

    public static String longtoDate_1(long time) {
        DateFormat f = new SimpleDateFormat("yyyy/MM/dd");
        return f.format(new Date(time));
    }

    public static String longtoDay(long time) {
        DateFormat f = new SimpleDateFormat("dd");
        return f.format(new Date(time));
    }

    public static String longtoMonth(long time) {
        DateFormat f = new SimpleDateFormat("yyyy-MM");
        return f.format(new Date(time));
    }

    public static String longtoday_time(long time) {
        DateFormat f = new SimpleDateFormat("MM-dd HH:mm");
        return f.format(new Date(time));
    }

    public static String longtotime(long time) {
        DateFormat f = new SimpleDateFormat("HH:mm");
        return f.format(new Date(time));
    }

    public static String longtotime_1(long time) {
        DateFormat f = new SimpleDateFormat("HH:mm:ss");
        return f.format(new Date(time));
    }

    public static String longtomonth_day(long time) {
        DateFormat f = new SimpleDateFormat("MM/dd");
        return f.format(new Date(time));
    }

    /**
     * Only 1 maps to male; 2 and any other value, including 0, give the female string.
     */
    public static String sextostr(Context context, int sex) {
        // sex 1 man  2 woman
        if (sex == 1) {
            return context.getResources().getString(R.string.male);
        } else {
            return context.getResources().getString(R.string.female);
        }
    }


    /**
     * Accepts an optional sign, digits, and an optional fraction with digits after the dot:
     * "-3.14" and "+7" pass, while ".5", "1." and "1e3" fail.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^(\\-|\\+)?\\d+(\\.\\d+)?$");
        Matcher isNum = pattern.matcher(((str)));
        if (!isNum.matches()) {
            return false;
        }
        return true;

    }

    /**
     * Unlike isNumeric, also accepts a fraction with no integer part, so ".5" and "-.25" pass;
     * "1." still fails.
     */
    public static boolean isNumer(String str) {
        Pattern pattern = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
        Matcher isNum = pattern.matcher(((str)));
        if (!isNum.matches()) {
            return false;
        }
        return true;

    }

    // String转long
    public static long strdateTolong(String strTime, String formatType) throws ParseException {
        // Parses with the default locale and time zone and returns epoch milliseconds; text that
        // does not fit formatType throws ParseException to the caller.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = formatter.parse(strTime);
        date.getTime();
        return date.getTime();
    }

    /**
     * Builds str + reuslt + a newline + result_color and styles only the first str.length()
     * characters: str "Fat:" colours and sizes indices 0 to 4, and the rest keeps the view's own
     * style. textsize goes to AbsoluteSizeSpan as a plain int, so it is in pixels.
     */
    public static SpannableString setAdapterHistoryText(String str, int color, int textsize, String reuslt, String result_color) {

        SpannableString style = new SpannableString(str + reuslt + "\n" + result_color);

        style.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(textsize), 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return style;
    }

    /**
     * Text is big, a space, then smallstr; only big gets the colour and a size of bigsize passed
     * through LeafUtil.dp2px, and the rest keeps the view's defaults.
     */
    public static SpannableString setTextbignadsmall(Context context, String big, int bigcolor, int bigsize, String smallstr) {

        SpannableString style = new SpannableString(big + " " + smallstr);

        style.setSpan(new ForegroundColorSpan(bigcolor), 0, big.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan((int) LeafUtil.dp2px(context, bigsize)), 0, big.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return style;
    }

    /**
     * Layout is num, param, big and smallsh joined by single spaces, and only num and big get the
     * colour and size. big starts at num.length() + param.length() + 2, where the 2 counts the two
     * spaces before it: num "60.5" and param "kg" put big at index 8. Changing the joining order
     * or separators means moving these offsets too.
     */
    public static SpannableString setTextbignadsmallbigsmall(Context context, String num, String big, int bigcolor, int bigsize, String param, String smallsh) {

        SpannableString style = new SpannableString(num + " " + param + " " + big + " " + smallsh);

        style.setSpan(new ForegroundColorSpan(bigcolor), 0, num.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan((int) LeafUtil.dp2px(context, bigsize)), 0, num.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(bigcolor), num.length() + param.length() + 2, num.length() + param.length() + big.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan((int) LeafUtil.dp2px(context, bigsize)), num.length() + param.length() + 2, num.length() + param.length() + big.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }

    /**
     * 0 gives the general mode string, 1 athlete, and any other value pregnancy.
     */
    public static String modeltoString(Context context, int modeltype) {
        String modeltostring;

        if (modeltype == 0) {
            modeltostring = context.getResources().getString(R.string.body_fat_scale_wifi_mode_general);
        } else if (modeltype == 1) {
            modeltostring = context.getResources().getString(R.string.body_fat_scale_wifi_mode_athlete);
        } else {
            modeltostring = context.getResources().getString(R.string.body_fat_scale_wifi_mode_pregnancy);
        }

        return modeltostring;
    }

    /**
     * Compares against the resource strings of the current language; general gives 1, athlete 2,
     * and any other text, including a label in another language, gives 3.
     */
    public static int modeltoint(Context context, String modeltype) {
        int model;
        if (modeltype.equals(context.getResources().getString(R.string.body_fat_scale_wifi_mode_general))) {
            model = 1;
        } else if (modeltype.equals(context.getResources().getString(R.string.body_fat_scale_wifi_mode_athlete))) {
            model = 2;
        } else {
            model = 3;
        }
        return model;
    }

    /**
     * Delegates to TimeUtils.getAge; any exception it raises goes to the caller.
     */
    public static int getAge(String birthday) throws Exception {
        return TimeUtils.getAge(birthday);
    }

    /**
     * Picks the pattern by separator: a dash means yyyy-MM-dd and a slash yyyy/MM/dd; text with
     * neither returns null rather than throwing.
     */
    private static Date parseDate(String strDate) throws Exception {
        if (strDate.contains("-")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return dateFormat.parse(strDate);
        } else if (strDate.contains("/")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            return dateFormat.parse(strDate);

        }
        return null;
    }

    /*
     * 获得年龄
     * */
    private static int getAge(Date birthDay) {
        // cal starts at the current moment and is later reused for the birthday, so the current
        // year, month and day must be read before setTime.
        Calendar cal = Calendar.getInstance();
        // A birthday later than now is rejected with IllegalArgumentException.
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // Starts from the year difference and subtracts one when the current month is earlier than
        // the birth month, or is the same month with the current day not past the birth day.
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow <= dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }
        return age;
    }


}

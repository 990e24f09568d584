/*
 * Turns birthday strings and millisecond timestamps into ages and into formatted date and time
 * text. Birthday strings go through parseDate, which picks a pattern by separator. The Date-based
 * getAgeAll then computes a year, month, day gap that showAge, getMon and the other getAgeAll
 * overloads reuse. getAge counts only whole years against the current clock. Each formatter builds
 * a fresh SimpleDateFormat per call and renders in the default time zone.
 */
package com.normevik.modulebase.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("all")
public class TimeUtils {
	/**
	 * Separators that parseDate recognises in birthday strings; the dash is also the default
	 * joiner for the date text built here.
	 */
	public static final String mShowTime = "/";
	public static final String mBirthdayGap = "-";

	/**
	 * 生日解析
	 */
	private static Date parseDate(String birthday) throws Exception {
		// The dash is tested first, so a string holding both separators is parsed as
		// dash-separated. A string with neither yields null, and the later Calendar.setTime on
		// that null throws, which the showAge and getMon wrappers catch.
		if (birthday.contains(mBirthdayGap))
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
		else if (birthday.contains(mShowTime))
			return new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(birthday);
		return null;
	}

	/**
	 * 时间戳转日期
	 */
	private static Date parseDate(long millis) throws Exception {
		return new Date(millis);
	}

	/**
	 * 显示年龄
	 *
	 * @param time       生日
	 * @param formatYear 需要显示的年格式
	 * @param formatMon  需要显示的月格式
	 * @return 年龄
	 */
	public static String showAge(String time, String formatYear, String formatMon) {
		try {
			// The birthday is compared with the current time; any parse failure lands in the catch
			// below, and the method returns an empty string.
			int[] ages = getAgeAll(time);
			// From one year on, formatYear receives years and months; below that, formatMon
			// receives months and days, so {0, 9, 18} is shown from 9 and 18.
			if (ages[0] > 0) {
				return String.format(formatYear, ages[0], ages[1]);
			} else {
				return String.format(formatMon, ages[1], ages[2]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 解析生日
	 *
	 * @return birthday{@code strBirthday[]{YEAR, MONTH, DATE}}
	 */
	public static int[] getAgeAll(String time) throws Exception {
		// The birthday is passed as the first, earlier date and now as the second; in the other
		// order a past birthday would give {0, 0, 0}.
		return getAgeAll(parseDate(time), parseDate(System.currentTimeMillis()));
	}


	/**
	 * 显示年龄
	 *
	 * @param time       生日
	 * @param date       对比日期
	 * @param formatYear 需要显示的年格式
	 * @param formatMon  需要显示的月格式
	 * @return 年龄
	 */
	public static String showAge(String time, long date, String formatYear, String formatMon) {
		try {
			int[] ages = getAgeAll(time, date);
			if (ages[0] > 0) {
				return String.format(formatYear, ages[0], ages[1]);
			} else {
				return String.format(formatMon, ages[1], ages[2]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 解析生日
	 *
	 * @param time 生日
	 * @param date 对比日期
	 * @return ages{@code strBirthday[]{YEAR, MONTH, DATE}}
	 */
	public static int[] getAgeAll(String time, long date) throws Exception {
		return getAgeAll(parseDate(time), parseDate(date));
	}

	/**
	 * 解析生日
	 * @param birthday 生日
	 * @return 月数
	 */
	public static int getMon(String birthday) {
		int mon = 0;
		try {

			int[] ages = getAgeAll(parseDate(birthday), parseDate(System.currentTimeMillis()));
			// Days are dropped, so 1 year, 9 months and 18 days counts as 21 months; on failure
			// the initial 0 is returned.
			mon = ages[0] * 12 + ages[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mon;
	}

	/**
	 * 确定日期
	 *
	 * @return {@code strBirthday[]{YEAR, MONTH, DATE}}
	 */
	public static int[] getAgeAll(Date now, Date birthDay) {
		// The result is the second date minus the first, despite the parameter names; callers pass
		// the birthday first.
		Calendar cal = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal.setTime(now);
		cal2.setTime(birthDay);

		int yearGap = cal2.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
		int monthGap = cal2.get(Calendar.MONTH) - cal.get(Calendar.MONTH);
		int dateGap = cal2.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH);

		// The check uses the raw field differences before any borrowing, so a second date earlier
		// than the first gives all zeros instead of negative values.
		if (yearGap < 0 || (yearGap == 0 && monthGap < 0) || (yearGap == 0 && monthGap == 0 && dateGap < 0)) {
			return new int[]{0, 0, 0};
		} else {
			// Borrows a month, topping up the day shortfall with the length of the month before
			// the second date. Born 20 May and compared with 10 March two years later in a
			// non-leap year: the gaps are 2, -2, -10. The borrow gives -3 months and -10 + 28 = 18
			// days, then the block below gives 9 months and 1 year, so {1, 9, 18}.
			if (dateGap < 0) {
				monthGap--;
				cal2.add(Calendar.MONTH, -1);
				dateGap += cal2.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
			// A negative month gap borrows one year; adding 12 brings it into 0 to 11.
			if (monthGap < 0) {
				monthGap += 12;
				monthGap %= 12;
				yearGap--;
			}
			return new int[]{yearGap, monthGap, dateGap};
		}
	}

	/**
	 * 获取时间差
	 *
	 * @param time        时间
	 * @param currentTime 当前时间
	 * @return {@code int[]{YEAR, MONTH, DATE}}
	 */
	public static int[] getAgeAll(long time, long currentTime) {
		Date startDate = new Date();
		Date endDate = new Date();
		startDate.setTime(time);
		endDate.setTime(currentTime);
		return getAgeAll(startDate, endDate);
	}

	/**
	 * 计算年龄
	 *
	 * @param time 时间
	 * @return 年
	 */
	public static int getAge(String time) throws Exception {
		// Defaults to strict counting, where the year is added on the birthday itself.
		return getAge(time, true);
	}

	/**
	 * 计算年龄
	 *
	 * @param time   时间
	 * @param strict 严格
	 * @return 年
	 */
	public static int getAge(String time, boolean strict) throws Exception {
		// An unreadable string gives null here, which the Calendar.setTime call in the Date
		// overload rejects with an exception.
		return getAge(parseDate(time), strict);
	}

	/**
	 * 计算年龄
	 *
	 * @param birthDate 生日
	 * @return 年
	 */
	private static int getAge(Date birthDate) {
		return getAge(birthDate, true);
	}

	/**
	 * 计算年龄
	 *
	 * @param birthDate 生日
	 * @param strict    严格
	 * @return 年
	 */
	private static int getAge(Date birthDate, boolean strict) {
		Calendar cal = Calendar.getInstance();

		if (cal.before(birthDate)) {
			throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
		}

		// Today's fields are read before cal is reused for the birth date, since setTime
		// overwrites them; MONTH is zero-based in both readings.
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH);
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(birthDate);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH);
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		int age = yearNow - yearBirth;

		// Strict counting treats the birthday itself as reached, while non-strict waits for the
		// next day. Born on 15 June, on 15 June 24 years later strict gives 24 and non-strict 23;
		// an earlier current month always takes one off.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (strict) {
					if (dayOfMonthNow < dayOfMonthBirth) {
						age--;
					}
				} else {
					if (dayOfMonthNow <= dayOfMonthBirth) {
						age--;
					}
				}
			} else {
				age--;
			}
		}
		return age;
	}

	/**
	 * 当前日期往前推指定年数
	 *
	 * @param day 往前推的年数
	 * @return 格式化的日期
	 */
	public static String getBabyStartTime(int day) {
		// Month and day are not zero-padded, so on 5 March with 3 the result is the year three
		// back followed by -3-5.
		return getYear() - day + mBirthdayGap + getMonth() + mBirthdayGap + getDay();
	}


	public static String getTimeDayAll(long msTime) {
		return getTimeDayAll(msTime, mBirthdayGap);
	}

	/**
	 * 根据时间戳获取时间
	 *
	 * @param msTime 时间戳
	 * @return 年月日
	 */
	public static String getTimeDayAll(long msTime, String str) {
		// The separator becomes part of the pattern, so any letters in it would be read as pattern
		// letters; Locale.US keeps the digits ASCII.
		SimpleDateFormat format = new SimpleDateFormat("yyyy" + str + "MM" + str + "dd", Locale.US);
		return format.format(msTime);
	}

	public static String getTimeMinuteAll(long msTime) {
		return getTimeMinuteAll(msTime, mBirthdayGap);
	}

	/**
	 * 根据时间戳获取时间
	 *
	 * @param msTime 时间戳
	 * @param str    连接符
	 * @return 年月日 时分
	 */
	public static String getTimeMinuteAll(long msTime, String str) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy" + str + "MM" + str + "dd HH:mm", Locale.US);
		return format.format(msTime);
	}

	public static String getTimeSecondAll(long msTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		return format.format(msTime);
	}

	/**
	 * 根据时间戳获取时间
	 *
	 * @param msTime 时间戳
	 * @return 月日
	 */
	public static String getTimeDay(long msTime, String str) {
		SimpleDateFormat format = new SimpleDateFormat("MM" + str + "dd", Locale.US);
		return format.format(msTime);
	}


	/**
	 * 根据时间戳获取时间
	 *
	 * @param msTime 时间戳
	 * @param str    连接符
	 * @return 时分
	 */
	public static String getTimeMin(long msTime, String str) {
		SimpleDateFormat format = new SimpleDateFormat("HH" + str + "mm", Locale.US);
		return format.format(msTime);
	}

	public static String getTimeSecond(long msTime, String str) {
		SimpleDateFormat format = new SimpleDateFormat("HH" + str + "mm" + str + "ss", Locale.US);
		return format.format(msTime);
	}

	/**
	 * 根据时间戳获取时间
	 *
	 * @param msTime 时间戳
	 * @param str    连接符
	 * @return 分秒
	 */
	public static String getTimeMS(long msTime, String str) {
		SimpleDateFormat format = new SimpleDateFormat("mm" + str + "ss", Locale.US);
		return format.format(msTime);
	}

	/**
	 * 根据时间戳获取时间
	 *
	 * @param msTime 时间戳
	 * @return 分
	 */
	public static String getTimeM(long msTime) {
		SimpleDateFormat format = new SimpleDateFormat("mm", Locale.US);
		return format.format(msTime);
	}

	/**
	 * @param msTime 时间戳
	 * @return 格式化时间显示 时:分:秒.毫秒(SSS)
	 */
	public static String getTimeMSSS(long msTime) {
		// No locale is given here, so the default locale decides the digits used.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
		return dateFormat.format(msTime);
	}

	/**
	 * @param msTime 时间戳
	 * @return 格式化时间显示 秒.毫秒(SSS)
	 */
	public static String getTimeSSSS(long msTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("ss.SSS");
		return dateFormat.format(msTime);
	}

	/**
	 * 根据时间戳获取时间
	 *
	 * @param msTime 时间戳
	 * @return 月/日 时:分
	 */
	public static String getTimeMD(long msTime) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
		return format.format(msTime);
	}

	/**
	 * 根据时间戳获取时间
	 *
	 * @param msTime 时间戳
	 * @return 月-日 时:分
	 */
	public static String getTimeMD1(long msTime) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		return format.format(msTime);
	}


	public static String longtotime(long stamp) {
		Date date = new Date(stamp);

		return new SimpleDateFormat("HH:mm:ss").format(date);
	}
	public static String longtoYM(long stamp) {
		Date date = new Date(stamp);

		return new SimpleDateFormat("yyyy-MM").format(date);
	}
	public static String longtoDay(long stamp) {
		Date date = new Date(stamp);

		return new SimpleDateFormat("dd").format(date);
	}

	/**
	 * 获取当前年
	 *
	 * @return year 年
	 */
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 获取当前月
	 *
	 * @return 月
	 */
	public static int getMonth() {
		// Calendar.MONTH counts from 0, hence the +1 to give 1 to 12.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 获取当前天
	 *
	 * @return 天
	 */
	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 0;
	}

	@SuppressWarnings("unused")
	private int calDays(int year, int month) {
		boolean leap = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
		int days = 30;
		int day = 1;
		while (day <= 12) {
			switch (month) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					days = 31;
					break;
				case 2:
					days = leap ? 29 : 28;
					break;
				case 4:
				case 6:
				case 9:
				case 11:
				default:
					days = 30;
					break;
			}
			day++;
		}
		return days;
	}
}

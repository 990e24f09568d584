/*
 * Builds display text for profile values, returning the caller's fallback text whenever a value
 * counts as missing.
 */
package com.normevik.modulebase.utils;

@SuppressWarnings("all")
public class UserDataUtils {
	private static String UNIT_ONE = "cm";
	private static String DATE_SPLIT_ONE = "’";
	private static String DATE_SPLIT_TWO = "”";


	/**
	 * 显示身高
	 * @param num
	 * @param unit
	 * @return 数值加单位，无效时返回默认值
	 */
	public static String showHeight(float num, String unit, String def) {
		// Zero counts as no value; the float is concatenated as Java prints it, so 170 with cm
		// gives 170.0cm.
		if( num != 0 && unit != null && !unit .equals("")) {
			return  num  + unit;
		}else{
			return def;
		}
	}
	/**
	 * 显示身高
	 * @param num
	 * @param unit
	 * @return 数值加单位，无效时返回默认值
	 */
	public static String showHeight(String num, String unit, String def) {
		// A literal -1 counts as missing, as do an empty number or unit.
		if (num != null && !num.equals("") && !num.equals("-1") && unit != null && !unit .equals("")) {
			return num + unit;
		}else{
			return def;
		}
	}

	/**
	 * 显示数据
	 * @param num
	 * @param unit
	 * @return 数值加单位，无效时返回默认值
	 */
	public static String showData(String num, String unit, String def) {
		if (num != null && !num.equals("") && !num.equals("-1") && unit != null && !unit .equals("")) {

			return num + unit;
		}else{
			return def;
		}
	}

	/**
	 * 显示生日
	 * @param num
	 * @param unit
	 * @return 生日，无效时返回默认值
	 */
	public static String showBirthday(String num, String unit) {
		// 1900-01-01 is treated as an unset birthday; the second argument is the fallback text,
		// not a unit.
		if (num != null && !num.equals("") && !num .equals("1900-01-01")) {
			return num;
		}else{
			return unit;
		}
	}

	/**
	 * 显示性别
	 * @param sex 1男，0女，其他未知
	 * @return 对应的性别文本
	 */
	public static String showSex(int sex, String male,String female,String unknown ) {
		// 1 maps to male, 0 to female, and every other code to unknown.
		if(sex==1) return male;
		return sex == 0 ?female : unknown;
	}
}

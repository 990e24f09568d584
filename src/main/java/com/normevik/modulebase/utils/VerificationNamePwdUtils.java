/*
 * Checks account names and passwords against fixed regular expressions. Each check returns false
 * for null and requires the whole string to match. getUserNameType combines the email and mobile
 * checks into one type code.
 */
package com.normevik.modulebase.utils;

import java.util.regex.Pattern;

/**
 * 账号与密码格式校验
 */
public class VerificationNamePwdUtils {
    /**
     * 账号类型: 邮箱
     */
    private static final int TYPE_EMAIL = 1;
    /**
     * 账号类型: 手机号
     */
    private static final int TYPE_PHONE = 2;
    /**
     * 账号类型: 无法识别
     */
    private static final int TYPE_ERR = -1;

    /**
     * Local part is letters, digits and ._%+-. One or more dot-separated domain labels follow,
     * ending in a letters-only label of at least two characters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * 11 位手机号, 1 开头, 第二位 3-9
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 密码由 6-16 位字母或数字组成
     */
    private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean isEmailOk(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isMobilePhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isPwdOk(String pwd) {
        // "abc123" passes; "abc 12", "abc-12" and any 17-character string fail.
        return pwd != null && PWD.matcher(pwd).matches();
    }

    /**
     * @return {@link #TYPE_EMAIL} 邮箱, {@link #TYPE_PHONE} 手机号, {@link #TYPE_ERR} 其它(含空)
     */
    public static int getUserNameType(String userName) {
        // The email pattern needs '@' and the mobile pattern allows only digits, so no string
        // matches both and the order of the checks does not change the result.
        if (isEmailOk(userName)) {
            return TYPE_EMAIL;
        }
        if (isMobilePhone(userName)) {
            return TYPE_PHONE;
        }
        return TYPE_ERR;
    }
}

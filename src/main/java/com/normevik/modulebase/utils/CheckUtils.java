/*
 * Tells whether a string contains any Chinese character, using a regular expression.
 */
package com.normevik.modulebase.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检查utils
 */
public final class CheckUtils {


    /**
     * 判断字符串是否包含汉字
     *
     * @param potentialString
     * @return
     */
    public static boolean isContainChinese(String potentialString) {
        // The class spans U+4E00 to U+9FA5, the main CJK ideograph block; find() succeeds if any
        // one character matches, so "ab张" is true.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(potentialString);
        if (m.find()) {
            return true;
        }
        return false;
    }



}

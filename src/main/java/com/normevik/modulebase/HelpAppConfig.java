/*
 * Global switches, read by ShareActivity, that decide whether WeChat and Facebook share entries
 * are offered.
 */
package com.normevik.modulebase;

public class HelpAppConfig {
    /**
     * 是否支持微信分享
     */
    public static boolean SUPPORT_WECHAT = false;
    /**
     * 是否支持facebook分享
     */
    public static boolean SUPPORT_FACE_BOOK = true;
}

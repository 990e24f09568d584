package com.normevik.elink;

/**
 * 应用功能开关(登录/注册方式, 第三方登录)
 */
public class AppConfig {
    /**
     * 手机号注册; 注册界面在非中文语言下把它关掉
     */
    public static boolean PHONE_REGISTER = true;
    /**
     * 邮箱注册
     */
    public static boolean EMAIL_REGISTER = true;
    /**
     * 微信登录/绑定/分享
     */
    public static boolean SUPPORT_WECHAT = true;
    /**
     * Facebook 登录/绑定/分享
     */
    public static boolean SUPPORT_FACE_BOOK = true;
}

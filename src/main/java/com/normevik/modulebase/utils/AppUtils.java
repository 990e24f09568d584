/*
 * Reads this app's version from the package manager and describes the device from Build fields and
 * the default locale. Both version lookups go through getPackageInfo, which returns null on
 * failure so the callers fall back to fixed defaults.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * 应用及手机信息
 */
public class AppUtils {
    /**
     * Don't let anyone instantiate this class.
     */
    private AppUtils() {
        // Throwing here stops even reflective instantiation from producing an object.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取应用程序版本名称
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context.getApplicationContext());
        if (packageInfo != null)
            return packageInfo.versionName;
        // Default used when the package info could not be read.
        return "1.0.0";
    }

    /**
     * 获取应用程序版本号
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context.getApplicationContext());
        if (packageInfo != null)
            return packageInfo.versionCode;
        return 1;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            // On any exception the stack trace is printed and null is returned, which makes the
            // callers use their defaults.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 获取手机信息
     *
     * @return
     */
    public static String getPhoneInfo() {
        String model = android.os.Build.VERSION.RELEASE + " " + android.os.Build.MANUFACTURER + " " + Build.MODEL;
        // No separator follows the prefix: release 13, maker Acme and model X1 give "android13
        // Acme X1".
        return "android" + model;

    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getPhoneModel(){
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机版本号
     *
     * @return
     */
    public static String getPhoneVersion(){
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机设备名
     *
     * @return
     */
    public static String getPhoneName(){
        return android.os.Build.DEVICE;
    }

    /**
     * 获取手机语言
     *
     * @return
     */
    public static String getPhoneLanguage() {
        return Locale.getDefault().getLanguage();
    }
}

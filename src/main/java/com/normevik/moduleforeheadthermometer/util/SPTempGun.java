/*
 * Keeps thermometer settings (unit, alert bounds, alert switch) in a private SharedPreferences
 * file, through static state that init must fill first. Until init runs, every setter returns
 * without saving and every getter returns a fallback, which can differ from the stored default.
 * The current device id is held only in memory and is not persisted.
 */
package com.normevik.moduleforeheadthermometer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPTempGun {
    private static final String FILE_NAME = "temp_gun_data";
    private static Context mContext;
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;
    private static long mDeviceId = -1;
    private static String TEMP_UNIT = "temp_gun_unit";
    private static String TEMP_ALERT_HIGH = "temp_alert_high";
    private static String TEMP_ALERT_LOW = "temp_alert_low";
    private static String SUB_USER_ID;
    private static String TEMP_ALERT_ENABLE = "temp_alert_enable";


    /**
     * One Editor is created here and reused by every setter, each of which calls apply to commit
     * asynchronously. Calling init again replaces the context, preferences and editor.
     */
    public static void init(Context mContext) {
        SPTempGun.mContext = mContext;
        // The key embeds the device id current at init time, so setDeviceId must run first. If no
        // id was set, the suffix is -1.
        SUB_USER_ID = "temp_gun_sub_user_id" + mDeviceId;
        sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }

    /**
     * 设置当前设备id
     */
    public static void setDeviceId(long deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * 获取当前设备的id
     */
    public static long getDeviceId() {
        return mDeviceId;
    }

    /**
     * 保存温度单位
     */
    public static void setTempUnit(int state) {
        if (mContext == null) {
            return;
        }
        editor.putInt(TEMP_UNIT, state);
        editor.apply();
    }

    /**
     * 获取温度单位
     */
    public static int getTempUnit() {
        if (mContext == null) {
            // Before init the unit reads as 0, the same as the stored default.
            return 0;
        }
        return sp.getInt(TEMP_UNIT, 0);
    }

    public static void setTempAlertHigh(float value) {
        if (mContext == null) {
            return;
        }
        editor.putFloat(TEMP_ALERT_HIGH, value);
        editor.apply();
    }

    public static float getTempAlertHigh() {
        if (mContext == null) {
            return 0;
        }
        // Once initialized, an unset high bound reads as 37 and an unset low bound as 36.0. Before
        // init, both read as 0.
        return sp.getFloat(TEMP_ALERT_HIGH, 37);
    }

    public static void setTempAlertLow(float value) {
        if (mContext == null) {
            return;
        }
        editor.putFloat(TEMP_ALERT_LOW, value);
        editor.apply();
    }

    public static float getTempAlertLow() {
        if (mContext == null) {
            return 0;
        }
        return sp.getFloat(TEMP_ALERT_LOW, 36.0f);
    }

    public static void setTempAlertEnable(boolean state) {
        if (mContext == null) {
            return;
        }
        editor.putBoolean(TEMP_ALERT_ENABLE, state);
        editor.apply();
    }

    public static boolean isTempAlertEnable() {
        if (mContext == null) {
            // Alerts count as enabled both before init and when never saved.
            return true;
        }
        return sp.getBoolean(TEMP_ALERT_ENABLE, true);
    }

}

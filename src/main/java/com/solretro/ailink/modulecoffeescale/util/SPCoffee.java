/*
 * A static store for the coffee module's per-scale settings, backed by one private
 * SharedPreferences file. init must run first, because every accessor uses mSp. setDeviceId then
 * selects which scale's values are read and written, because key() appends the current id to every
 * name. Defaults are supplied at read time, several of them per pot from CoffeeUtil, so nothing
 * has to be written in advance. Every write uses apply, which updates memory at once and saves to
 * disk in the background.
 */
package com.solretro.ailink.modulecoffeescale.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;

import java.util.List;

/**
 * 咖啡秤模块的sp。除设备id外,每个值都按当前设备保存(键后加设备id),所以要先 init 再 setDeviceId。
 * 设备id只放在内存里,未设置时为 -1。
 */
public class SPCoffee {
    private static final String FILE_NAME = "coffee_data";
    private static final String CUR_POT_ID = "coffee_cur_pot_id";
    private static final String CUR_CUP = "coffee_cur_cup";
    private static final String CUSTOM_COFFEE = "coffee_custom_coffee";
    private static final String CUSTOM_WATER = "coffee_custom_water";
    private static final String CUSTOM_PROP = "coffee_custom_prop";
    private static final String CUSTOM_TEMP = "coffee_custom_temp";
    private static final String CUSTOM_GRIND = "coffee_custom_grind";
    private static final String POT_TIME = "coffee_pot_time";
    private static final String SOUND_COFFEE = "coffee_sound_coffee";
    private static final String SOUND_APP = "coffee_sound_app";
    private static final String WEIGHT_UNIT = "coffee_weight_unit";
    private static final String TEMP_UNIT = "coffee_temp_unit";
    private static final String AUTO_SHUTDOWN = "coffee_auto_shutdown";

    private static SharedPreferences mSp;
    /**
     * Stays -1 until setDeviceId is called. Reads and writes made before then use keys ending in
     * "_-1", kept apart from any real device's values.
     */
    private static long mDeviceId = -1;

    public static void init(Context context) {
        // The application context is used, so passing an Activity does not tie that Activity's
        // lifetime to this static field.
        mSp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static long getDeviceId() {
        return mDeviceId;
    }

    public static void setDeviceId(long deviceId) {
        mDeviceId = deviceId;
    }

    private static String key(String name) {
        // For example, with device id 12, "coffee_weight_unit" becomes "coffee_weight_unit_12".
        return name + "_" + mDeviceId;
    }

    /**
     * 当前冲煮器具,见 CoffeeConfig.POT_*;还没选时为 -1
     */
    public static int getCurPotId() {
        return mSp.getInt(key(CUR_POT_ID), -1);
    }

    public static void setCurPotId(int potId) {
        mSp.edit().putInt(key(CUR_POT_ID), potId).apply();
    }

    /**
     * 当前杯数: 0~3 为 1~4 杯的预设, 4 为自定义参数
     */
    public static int getCurCup() {
        return mSp.getInt(key(CUR_CUP), 0);
    }

    public static void setCurCup(int cup) {
        mSp.edit().putInt(key(CUR_CUP), cup).apply();
    }

    /**
     * 保存自定义参数: 咖啡粉与水量(g)按器具保存, 粉水比、温度(℃)和研磨度对所有器具共用
     */
    public static void setCustomParam(int potId, float coffee, float water, int prop, float temp, int grind) {
        // In per-pot keys the pot id comes before the device suffix; for example, pot 3 on device
        // 12 gives "coffee_custom_coffee3_12".
        mSp.edit()
                .putFloat(key(CUSTOM_COFFEE + potId), coffee)
                .putFloat(key(CUSTOM_WATER + potId), water)
                .putInt(key(CUSTOM_PROP), prop)
                .putFloat(key(CUSTOM_TEMP), temp)
                .putInt(key(CUSTOM_GRIND), grind)
                .apply();
    }

    /**
     * 自定义咖啡粉量(g);没保存过时为该器具一杯的默认量
     */
    public static float getCustomParamCoffee(int potId) {
        return mSp.getFloat(key(CUSTOM_COFFEE + potId), CoffeeUtil.getDefaultParamCoffeeByPotId(potId));
    }

    /**
     * 自定义水量(g);没保存过时为该器具一杯的默认量
     */
    public static float getCustomParamWater(int potId) {
        return mSp.getFloat(key(CUSTOM_WATER + potId), CoffeeUtil.getDefaultParamWaterByPotId(potId));
    }

    /**
     * 自定义粉水比 1:prop;没保存过时为当前器具的默认值
     */
    public static int getCustomParamProp() {
        // The default depends on the pot selected at read time, so an unsaved ratio changes when
        // the user switches pots. A saved ratio is shared by all pots.
        return mSp.getInt(key(CUSTOM_PROP), CoffeeUtil.getDefaultParamPropByPotId(getCurPotId()));
    }

    /**
     * 自定义水温(℃);没保存过时为当前器具的默认值
     */
    public static float getCustomParamTemp() {
        return mSp.getFloat(key(CUSTOM_TEMP), CoffeeUtil.getDefaultParamTempByPotId(getCurPotId()));
    }

    /**
     * The grind level is shared by all pots, like the ratio and the temperature. When it has not
     * been saved, it defaults to the value for the pot selected at read time.
     */
    public static int getCustomParamGrind() {
        return mSp.getInt(key(CUSTOM_GRIND), CoffeeUtil.getDefaultParamGrindByPotId(getCurPotId()));
    }

    /**
     * 用户改过的各步计时("mm:ss",按步骤顺序);没改过为 null
     */
    public static List<String> getPotTime(int potId) {
        String json = mSp.getString(key(POT_TIME + potId), null);
        if (json == null) {
            return null;
        }
        // Stored as a JSON array of strings. The anonymous TypeToken subclass keeps the
        // List<String> element type for Gson.
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public static void setPotTime(int potId, List<String> timeList) {
        // The whole list is replaced on each call, so pass every step in order, because list
        // positions match steps.
        mSp.edit().putString(key(POT_TIME + potId), new Gson().toJson(timeList)).apply();
    }

    /**
     * 恢复该器具的默认计时
     */
    public static void clearPotTime(int potId) {
        // After this removal, getPotTime returns null again.
        mSp.edit().remove(key(POT_TIME + potId)).apply();
    }

    /**
     * 秤的提示音
     */
    public static boolean getSoundCoffee() {
        return mSp.getBoolean(key(SOUND_COFFEE), true);
    }

    public static void setSoundCoffee(boolean on) {
        mSp.edit().putBoolean(key(SOUND_COFFEE), on).apply();
    }

    /**
     * app 冲煮时的提示音
     */
    public static boolean getSoundApp() {
        return mSp.getBoolean(key(SOUND_APP), true);
    }

    public static void setSoundApp(boolean on) {
        mSp.edit().putBoolean(key(SOUND_APP), on).apply();
    }

    /**
     * 重量单位: 5 g(默认), 3 oz, 0 kg
     */
    public static int getWeightUnit() {
        return mSp.getInt(key(WEIGHT_UNIT), CoffeeConfig.UNIT_G);
    }

    public static void setWeightUnit(int unit) {
        mSp.edit().putInt(key(WEIGHT_UNIT), unit).apply();
    }

    /**
     * 温度单位: 0 ℃(默认), 1 ℉
     */
    public static int getTempUnit() {
        return mSp.getInt(key(TEMP_UNIT), CoffeeConfig.UNIT_C);
    }

    public static void setTempUnit(int unit) {
        mSp.edit().putInt(key(TEMP_UNIT), unit).apply();
    }

    /**
     * 自动关机的选项: 0 从不, 1 3分钟, 2 5分钟, 3 10分钟
     */
    public static int getAutoShutdown() {
        return mSp.getInt(key(AUTO_SHUTDOWN), 0);
    }

    public static void setAutoShutdown(int position) {
        mSp.edit().putInt(key(AUTO_SHUTDOWN), position).apply();
    }

    /**
     * 设备被删除: 清掉这个设备保存的所有值
     */
    public static void removeDevice() {
        // Keys are matched by suffix. For device 7 the suffix is "_7", so "coffee_weight_unit_7"
        // is removed, while "coffee_weight_unit_17" is kept because its last two characters are
        // "17". The in-memory device id is not reset here.
        String suffix = "_" + mDeviceId;
        SharedPreferences.Editor editor = mSp.edit();
        // All removals go into one editor and are applied together after the loop.
        for (String name : mSp.getAll().keySet()) {
            if (name.endsWith(suffix)) {
                editor.remove(name);
            }
        }
        editor.apply();
    }
}

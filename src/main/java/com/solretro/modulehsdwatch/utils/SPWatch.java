/*
 * Keeps the watch module's settings, daily totals and saved lists in one private SharedPreferences
 * file named wristband_data, reached through a process-wide singleton. init must run once with a
 * Context before getInstance returns anything but null, and later init calls keep the first
 * instance. Each setter opens an editor, writes its key (three keys for the daily totals) and
 * passes the editor to the private apply helper. That helper writes asynchronously and falls back
 * to a synchronous commit if the asynchronous write throws. Reminder, notification-app and alarm
 * lists are stored as Gson JSON strings and rebuilt with TypeToken on read, while plain values
 * read back fixed defaults when absent.
 */
package com.solretro.modulehsdwatch.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solretro.modulehsdwatch.bean.AppInfoBean;
import com.solretro.modulehsdwatch.bean.WatchAlarmBean;
import com.solretro.modulehsdwatch.bean.WatchRemindBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.L;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SPWatch {


    /**
     * Every key below is stored in this single file, so clear() removes all of them at once,
     * including the sub-user id stored under the UserConfig key.
     */
    private static final String FILE_NAME = "wristband_data";
    private static final String HEALTHY_CONFIG = "HEALTHY_CONFIG";
    public static final String CITY_INFO = "CITY_INFO";
    private static final String CITY_NAME = "CITY_NAME";
    public static final String TEMPERATURE = "TEMPERATURE";
    public static final String DEVICE_MAC = "DEVICE_MAC";

    //The band lights up when it is turned over
    public static final String TURN_WRIST_LIGHT = "TURN_WRIST_LIGHT";
    //Unit of measurement
    public static final String DISTANCE_UNIT = "DISTANCE_UNIT";
    //Temperature Unit
    public static final String TEMPERATURE_UNIT = "TEMPERATURE_UNIT";

    //Accumulated running target
    public static final String SPORTS_GOAL = "SPORTS_GOAL";

    //remind
    public static final String WATCH_REMIND_DATA = "WATCH_REMIND_DATA";

    //Single notification data
    public static final String WATCH_NOTIFICATION_DATA = "WATCH_NOTIFICATION_DATA";

    //Total Push data 0 -> Open 1 -> Close
    public static final String WATCH_NOTIFICATION_ALL = "WATCH_NOTIFICATION_ALL";

    //alarm
    public static final String WATCH_ALARM_DATA = "WATCH_ALARM_DATA";

    public static final String ALL_STEP = "ALL_STEP";
    public static final String ALL_CALORIES = "ALL_CALORIES";
    public static final String ALL_DISTANCE = "ALL_DISTANCE";

    //Wearing hand true->left hand false->right hand
    public static final String WEARING_METHOD = "WEARING_METHOD";

    //Weather Sync Type false->Get locally true->Get from watch
    public static final String WATCH_SYN_WEATHER_TYPE = "WATCH_SYN_WEATHER_TYPE";

    /**
     * Assigned only by init; until init runs, getInstance hands back null.
     */
    private static SPWatch mInstance;
    private SharedPreferences mSp;

    public static SPWatch getInstance() {
        return mInstance;
    }

    private SPWatch(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; the Context is used once here and
        // not retained.
        mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Only the first call creates the instance, so a Context passed to any later call is
        // ignored.
        if (mInstance == null) {
            mInstance = new SPWatch(context);
        }
    }


    /**
     * Get all data
     */
    public int[] getTodayAllData() {
        // Absent keys read as 0, so before the first save this returns {0, 0, 0}, in the same
        // step, calories, distance order that setTodayAllData writes.
        int step = mSp.getInt(ALL_STEP, 0);
        int calories = mSp.getInt(ALL_CALORIES, 0);
        int dis = mSp.getInt(ALL_DISTANCE, 0);
        return new int[]{step, calories, dis};
    }

    /**
     * Store data
     *
     * @param data data[0][1][2]->step count calories distance
     */
    public void setTodayAllData(int... data) {
        // Exactly three values are expected: with one or two, indexing throws inside the try
        // before apply is reached, so the exception is logged and nothing is stored.
        if (data != null && data.length > 0) {
            try {
                SharedPreferences.Editor edit = mSp.edit();
                edit.putInt(ALL_STEP, data[0]);
                edit.putInt(ALL_CALORIES, data[1]);
                edit.putInt(ALL_DISTANCE, data[2]);
                apply(edit);
            } catch (Exception e) {
                e.printStackTrace();
                L.e("\u4fdd\u5b58\u5f53\u5929\u7684\u603b\u6570\u636e\u5f02\u5e38");
            }
        }
    }

    /**
     * Worn on the right, marked on the left
     *
     * @return true Left Hand false Right Hand
     */
    public boolean getWearingMethod() {
        // Defaults to false, the right hand, until a value has been stored.
        return mSp.getBoolean(WEARING_METHOD, false);
    }

    /**
     * Worn on the right, marked on the left
     *
     * @param b false:right true:left
     */
    public void setWearingMethod(boolean b) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putBoolean(WEARING_METHOD, b);
        apply(edit);
    }

    public String getCityInfo() {
        // Returns an empty string when nothing is stored, so callers cannot tell an unset value
        // from one saved as empty; the other string getters behave the same way.
        return mSp.getString(CITY_INFO, "");
    }

    public void setCityInfo(String str) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putString(CITY_INFO, str);
        apply(edit);
    }

    public String getTemperature() {
        return mSp.getString(TEMPERATURE, "");
    }

    public void setTemperature(String str) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putString(TEMPERATURE, str);
        apply(edit);
    }

    public String getDeviceMac() {
        return mSp.getString(DEVICE_MAC, "");
    }

    public void setDeviceMac(String str) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putString(DEVICE_MAC, str);
        apply(edit);
    }

    public boolean getTurnWristLight() {
        return mSp.getBoolean(TURN_WRIST_LIGHT, false);
    }

    public void setTurnWristLight(boolean b) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putBoolean(TURN_WRIST_LIGHT, b);
        apply(edit);
    }

    /**
     * The flag is stored exactly as given, and getDistanceUnit returns false until this has been
     * called once.
     */
    public void setDistanceUnit(boolean metric) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putBoolean(DISTANCE_UNIT, metric);
        apply(edit);
    }

    public boolean getDistanceUnit() {
        return mSp.getBoolean(DISTANCE_UNIT, false);
    }

    public void setTemperatureUnit(boolean metric) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putBoolean(TEMPERATURE_UNIT, metric);
        apply(edit);
    }

    public boolean getTemperatureUnit() {
        return mSp.getBoolean(TEMPERATURE_UNIT, false);
    }

    public void setSportsGoal(int goal) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putInt(SPORTS_GOAL, goal);
        apply(edit);
    }

    public int getSportsGoal() {
        // Returns 0 as the goal until one has been stored.
        return mSp.getInt(SPORTS_GOAL, 0);
    }

    public void setWatchRemindData(List<WatchRemindBean> remindBeans) {
        SharedPreferences.Editor edit = mSp.edit();
        Gson gson = new Gson();
        // Unlike the notification and alarm setters, a null list is not checked here and goes
        // straight to Gson.
        edit.putString(WATCH_REMIND_DATA, gson.toJson(remindBeans));
        apply(edit);
    }

    public List<WatchRemindBean> getWatchRemindData() {
        // Yields null both when nothing is stored and when the stored text cannot be parsed as a
        // reminder list, so callers must handle null.
        String remind = mSp.getString(WATCH_REMIND_DATA, "");
        if (!TextUtils.isEmpty(remind)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<WatchRemindBean>>() {
                }.getType();
                return gson.fromJson(remind, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * Application information
     */
    public void setWatchNotificationData(List<AppInfoBean> infoBeans) {
        // Starts empty, so a null list or a serialization failure caught below stores an empty
        // string, which getWatchNotificationData reads back as an empty list.
        String str = "";
        try {
            if (null != infoBeans) {
                Gson gson = new Gson();
                str = gson.toJson(infoBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor edit = mSp.edit();
        edit.putString(WATCH_NOTIFICATION_DATA, str);
        apply(edit);

    }


    public List<AppInfoBean> getWatchNotificationData() {
        String str = mSp.getString(WATCH_NOTIFICATION_DATA, "");
        // Every path returns a list, never null: this list filled from the parsed result, this
        // list left empty, or a fresh empty list after a parse error. Callers can iterate the
        // result directly.
        List<AppInfoBean> infoBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<AppInfoBean>>() {
                }.getType();
                List<AppInfoBean> info = gson.fromJson(str, type);
                if (null != info) {
                    infoBeans.addAll(info);
                }
                return infoBeans;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
        return infoBeans;
    }

    /**
     * Application information[All]
     */
    public int getWatchNotificationAll() {
        // -1 marks a value that was never stored, apart from the 0 and 1 states noted on the key.
        return mSp.getInt(WATCH_NOTIFICATION_ALL, -1);
    }

    public void setWatchNotificationAll(int type) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putInt(WATCH_NOTIFICATION_ALL, type);
        apply(edit);
    }

    public void setWatchAlarmData(List<WatchAlarmBean> alarmBeans) {
        // As with the notification setter, a null list or a serialization failure stores an empty
        // string, but here getWatchAlarmData reads that back as null, not as an empty list.
        String alarms = "";
        try {
            if (null != alarmBeans) {
                Gson gson = new Gson();
                alarms = gson.toJson(alarmBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor edit = mSp.edit();
        edit.putString(WATCH_ALARM_DATA, alarms);
        apply(edit);

    }


    public List<WatchAlarmBean> getWatchAlarmData() {
        // Returns null when nothing or an empty string is stored, when the JSON is malformed, or
        // when Gson yields null; otherwise it returns the parsed list itself.
        String str = mSp.getString(WATCH_ALARM_DATA, "");
        if (!TextUtils.isEmpty(str)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<WatchAlarmBean>>() {
                }.getType();
                List<WatchAlarmBean> beans = gson.fromJson(str, type);
                if (null != beans) {
                    return beans;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Sync the weather on your watch
     *
     * @param b false->Sync locally true->Sync from watch
     */
    public void setWeatherSynType(boolean b) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putBoolean(WATCH_SYN_WEATHER_TYPE, b);
        apply(edit);
    }

    public boolean getWeatherSynType() {
        return mSp.getBoolean(WATCH_SYN_WEATHER_TYPE, false);
    }

    public void setCityName(String cityName) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putString(CITY_NAME, cityName);
        apply(edit);
    }


    public String getCityName() {
        return mSp.getString(CITY_NAME, "");
    }

    public void setHealthyConfig(boolean healthyCfg) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putBoolean(HEALTHY_CONFIG, healthyCfg);
        apply(edit);
    }

    public boolean isHealthyConfig() {
        return mSp.getBoolean(HEALTHY_CONFIG, false);
    }


    /**
     * Every write in this class goes through here: apply queues the edit without blocking the
     * caller, and the flag records whether that call threw.
     */
    private static void apply(SharedPreferences.Editor edit) {
        boolean isException = false;
        try {
            edit.apply();
        } catch (Exception e) {
            isException = true;
            e.printStackTrace();
        }
        if (isException) {
            // The same editor is committed synchronously, so the pending edits are still written
            // after a failed apply; commit's boolean result is not checked.
            edit.commit();
        }
    }

    public void clear() {
        // Clearing the editor drops every key in wristband_data once the edit is applied.
        SharedPreferences.Editor edit = mSp.edit().clear();
        apply(edit);
    }

    public long getDataSubUserId() {
        // The key constant comes from UserConfig, but the value lives in this file; -1 is returned
        // while no id has been set.
        return mSp.getLong(UserConfig.USER_DATA_SUB_USER_ID, -1);
    }

    public void setDataSubUserId(long userId) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putLong(UserConfig.USER_DATA_SUB_USER_ID, userId);
        apply(edit);
    }
}

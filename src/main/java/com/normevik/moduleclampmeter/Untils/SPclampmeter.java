/*
 * Keeps clamp meter settings in a private SharedPreferences file through a single instance. init
 * must run before getInstance returns anything but null. The saved device id, default -1, prefixes
 * every other key, so sampling, auto-off and string values are stored separately for each device.
 */
package com.normevik.moduleclampmeter.Untils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.modulebase.utils.SP;

public class SPclampmeter {
    private static final String FILE_NAME = "clampMeter_data";
    private SharedPreferences sp;
    private static SPclampmeter instance;
    public static final String  WARMSETTING ="warmsetting";

    private SPclampmeter(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }


    public static SPclampmeter getInstance() {
        return instance;
    }


    /**
     * Double-checked creation: only the first context passed is used, and later calls leave the
     * instance as it is.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SP.class) {
                if (instance == null) {
                    instance = new SPclampmeter(context);
                }
            }
        }
    }
    public  long getDeviceId() {
        return  sp.getLong("device_id",-1);
    }

    public  void saveDeviceId(long deviceId) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("device_id",deviceId);
        editor.apply();
    }

    public  int getSmapling() {
        // With device id 42 the key is "42Smapling"; before any id is saved it is "-1Smapling".
        // Returns 60 when nothing is stored.
        return  sp.getInt(getDeviceId()+"Smapling",60);
    }

    public  void saveSmapling(int sampling) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(getDeviceId()+"Smapling",sampling);
        editor.apply();
    }

    public  int getAutoOff() {
        // Returns 0 when nothing is stored for the current device.
        return  sp.getInt(getDeviceId()+"autooff",0);
    }

    public  void saveAutoOff(int sampling) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(getDeviceId()+"autooff",sampling);
        editor.apply();
    }

    public  void saveString(String key,String value) {
        SharedPreferences.Editor editor = sp.edit();
        // The caller's key gets the device id in front, so getString must be called while the same
        // id is saved to read the value back.
        editor.putString(getDeviceId()+key,value);
        editor.apply();
    }

    public  String getString(String key) {
        return  sp.getString(getDeviceId()+key,"");
    }

}

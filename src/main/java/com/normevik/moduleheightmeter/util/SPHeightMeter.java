/*
 * Holds height meter settings. The height and weight units live in a private SharedPreferences
 * file, while the device id is kept only in a static field for the life of the process.
 * getInstance returns null until init has run with a Context. The defaults are -1 for the height
 * unit, 0 for the weight unit and -1 for the device id.
 */
package com.normevik.moduleheightmeter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 身高仪sp管理
 */
public class SPHeightMeter {
    private static final String HEIGHT_UNIT = "height_meter_unit";
    private static final String WEIGHT_UNIT = "height_meter_weight_unit";
    private static final String FILE_NAME = "height_meter_data";
    private SharedPreferences mSp;
    /**
     * One editor is created with the instance and reused by every setter.
     */
    private SharedPreferences.Editor mEditor;
    private static SPHeightMeter mInstance;
    private static String SUB_USER_ID = "height_meter_sub_user_id";
    public static SPHeightMeter getInstance() {
        return mInstance;
    }

    private SPHeightMeter(Context context) {
        mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
    }

    /**
     * Not written to preferences, so it returns to -1 whenever the process restarts.
     */
    private static long mDeviceId = -1;


    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new SPHeightMeter(context);
        }
    }

    public void setHeightUnit(int heightUnit) {
        mEditor.putInt(HEIGHT_UNIT, heightUnit);
        // apply writes to disk in the background, while getHeightUnit sees the new value
        // immediately.
        mEditor.apply();
    }

    public int getHeightUnit() {
        return mSp.getInt(HEIGHT_UNIT, -1);
    }

    public void setWeightUnit(int weightUnt) {
        mEditor.putInt(WEIGHT_UNIT, weightUnt);
        mEditor.apply();
    }

    public int getWeightUnit() {
        return mSp.getInt(WEIGHT_UNIT, 0);
    }

    public void setDeviceId(long deviceId) {
        SPHeightMeter.mDeviceId = deviceId;
    }

    public long getDeviceId() {
        return mDeviceId;
    }
}

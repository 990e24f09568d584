/*
 * Keeps the chosen height and weight unit codes in a private SharedPreferences file, and keeps the
 * current device id in a static field held only in memory. init must be called with a Context
 * before getInstance returns anything other than null.
 */
package com.normevik.HeightMeterBroadcast.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHeightMeter {
    private static SPHeightMeter mInstance;
    private static String SUB_USER_ID = "height_meter_sub_user_id";
    private static final String FILE_NAME = "height_meter_data";
    private static final String HEIGHT_UNIT = "height_meter_unit";
    private static final String WEIGHT_UNIT = "height_meter_weight_unit";
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    /**
     * Stays -1 until setDeviceId is called, and is -1 again each time the process starts.
     */
    private static long mDeviceId = -1;

    public static SPHeightMeter getInstance() {
        return mInstance;
    }

    private SPHeightMeter(Context context) { //可以接受传进来一个上下文
        mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // One editor is kept and reused; each setter calls apply, which writes the change to disk
        // asynchronously.
        mEditor = mSp.edit();
    }

    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new SPHeightMeter(context);
        }
    }

    public void setHeightUnit(int id) {
        mEditor.putInt(HEIGHT_UNIT, id);
        mEditor.apply();
    }

    public int getHeightUnit() {
        // Returns -1 when no height unit has been saved.
        return mSp.getInt(HEIGHT_UNIT, -1);
    }

    public void setWeightUnit(int id) {
        mEditor.putInt(WEIGHT_UNIT, id);
        mEditor.apply();
    }

    public int getWeightUnit() {
        // Defaults to 0, which getWeightUnitStr shows as "kg".
        return mSp.getInt(WEIGHT_UNIT, 0);
    }

    public void setDeviceId(long id) {
        mDeviceId = id;
    }

    public long getDeviceId() {
        return mDeviceId;
    }
}

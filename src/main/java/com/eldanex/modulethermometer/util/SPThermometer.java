/*
 * Stores thermometer settings in the private SharedPreferences file "thermometer_data" and keeps
 * the selected device id in memory. init must run once with a Context, or getInstance returns
 * null. Sub user, alert thresholds and compensation are stored per device by appending the current
 * device id to each key, so setDeviceId must be called before those getters and setters are used.
 * The temperature unit is a single value shared by all devices.
 */
package com.eldanex.modulethermometer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;

/**
 * 类的用途: 体温模块的sp
 */
public class SPThermometer {
    private static SPThermometer mInstance;
    private static final String FILE_NAME = "thermometer_data";
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    private static final String UNIT = "thermometer_unit";
    private static final String COMPENSATION = "thermometer_compensation";
    private static final String HAS_COMPENSATION = "thermometer_has_compensation";
    //子用户
    private static final String SUB_USER_ID = "thermometer_sub_user_id";
    /**
     * Static and held only in memory, so it is -1 in each new process until setDeviceId runs; with
     * device 12 the high alert key becomes "thermometer_alert_high12".
     */
    private static long mDeviceId = -1;
    //体温阈值
    private static final String ALERT_HIGH = "thermometer_alert_high";
    private static final String ALERT_LOW = "thermometer_alert_low";

    public static SPThermometer getInstance() {
        return mInstance;
    }

    private SPThermometer(Context application) {
        // One editor is reused by every setter, and each setter applies its change immediately.
        mSp = application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        mEditor.apply();
    }

    public static void init(Context application) {
        if (mInstance == null) {
            mInstance = new SPThermometer(application);
        }
    }

    public Device getDevice() {
        return DBHelper.getInstance().findDevice(mDeviceId);
    }

    public long getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(long deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * 获取用户id，没有则返回-1
     */
    public long getSubUserId() {
        // Reading under the current device's key means switching devices switches which sub user
        // is returned.
        return mSp.getLong(SUB_USER_ID + getDeviceId(), -1);
    }

    public void setSubUserId(long subUserId) {
        mEditor.putLong(SUB_USER_ID + getDeviceId(), subUserId);
        mEditor.apply();
    }

    /**
     * 设置偏高值
     *
     * @param alert 偏高值
     */
    public void setAlertHigh(float alert) {
        mEditor.putFloat(ALERT_HIGH + getDeviceId(), alert);
        mEditor.apply();
    }

    /**
     * 获取偏高值
     */
    public float getAlertHigh() {
        // With nothing saved for the device, the defaults are high 38.5, low 35.9, compensation
        // 36.5, and compensation off.
        return mSp.getFloat(ALERT_HIGH + getDeviceId(), 38.5F);
    }

    /**
     * 设置偏低值
     *
     * @param alert 偏低值
     */
    public void setAlertLow(float alert) {
        mEditor.putFloat(ALERT_LOW + getDeviceId(), alert);
        mEditor.apply();
    }

    /**
     * 获取過低值
     */
    public float getAlertLow() {
        return mSp.getFloat(ALERT_LOW + getDeviceId(), 35.9F);
    }

    /**
     * 设置补偿值
     *
     * @param temp 补偿值
     */
    public void setCompensation(float temp) {
        mEditor.putFloat(COMPENSATION + getDeviceId(), temp);
        mEditor.apply();
    }

    /**
     * 获取补偿值
     */
    public float getCompensation() {
        return mSp.getFloat(COMPENSATION + getDeviceId(), 36.5F);
    }


    public void setHasCompensation(Boolean hasCompensation) {
        mEditor.putBoolean(HAS_COMPENSATION + getDeviceId(), hasCompensation);
        mEditor.apply();
    }

    public Boolean getHasCompensation() {
        return mSp.getBoolean(HAS_COMPENSATION + getDeviceId(), false);
    }

    /**
     * 设置温度单位
     *
     * @param unit 0 摄氏度 1华氏度
     */
    public void setUnit(int unit) {
        // Unlike the other settings, this key has no device suffix, so one unit applies to every
        // device.
        mEditor.putInt(UNIT, unit);
        mEditor.apply();
    }

    /**
     * 获取温度单位
     */
    public int getUnit() {
        return mSp.getInt(UNIT, 0);
    }

}

/*
 * Holds one temperature reading: device and sub-user ids, the raw float temperature, its time, a
 * display string, a unit code and a decimal count, plus two flags. The flags are nullable Booleans
 * whose getters return false when unset, so callers such as the list adapter can test them
 * directly. Every other getter returns the field exactly as its setter stored it.
 */
package com.normevik.moduleforeheadthermometer.bean;

import java.util.Date;

public class TempGunRecord {
    private long mDeviceId;
    private long mSubUserId;
    private float mTemp;
    private Date mDate;
    private Boolean mIsCheck;
    private Boolean mDrawTemp;
    // 用于小数点显示
    private String showTemp;
    // 体温单位
    private int unit;
    // 小数点位数
    private int mDecimal;

    public long getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(long deviceId) {
        mDeviceId = deviceId;
    }

    public long getSubUserId() {
        return mSubUserId;
    }

    public void setSubUserId(long subUserId) {
        mSubUserId = subUserId;
    }

    public float getTemp() {
        return mTemp;
    }

    public void setTemp(float temp) {
        mTemp = temp;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public Boolean getIsCheck() {
        // A null flag reads as false, so setIsCheck(null) has the same effect as
        // setIsCheck(false).
        return mIsCheck == null ? false : mIsCheck;
    }

    public void setIsCheck(Boolean check) {
        mIsCheck = check;
    }

    public Boolean getDrawTemp() {
        return mDrawTemp == null ? false : mDrawTemp;
    }

    public void setDrawTemp(Boolean drawTemp) {
        mDrawTemp = drawTemp;
    }

    public String getShowTemp() {
        // Returned as stored; nothing here derives it from mTemp or mDecimal.
        return showTemp;
    }

    public void setShowTemp(String showTemp) {
        this.showTemp = showTemp;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getDecimal() {
        return mDecimal;
    }

    public void setDecimal(int decimal) {
        mDecimal = decimal;
    }
}

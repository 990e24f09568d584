/*
 * Mutable holder for one height-and-weight reading. It keeps the raw numbers, their unit and
 * decimal settings, the display strings and a selection flag. Each field is read and written
 * through a plain getter and setter, with no checks or conversion.
 */
package com.normevik.HeightMeterBroadcast.bean;

public class HeightMeterRecord {

    //记录id
    private long mHeightId;
    private long mDeviceId;
    private long mSubUserId;
    //记录日期
    private long mDate;
    //身高
    private float mHeight;
    //体重
    private float mWeight;
    //是否选中
    private Boolean mIsCheck;

    /**
     * Display text is stored apart from mHeight. Nothing here derives one from the other, so a
     * caller that changes one must also set the other.
     */
    private String mHeightShow;
    //身高单位
    private int mHeightUnit;
    //身高小数位数
    private int mHeightPoint;

    private int mWeightUnit;

    /**
     * Like mHeightShow, this string is stored as given and is never computed from mWeight or
     * mWeightUnit by this class.
     */
    private String mWeightShow;


    public long getHeightId() {
        return mHeightId;
    }

    public void setHeightId(long heightId) {
        mHeightId = heightId;
    }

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

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    public float getWeight() {
        return mWeight;
    }

    public void setWeight(float weight) {
        mWeight = weight;
    }

    public Boolean getCheck() {
        return mIsCheck;
    }

    public void setCheck(Boolean check) {
        mIsCheck = check;
    }

    public String getHeightShow() {
        return mHeightShow;
    }

    public void setHeightShow(String heightShow) {
        mHeightShow = heightShow;
    }

    public int getHeightUnit() {
        return mHeightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        mHeightUnit = heightUnit;
    }

    public int getHeightPoint() {
        return mHeightPoint;
    }

    public void setHeightPoint(int heightPoint) {
        mHeightPoint = heightPoint;
    }

    public int getWeightUnit() {
        return mWeightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        mWeightUnit = weightUnit;
    }

    public String getWeightShow() {
        return mWeightShow;
    }

    public void setWeightShow(String weightShow) {
        mWeightShow = weightShow;
    }
}

/*
 * Holds one height measurement as a mutable bean with the implicit no-argument constructor and
 * paired getters and setters. No method computes, converts or validates anything, so each getter
 * returns exactly what its setter last stored. The display strings and unit codes are kept apart
 * from the numeric height and weight, so changing one does not update the others.
 */
package com.normevik.moduleheightmeter.bean;

public class HeightMeterRecord {

    private long mHeightId;
    private long mDeviceId ;
    private long mSubUserId;
    private long mDate;
    /**
     * No range or sign checks are made on height or weight, and either one reads as 0.0f until it
     * is set.
     */
    private float mHeight;
    private float mWeight;
    /**
     * This field is boxed, so it starts as null rather than false. getCheck returns that null if
     * setCheck was never called, and unboxing the result into a boolean would then throw
     * NullPointerException.
     */
    private Boolean mIsCheck;
    /**
     * This starts as null, as does mWeightShow, and setHeight does not fill it in, so callers must
     * set the display text separately.
     */
    private String mHeightShow;
    private int mHeightUnit;
    private int mHeightPoint;
    private int mWeightUnit;
    private String mWeightShow;

    public long getHeightId() {
        return mHeightId;
    }

    public void setHeightId(long heightId) {
        this.mHeightId = heightId;
    }

    public long getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(long deviceId) {
        this.mDeviceId = deviceId;
    }

    public long getSubUserId() {
        return mSubUserId;
    }

    public void setSubUserId(long subUserId) {
        this.mSubUserId = subUserId;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        this.mDate = date;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        this.mHeight = height;
    }

    public float getWeight() {
        return mWeight;
    }

    public void setWeight(float weight) {
        this.mWeight = weight;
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

/*
 * One entry in a unit choice list: a title, two integer codes and an on/off status, all given to
 * the constructor and changeable afterward through setters.
 */
package com.normevik.HeightMeterBroadcast.bean;

public class HeightUnitBean {
    //标题
    private String mTitle;
    //类型
    private int mType;
    //单位
    private int mUnitType;
    //状态
    private boolean mStatus;

    /**
     * Takes every field at once and validates none of them, so any int code and any title,
     * including null, is accepted.
     */
    public HeightUnitBean(String title, int type, int unitType, boolean status) {
        mTitle = title;
        mType = type;
        mUnitType = unitType;
        mStatus = status;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isStatus() {
        return mStatus;
    }

    public void setStatus(boolean status) {
        mStatus = status;
    }

    public int getUnitType() {
        return mUnitType;
    }

    public void setUnitType(int unitType) {
        mUnitType = unitType;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}

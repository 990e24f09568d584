/*
 * Pairs a title with two integer codes and a boolean status, all set together through the only
 * constructor and changeable later through setters.
 */
package com.normevik.moduleheightmeter.bean;

public class HeightUnitBean {

    private String mTitle;
    private boolean mStatus;
    private int mType;
    private int mUnitType;

    /**
     * The parameters run title, type, unitType, status, which is not the field order. Since type
     * and unitType are both int, swapping them still compiles with no error.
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

/*
 * Holds the data for one row of the unit list: the text shown, whether the row is selected, a unit
 * code and whether the row is a title or a unit entry. BabyUnitAdapter reads the type to choose
 * the layout, the title for the text and the status for the check mark.
 */
package com.normevik.modulebabyscale.activity.user.adapter;

/**
 * 单位bean
 */
public class BabyUnitBean {
    /**
     * 单位数据
     */
    private String mTitle;
    /**
     * The constructor always overwrites this default. Only the status controls whether the adapter
     * shows the check mark.
     */
    private boolean mStatus = false;
    /**
     * The adapter never reads this unit code; it is only stored here for callers.
     */
    private int mUnitType;
    /**
     * 类型, 0: 数据子项, 1: 为标题
     */
    private int mType;

    public BabyUnitBean(String title, int type, int unitType, boolean status) {
        this.mTitle = title;
        this.mType = type;
        this.mUnitType = unitType;
        this.mStatus = status;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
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
        this.mUnitType = unitType;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }
}

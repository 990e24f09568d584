/*
 * Holds one selectable day entry: a display name, a numeric day id and a selected flag. The
 * constructor sets all three and setters can change them. Both adapters in this package read the
 * name and the flag when they bind a row.
 */
package com.normevik.modulelock.activity.password.adapter;

public class LockBabysitterDayBean {

    public LockBabysitterDayBean(String name, int dayId, boolean status) {
        mName = name;
        mDayId = dayId;
        mStatus = status;
    }

    private String mName;
    /**
     * True when the day is selected. The month adapter switches cell colors on it, and the week
     * adapter switches the checkbox image.
     */
    private boolean mStatus;

    private int mDayId;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isStatus() {
        return mStatus;
    }

    public void setStatus(boolean status) {
        mStatus = status;
    }

    public int getDayId() {
        return mDayId;
    }

    public void setDayId(int dayId) {
        mDayId = dayId;
    }

    @Override
    public String toString() {
        return "LockBabysitterDayBean{" +
                "mName='" + mName + '\'' +
                ", mDayId=" + mDayId +
                ", mStatus=" + mStatus +
                '}';
    }
}

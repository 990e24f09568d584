/*
 * Mutable record for one timed reminder: an integer type, an on/off flag, and a start and stop
 * time. The constructor sets all four, and each has a plain getter and setter.
 */
package com.solretro.modulehsdwatch.bean;

public class WatchRemindBean {

    private int mType;
    private boolean mStatus;
    /**
     * Start and stop are plain integers named in minutes. Nothing here checks that start comes
     * before stop or limits their range, so a window that wraps past midnight is stored unchanged.
     */
    private int mStartTimeMin;
    private int mStopTimeMin;

    public WatchRemindBean(int type, boolean status, int startTimeMin, int stopTimeMin) {
        mType = type;
        mStatus = status;
        mStartTimeMin = startTimeMin;
        mStopTimeMin = stopTimeMin;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public boolean isStatus() {
        return mStatus;
    }

    public void setStatus(boolean status) {
        mStatus = status;
    }

    public int getStartTimeMin() {
        return mStartTimeMin;
    }

    public void setStartTimeMin(int startTimeMin) {
        mStartTimeMin = startTimeMin;
    }

    public int getStopTimeMin() {
        return mStopTimeMin;
    }

    public void setStopTimeMin(int stopTimeMin) {
        mStopTimeMin = stopTimeMin;
    }

    @Override
    public String toString() {
        return "WatchRemindBean{" +
                "mType=" + mType +
                ", mStatus=" + mStatus +
                ", mStartTimeMin=" + mStartTimeMin +
                ", mStopTimeMin=" + mStopTimeMin +
                '}';
    }
}

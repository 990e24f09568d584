/*
 * Mutable, Serializable record of one alarm: an on/off flag, title, id, 12/24-hour display flag,
 * hint text, a single time-of-day value and seven separate weekday flags. It has no constructor,
 * so fields start at Java defaults (false, 0, null) except the 24-hour flag, which starts true.
 * Every field is reached through a plain getter/setter pair, and none validates its input.
 */
package com.solretro.modulehsdwatch.bean;

import java.io.Serializable;

public class WatchAlarmBean implements Serializable {

    private boolean mStatus; //开关
    private String mTitle;   //标题
    private int mAlarmId;    //id
    /**
     * This defaults to true, unlike every other flag here, so a new alarm uses 24-hour display
     * unless set otherwise.
     */
    private boolean mHour24 = true;   //24小时制
    private String mHint;      //提示句
    /**
     * The time is packed as hour*60+minute, so 07:30 gives 7*60+30 = 450; nothing in this class
     * checks the range.
     */
    private int mMinuteAll;    //小时*60+分钟

    //周
    private boolean mMonday;
    private boolean mTuesday;
    private boolean mWednesday;
    private boolean mThursday;
    private boolean mFriday;
    private boolean mSaturday;
    private boolean mSunday;

    public boolean isStatus() {
        return mStatus;
    }

    public void setStatus(boolean status) {
        mStatus = status;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getAlarmId() {
        return mAlarmId;
    }

    public void setAlarmId(int alarmId) {
        mAlarmId = alarmId;
    }

    public boolean isHour24() {
        return mHour24;
    }

    public void setHour24(boolean hour24) {
        mHour24 = hour24;
    }

    public String getHint() {
        return mHint;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    public int getMinuteAll() {
        return mMinuteAll;
    }

    public void setMinuteAll(int minuteAll) {
        mMinuteAll = minuteAll;
    }

    /**
     * The seven weekday getters and setters below read and write independent flags, so setting one
     * day never changes another, and a new alarm repeats on no day until some are set true.
     */
    public boolean isMonday() {
        return mMonday;
    }

    public void setMonday(boolean monday) {
        mMonday = monday;
    }

    public boolean isTuesday() {
        return mTuesday;
    }

    public void setTuesday(boolean tuesday) {
        mTuesday = tuesday;
    }

    public boolean isWednesday() {
        return mWednesday;
    }

    public void setWednesday(boolean wednesday) {
        mWednesday = wednesday;
    }

    public boolean isThursday() {
        return mThursday;
    }

    public void setThursday(boolean thursday) {
        mThursday = thursday;
    }

    public boolean isFriday() {
        return mFriday;
    }

    public void setFriday(boolean friday) {
        mFriday = friday;
    }

    public boolean isSaturday() {
        return mSaturday;
    }

    public void setSaturday(boolean saturday) {
        mSaturday = saturday;
    }

    public boolean isSunday() {
        return mSunday;
    }

    public void setSunday(boolean sunday) {
        mSunday = sunday;
    }

    @Override
    public String toString() {
        // The text form prints all thirteen fields, with title and hint in single quotes, for
        // logging.
        return "WatchAlarmBean{" +
                "mStatus=" + mStatus +
                ", mTitle='" + mTitle + '\'' +
                ", mAlarmId=" + mAlarmId +
                ", mHour24=" + mHour24 +
                ", mHint='" + mHint + '\'' +
                ", mMinuteAll=" + mMinuteAll +
                ", mMonday=" + mMonday +
                ", mTuesday=" + mTuesday +
                ", mWednesday=" + mWednesday +
                ", mThursday=" + mThursday +
                ", mFriday=" + mFriday +
                ", mSaturday=" + mSaturday +
                ", mSunday=" + mSunday +
                '}';
    }
}

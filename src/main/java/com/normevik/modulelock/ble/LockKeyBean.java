/*
 * Holds one lock key (user): its type, user id, numeric password and validity window. It is
 * serializable and cloneable, and a clone gets its own repeat list. A new bean reports isAddStatus
 * false until mValidTimeType is set above 0.
 */
package com.normevik.modulelock.ble;

import com.normevik.modulelock.ble.LockBleConfig.KeyType;
import com.normevik.modulelock.ble.LockBleConfig.Repeat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LockKeyBean implements Serializable, Cloneable {

    private int mKeyType;
    private int mUserId;
    private int mPassword = 0;
    private int mValidTimeType;
    private long mStartTime = 0;
    private long mStopTime = 0;
    private int mRepeat = 0;
    /**
     * The list is created with the bean, so getRepeatList never returns null unless a subclass
     * changes it.
     */
    private List<Integer> mRepeatList = new ArrayList<>();

    public int getKeyType() {
        return mKeyType;
    }

    public void setKeyType(@KeyType int keyType) {
        mKeyType = keyType;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public int getPassword() {
        return mPassword;
    }

    public void setPassword(int password) {
        mPassword = password;
    }

    public int getValidTimeType() {
        return mValidTimeType;
    }

    public void setValidTimeType(int validTimeType) {
        mValidTimeType = validTimeType;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getStopTime() {
        return mStopTime;
    }

    public void setStopTime(long stopTime) {
        mStopTime = stopTime;
    }

    public int getRepeat() {
        return mRepeat;
    }

    public void setRepeat(@Repeat int repeat) {
        mRepeat = repeat;
    }

    /**
     * Returns the live list, so a caller's changes alter this bean.
     */
    public List<Integer> getRepeatList() {
        return mRepeatList;
    }

    /**
     * Copies the elements rather than keeping the caller's list. A null argument throws a
     * NullPointerException from addAll after the old entries are already cleared.
     */
    public void setRepeatList(List<Integer> repeatList) {
        mRepeatList.clear();
        this.mRepeatList.addAll(repeatList);
    }

    /**
     * Both conditions must hold: password 0 with validity type 3 gives true, while password -1 or
     * validity type 0 gives false.
     */
    public boolean isAddStatus() {
        return mPassword >= 0 && mValidTimeType > 0;

    }

    public boolean isValidTimeType() {
        return mValidTimeType > 0;
    }

    @Override
    public LockKeyBean clone() {
        try {
            // The clone gets its own copy of mRepeatList, so the two keys do not share it.
            LockKeyBean bean = (LockKeyBean) super.clone();
            bean.mRepeatList = new ArrayList<>(mRepeatList);
            return bean;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return this;
    }
}

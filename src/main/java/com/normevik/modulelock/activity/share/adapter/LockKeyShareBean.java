/*
 * Holds one key share as mutable fields: a display name, a share id, a user id, start and stop
 * times as longs, and an avatar path. LockKeyShareAdapter reads the name, user id, stop time and
 * avatar path to draw a row.
 */
package com.normevik.modulelock.activity.share.adapter;

public class LockKeyShareBean {
    private String mName;
    private long mShareId;
    private long mAppUserId;
    private long mStartTime;
    /**
     * The adapter compares this with System.currentTimeMillis, so it is in epoch milliseconds;
     * zero or below shows as permanent and a past value shows as overdue.
     */
    private long mStopTime;
    private String mAvatarPath;

    public LockKeyShareBean(String name, long shareId, long appUserId, long startTime, long stopTime, String avatarPath) {
        mName = name;
        mShareId = shareId;
        mAppUserId = appUserId;
        mStartTime = startTime;
        mStopTime = stopTime;
        mAvatarPath = avatarPath;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public long getShareId() {
        return mShareId;
    }

    public void setShareId(long shareId) {
        mShareId = shareId;
    }

    public long getAppUserId() {
        return mAppUserId;
    }

    public void setAppUserId(long appUserId) {
        mAppUserId = appUserId;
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

    public String getAvatarPath() {
        return mAvatarPath;
    }

    public void setAvatarPath(String mAvatarPath) {
        this.mAvatarPath = mAvatarPath;
    }

}

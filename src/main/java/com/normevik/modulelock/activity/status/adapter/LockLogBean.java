/*
 * A value for one row of the lock log list: the constructor sets all four fields, there are no
 * setters, and readers use the getters.
 */
package com.normevik.modulelock.activity.status.adapter;

/**
 * One row of the lock log list: who opened (name), how (hint), when (time) and the row type
 * (0 a record row, 1 a day header that holds the day text in time).
 */
public class LockLogBean {

    private String mName;
    private String mHint;
    private String mTime;
    private int mType;

    public LockLogBean(String name, String hint, String time, int type) {
        mName = name;
        mHint = hint;
        mTime = time;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public String getHint() {
        return mHint;
    }

    public String getTime() {
        return mTime;
    }

    public int getType() {
        return mType;
    }
}

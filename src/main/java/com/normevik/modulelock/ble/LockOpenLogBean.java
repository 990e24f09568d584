/*
 * Plain mutable holder for one open-lock log record: log count, log id, key type, user id and open
 * time. It does no validation, and every field starts at 0.
 */
package com.normevik.modulelock.ble;

//开锁日志
public class LockOpenLogBean {

    private int mLogSize;
    private int mLogId;
    private int mKeyType;

    private int mUserId;
    private long mOpenTime;

    public int getLogSize() {
        return mLogSize;
    }

    public void setLogSize(int logSize) {
        mLogSize = logSize;
    }

    public int getLogId() {
        return mLogId;
    }

    public void setLogId(int logId) {
        mLogId = logId;
    }

    public int getKeyType() {
        return mKeyType;
    }

    public void setKeyType(int keyType) {
        mKeyType = keyType;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public long getOpenTime() {
        return mOpenTime;
    }

    public void setOpenTime(long openTime) {
        mOpenTime = openTime;
    }
}

/*
 * Sleep record holding a timestamp and four long durations, one per stage named in the field
 * comments. They are stored independently and no total is computed, so callers add them up for
 * overall sleep time.
 */
package com.normevik.elink.activity.data.bean;

/**
 * 睡眠数据模型类
 */
public class SleepDataBean {
    private long mCreateTime;//时间戳
    private long mLongSleep;//深度睡眠
    private long mMidSleep;//浅度睡眠
    private long mShortSleep;//快速眼动睡眠
    private long mNoSleep;//清醒

    /**
     * Stage arguments follow field order: deep, light, REM, awake. All are longs, so a misordered
     * call still compiles.
     */
    public SleepDataBean(long createtime, long longSleep, long midSleep, long shortSleep, long noSleep) {
        mCreateTime=createtime;
        mLongSleep=longSleep;
        mMidSleep=midSleep;
        mShortSleep=shortSleep;
        mNoSleep=noSleep;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public long getLongSleep() {
        return mLongSleep;
    }

    public void setLongSleep(long longSleep) {
        mLongSleep = longSleep;
    }

    public long getMidSleep() {
        return mMidSleep;
    }

    public void setMidSleep(long midSleep) {
        mMidSleep = midSleep;
    }

    public long getShortSleep() {
        return mShortSleep;
    }

    public void setShortSleep(long shortSleep) {
        mShortSleep = shortSleep;
    }

    public long getNoSleep() {
        return mNoSleep;
    }

    public void setNoSleep(long noSleep) {
        mNoSleep = noSleep;
    }
}

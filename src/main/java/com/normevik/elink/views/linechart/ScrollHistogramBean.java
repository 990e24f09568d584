/*
 * Holds one time entry with four duration fields and derives totals from them.
 */
package com.normevik.elink.views.linechart;

import java.util.ArrayList;
import java.util.List;

/**
 * 此为柱状图的数据类
 */
public class ScrollHistogramBean {
    private long mTime;//时间
    private long mLongSleep;//长睡眠
    private long mMidSleep;//中睡眠
    private long mShortSleep;//短睡眠
    private long mNoSleep;//无眠

    public ScrollHistogramBean(long lTime, long mLongSleep, long mMidSleep, long mShortSleep, long mNoSleep) {
        this.mTime = lTime;
        this.mLongSleep = mLongSleep;
        this.mMidSleep = mMidSleep;
        this.mShortSleep = mShortSleep;
        this.mNoSleep = mNoSleep;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    /**
     * Returns cumulative sums, largest first: all four fields, then the first two, then the first
     * alone. Example: 3, 2, 1 and 4 give [10, 5, 3].
     */
    public List<Long> getSleepData() {
        List<Long> list = new ArrayList<>();
        list.add(mLongSleep + mMidSleep + mShortSleep + mNoSleep);
        list.add(mLongSleep + mMidSleep);
        list.add(mLongSleep);
        return list;
    }

    /**
     * Equals the first entry of getSleepData.
     */
    public long getSleepSizeTime() {
        return mLongSleep + mMidSleep + mShortSleep + mNoSleep;
    }
}

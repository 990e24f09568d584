/*
 * Step-count record: a creation time, an integer step total and a unit string stored as passed;
 * setters replace fields with no checks.
 */
package com.normevik.elink.activity.data.bean;

/**
 * 计步数据模型类
 */
public class StepCountDataBean {
    private long mCreateTime;
    private int mStepCount;
    private String mUnit;

    /**
     * Values are stored as given; a negative count is not rejected.
     */
    public StepCountDataBean(long createtime, int stepcount,String unit) {
        mCreateTime = createtime;
        mStepCount = stepcount;
        mUnit = unit;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public int getStepCount() {
        return mStepCount;
    }

    public void setStepCount(int stepCount) {
        mStepCount = stepCount;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }
}

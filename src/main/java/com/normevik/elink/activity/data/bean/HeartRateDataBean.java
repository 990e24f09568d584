/*
 * Holds one heart-rate sample: a creation time, an integer rate and a unit string kept as given;
 * the constructor sets every field, and the setters replace them without validation.
 */
package com.normevik.elink.activity.data.bean;

/**
 * 心率数据模型类
 */
public class HeartRateDataBean {
    private long mCreateTime;
    private int mHeartRate;
    private String mUnit;

    public HeartRateDataBean(long createtime, int heartrate,String unit) {
        mCreateTime = createtime;
        mHeartRate = heartrate;
        mUnit = unit;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public int getHeartRate() {
        return mHeartRate;
    }

    public void setHeartRate(int heartRate) {
        mHeartRate = heartRate;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }
}

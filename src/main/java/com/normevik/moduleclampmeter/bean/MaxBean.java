/*
 * Plain holder for one unit's statistics that computes nothing itself, so every value is whatever
 * the caller last set. All fields start at 0, so a new bean reports a max and min of 0, times of 0
 * and an empty count until its setters are called.
 */
package com.normevik.moduleclampmeter.bean;

/**
 * 一个单位(档位)的统计:最大、最小值及其时间,累计个数和累计值
 */
public class MaxBean {
    private float max;
    private float min;
    private long maxtime;
    private long mintime;
    private int aggregatenum;
    private float aggregateValue;

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public long getMaxtime() {
        return maxtime;
    }

    public void setMaxtime(long maxtime) {
        this.maxtime = maxtime;
    }

    public long getMintime() {
        return mintime;
    }

    public void setMintime(long mintime) {
        this.mintime = mintime;
    }

    public int getAggregatenum() {
        return aggregatenum;
    }

    public void setAggregatenum(int aggregatenum) {
        this.aggregatenum = aggregatenum;
    }

    public float getAggregateValue() {
        return aggregateValue;
    }

    public void setAggregateValue(float aggregateValue) {
        this.aggregateValue = aggregateValue;
    }
}

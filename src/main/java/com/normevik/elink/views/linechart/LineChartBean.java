/*
 * Holds one chart sample: a time, the numeric value LineChart plots, and optional display text and
 * a unit for its label. The two-argument constructor leaves both strings null, which makes
 * LineChart skip the label.
 */
package com.normevik.elink.views.linechart;

public class LineChartBean {
    private long mTime;//时间
    private float mData;//数据
    private String mShowData;//显示数据
    private String mDataUnit;//数据单位

    public LineChartBean(long lTime, float mData, String mShowData, String mDataUnit) {
        this.mTime = lTime;
        this.mData = mData;
        this.mShowData = mShowData;
        this.mDataUnit = mDataUnit;
    }

    public LineChartBean(long lTime, float lData) {
        this.mTime = lTime;
        this.mData = lData;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    /**
     * The value LineChart maps to y against its value range.
     */
    public float getData() {
        return mData;
    }

    public void setData(float mData) {
        this.mData = mData;
    }

    public String getShowData() {
        return mShowData;
    }

    public void setShowData(String mShowData) {
        this.mShowData = mShowData;
    }

    public String getDataUnit() {
        return mDataUnit;
    }

    public void setDataUnit(String mDataUnit) {
        this.mDataUnit = mDataUnit;
    }
}

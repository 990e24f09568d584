/*
 * Holds one line-chart sample, like LineChartBean, plus a weight unit code and two standard
 * strings. Its four constructors fill different subsets of fields. A field that a constructor
 * doesn't set stays null for strings and 0 for weightUnit until its setter is called.
 */
package com.normevik.elink.views.linechart;

public class ScrollLineChartBean {
    private long mTime;//时间
    private float mData;//数据
    private int weightUnit;
    private String mShowData;//显示数据
    private String mDataUnit;//数据单位
    private String standardsection;//数据区间
    private String standard;//标准
    /**
     * Sets standard but leaves standardsection null and weightUnit at 0.
     */
    public ScrollLineChartBean(long lTime, float mData, String mShowData, String mDataUnit, String standard) {
        this.mTime = lTime;
        this.mData = mData;
        this.mShowData = mShowData;
        this.mDataUnit = mDataUnit;
        this.standard = standard;
    }
    /**
     * Sets standardsection and weightUnit but leaves standard null, so the five- and six-argument
     * constructors each fill a different one of the two standard strings.
     */
    public ScrollLineChartBean(long lTime, float mData, String mShowData, String mDataUnit, String standardsection, int weightUnit) {
        this.mTime = lTime;
        this.mData = mData;
        this.mShowData = mShowData;
        this.mDataUnit = mDataUnit;
        this.standardsection = standardsection;
        this.weightUnit=weightUnit;
    }
    /**
     * Leaves both standard strings null and weightUnit at 0.
     */
    public ScrollLineChartBean(long lTime, float mData, String mShowData, String mDataUnit) {
        this.mTime = lTime;
        this.mData = mData;
        this.mShowData = mShowData;
        this.mDataUnit = mDataUnit;
    }

    /**
     * Leaves mShowData null as well as both standard strings.
     */
    public ScrollLineChartBean(long lTime, float mData, String mDataUnit) {
        this.mTime = lTime;
        this.mData = mData;
        this.mDataUnit = mDataUnit;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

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

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getStandardsection() {
        return standardsection;
    }
    public void setStandardsection(String standardsection) {
        this.standardsection = standardsection;
    }
    public String getStandard() {
        return standard;
    }
    public void setStandard(String standard) {
        this.standard = standard;
    }
}

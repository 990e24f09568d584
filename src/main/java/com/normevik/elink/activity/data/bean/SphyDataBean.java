/*
 * Blood-pressure record that stores each pressure twice, as an int in the fields ending in Mmg and
 * as a preformatted string, plus an int unit id and its unit text. Each setter changes only one
 * form, so code that updates a pressure must set both to keep the numbers and the display
 * consistent.
 */
package com.normevik.elink.activity.data.bean;

/**
 * 血压数据模型类
 */
public class SphyDataBean {
    private long mCreateTime;
    private int mHighPressureMmg;
    private int mLowPressureMmg;
    private int mUnit;
    private String mUnitStr;


    private String mHighPressure;
    private String mLowPressure;

    /**
     * Parameters run: time, high and low ints, unit id, unit text, then high and low strings. The
     * two int pressures and the two string pressures each share a type, so swapping either pair
     * compiles unnoticed.
     */
    public SphyDataBean(long createtime, int highpressure, int lowpressure, int unit, String unitstr, String highpressurestr,String lowpreStr) {
        mCreateTime=createtime;
        mHighPressureMmg=highpressure;
        mLowPressureMmg=lowpressure;
        mUnit=unit;
        mUnitStr=unitstr;
        mHighPressure=highpressurestr;
        mLowPressure=lowpreStr;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public int getHighPressureMmg() {
        return mHighPressureMmg;
    }

    public void setHighPressureMmg(int highPressureMmg) {
        mHighPressureMmg = highPressureMmg;
    }

    public int getLowPressureMmg() {
        return mLowPressureMmg;
    }

    public void setLowPressureMmg(int lowPressureMmg) {
        mLowPressureMmg = lowPressureMmg;
    }

    public int getUnit() {
        return mUnit;
    }

    public void setUnit(int unit) {
        mUnit = unit;
    }

    public String getUnitStr() {
        return mUnitStr;
    }

    public void setUnitStr(String unitStr) {
        mUnitStr = unitStr;
    }

    public String getHighPressure() {
        return mHighPressure;
    }

    public void setHighPressure(String highPressure) {
        mHighPressure = highPressure;
    }

    public String getLowPressure() {
        return mLowPressure;
    }

    public void setLowPressure(String lowPressure) {
        mLowPressure = lowPressure;
    }
}

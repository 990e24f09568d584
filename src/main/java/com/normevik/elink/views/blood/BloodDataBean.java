/*
 * Holds one blood-pressure record: a timestamp, the high and low values as mmHg integers, and a
 * unit string with high and low values as separate strings. It is a plain holder with a getter and
 * setter per field, and it does no conversion or validation.
 */
package com.normevik.elink.views.blood;

public class BloodDataBean {
    private long mTime;
    private int mHighPressureMmhg;
    private int mLowPressureMmhg;
    /**
     * The unit and the two string values are stored independently of the mmHg integers. Nothing
     * here keeps them consistent with each other.
     */
    private String mUnitStr;
    private String mHighPressure;
    private String mLowPressure;

    public BloodDataBean(long time, int highPressureMmhg, int lowPressureMmhg, String unitStr, String highPressure, String lowPressure) {
        this.mTime = time;
        this.mHighPressureMmhg = highPressureMmhg;
        this.mLowPressureMmhg = lowPressureMmhg;
        this.mUnitStr = unitStr;
        this.mHighPressure = highPressure;
        this.mLowPressure = lowPressure;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public int getHighPressureMmhg() {
        return mHighPressureMmhg;
    }

    public void setHighPressureMmhg(int highPressureMmhg) {
        this.mHighPressureMmhg = highPressureMmhg;
    }

    public int getLowPressureMmhg() {
        return mLowPressureMmhg;
    }

    public void setLowPressureMmhg(int lowPressureMmhg) {
        this.mLowPressureMmhg = lowPressureMmhg;
    }

    public String getUnitStr() {
        return mUnitStr;
    }

    public void setUnitStr(String unitStr) {
        this.mUnitStr = unitStr;
    }

    public String getHighPressure() {
        return mHighPressure;
    }

    public void setHighPressure(String highPressure) {
        this.mHighPressure = highPressure;
    }

    public String getLowPressure() {
        return mLowPressure;
    }

    public void setLowPressure(String lowPressure) {
        this.mLowPressure = lowPressure;
    }
}

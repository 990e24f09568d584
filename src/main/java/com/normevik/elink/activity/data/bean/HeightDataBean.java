/*
 * Height record keeping the numeric centimetre value alongside a ready-made display string, its
 * unit text and a unit id. Nothing keeps the string in step with mHeightCm, so changing one
 * through a setter leaves the other as it was.
 */
package com.normevik.elink.activity.data.bean;

/**
 * 身高数据模型类
 */
public class HeightDataBean {
    private String mHeight;//带单位字符串

    private String mUnit;//带单位字符串
    private int mUnitId;
    private long mCreateTime;
    private float mHeightCm;

    /**
     * Arguments run time, cm value, display string, unit text, unit id; the two strings sit side
     * by side, so swapping them still compiles.
     */
    public HeightDataBean(long createtime, float heightcm, String height, String unit, int unitid) {
        mCreateTime = createtime;
        mHeightCm = heightcm;
        mHeight = height;
        mUnit = unit;
        mUnitId = unitid;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public float getHeightCm() {
        return mHeightCm;
    }

    public void setHeightCm(float heightCm) {
        mHeightCm = heightCm;
    }

    public String getHeight() {
        return mHeight;
    }

    public void setHeight(String height) {
        mHeight = height;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public int getUnitId() {
        return mUnitId;
    }

    public void setUnitId(int unitId) {
        mUnitId = unitId;
    }
}

/*
 * Weight record keeping the numeric kilogram value next to its display string, unit text, unit id
 * and a standard-section string. The fields are independent, so changing weightKg through its
 * setter does not refresh weight.
 */
package com.normevik.elink.activity.data.bean;

/**
 * 体重数据模型类
 */
public class WeightDataBean {
    private long createTime;
    private float weightKg;
    private String weight;
    private String unit;
    private int unitId;
    private String standardsection;

    /**
     * The unit-text parameter uint is stored in unit; argument order is time, kg, display string,
     * unit text, unit id, section.
     */
    public WeightDataBean(long createTime, float weightKg,String weight,String uint,int unitId,String standardsection) {
        this.createTime = createTime;
        this.weightKg = weightKg;
        this.weight = weight;
        this.unit = uint;
        this.unitId = unitId;
        this.standardsection = standardsection;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public float getWeightKg() {
        return weightKg;
    }

    public void setWeightKg(float weightKg) {
        this.weightKg = weightKg;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String uint) {
        this.unit = uint;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getStandardsection() {
        return standardsection;
    }

    public void setStandardsection(String standardsection) {
        this.standardsection = standardsection;
    }
}

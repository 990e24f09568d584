/*
 * Holds one height-and-weight reading as a mutable bean, with a no-argument constructor, a
 * positional all-fields constructor and a getter and setter for each field. Every field is a boxed
 * type, so any of them can be null. Nothing here checks, converts or links the values. The two
 * readings stay as text, and their unit and point codes are kept as separate integers.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "HEIGHT_RECORD" by {@link com.normevik.greendaolib.dao.HeightRecordDao}.
 * Its key is createTime.
 */
public class HeightRecord {

    /**
     * Per the class comment this is the key, so two readings stamped with the same createTime
     * value address one row rather than two.
     */
    private Long createTime;
    private Long heightId;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    /**
     * Kept as text exactly as given. No parsing or rounding happens here, and this class never
     * applies heightUnit or heightPoint to it.
     */
    private String height;
    private Integer heightUnit;
    private Integer heightPoint;
    private String weight;
    private Integer weightUnit;
    private Integer weightPoint;

    public HeightRecord() {
    }

    /**
     * Arguments are assigned strictly by position. Three Long ids and several Integer codes sit
     * next to each other, so swapping two same-typed arguments compiles and silently stores values
     * in the wrong fields.
     */
    public HeightRecord(Long createTime, Long heightId, Long appUserId, Long subUserId, Long deviceId, String height, Integer heightUnit, Integer heightPoint, String weight, Integer weightUnit, Integer weightPoint) {
        this.createTime = createTime;
        this.heightId = heightId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.height = height;
        this.heightUnit = heightUnit;
        this.heightPoint = heightPoint;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.weightPoint = weightPoint;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getHeightId() {
        return heightId;
    }

    public void setHeightId(Long heightId) {
        this.heightId = heightId;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
    }

    public Long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(Long subUserId) {
        this.subUserId = subUserId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public Integer getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(Integer heightUnit) {
        this.heightUnit = heightUnit;
    }

    public Integer getHeightPoint() {
        return heightPoint;
    }

    public void setHeightPoint(Integer heightPoint) {
        this.heightPoint = heightPoint;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Integer getWeightPoint() {
        return weightPoint;
    }

    public void setWeightPoint(Integer weightPoint) {
        this.weightPoint = weightPoint;
    }
}

/*
 * Holds one stored measurement row linked to an app user, a sub user, a device and a babyDataId,
 * with weight, height and headCirc each kept as text beside an Integer unit code and point value.
 * Every field is boxed and nullable and is read and written only through plain getters and
 * setters.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "BABY_RECORD" by {@link com.normevik.greendaolib.dao.BabyRecordDao}.
 * Its key is createTime.
 */
public class BabyRecord {

    private Long createTime;
    private Long babyDataId;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    /**
     * The measurements are Strings, so ordering them as strings is lexical: "10.5" sorts before
     * "9.0". Parse them before any arithmetic or comparison.
     */
    private String weight;
    /**
     * Unit and point codes are independent of the text beside them; setWeight leaves weightUnit
     * and weightPoint unchanged.
     */
    private Integer weightUnit;
    private Integer weightPoint;
    private String height;
    private Integer heightUnit;
    private Integer heightPoint;
    private String headCirc;
    private Integer headUnit;
    private Integer headPoint;

    public BabyRecord() {
    }

    /**
     * Arguments are positional and grouped as value, unit, point per measurement; swapping a unit
     * and a point compiles because both are Integer.
     */
    public BabyRecord(Long createTime, Long babyDataId, Long appUserId, Long subUserId, Long deviceId, String weight, Integer weightUnit, Integer weightPoint, String height, Integer heightUnit, Integer heightPoint, String headCirc, Integer headUnit, Integer headPoint) {
        this.createTime = createTime;
        this.babyDataId = babyDataId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.weightPoint = weightPoint;
        this.height = height;
        this.heightUnit = heightUnit;
        this.heightPoint = heightPoint;
        this.headCirc = headCirc;
        this.headUnit = headUnit;
        this.headPoint = headPoint;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getBabyDataId() {
        return babyDataId;
    }

    public void setBabyDataId(Long babyDataId) {
        this.babyDataId = babyDataId;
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

    public String getHeadCirc() {
        return headCirc;
    }

    public void setHeadCirc(String headCirc) {
        this.headCirc = headCirc;
    }

    public Integer getHeadUnit() {
        return headUnit;
    }

    public void setHeadUnit(Integer headUnit) {
        this.headUnit = headUnit;
    }

    /**
     * Returns the stored Integer as is, possibly null.
     */
    public Integer getHeadPoint() {
        return headPoint;
    }

    public void setHeadPoint(Integer headPoint) {
        this.headPoint = headPoint;
    }
}

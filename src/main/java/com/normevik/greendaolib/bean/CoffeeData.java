/*
 * Carries twelve boxed values for one row, all null after the no-arg constructor. They are set
 * either together by the full constructor or individually by setters. Each accessor touches only
 * its own field and nothing checks ranges, units or nulls, so stored values come back exactly as
 * given.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "COFFEE_DATA" by {@link com.normevik.greendaolib.dao.CoffeeDataDao}.
 * Its key is createTime.
 */
public class CoffeeData {

    /**
     * Key held as a boxed Long; compare two keys with equals, since == on boxed Longs outside -128
     * to 127 compares object identity.
     */
    private Long createTime;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    private Integer brewTime;
    private Integer percent;
    private Integer potId;
    private Float coffeeWeight;
    private Float waterWeight;
    private Integer weightUnit;
    private Float temp;
    private Integer tempUnit;

    public CoffeeData() {
    }

    /**
     * Parameter order must match the field order: appUserId, subUserId and deviceId are all Long,
     * and coffeeWeight and waterWeight are both Float, so a swap compiles silently.
     */
    public CoffeeData(Long createTime, Long appUserId, Long subUserId, Long deviceId, Integer brewTime, Integer percent, Integer potId, Float coffeeWeight, Float waterWeight, Integer weightUnit, Float temp, Integer tempUnit) {
        this.createTime = createTime;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.brewTime = brewTime;
        this.percent = percent;
        this.potId = potId;
        this.coffeeWeight = coffeeWeight;
        this.waterWeight = waterWeight;
        this.weightUnit = weightUnit;
        this.temp = temp;
        this.tempUnit = tempUnit;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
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

    /**
     * Unboxing this into an int, as in int t = getBrewTime(), throws NullPointerException when the
     * field was never set.
     */
    public Integer getBrewTime() {
        return brewTime;
    }

    public void setBrewTime(Integer brewTime) {
        this.brewTime = brewTime;
    }

    public Integer getPercent() {
        return percent;
    }

    public void setPercent(Integer percent) {
        this.percent = percent;
    }

    public Integer getPotId() {
        return potId;
    }

    public void setPotId(Integer potId) {
        this.potId = potId;
    }

    public Float getCoffeeWeight() {
        return coffeeWeight;
    }

    public void setCoffeeWeight(Float coffeeWeight) {
        this.coffeeWeight = coffeeWeight;
    }

    public Float getWaterWeight() {
        return waterWeight;
    }

    public void setWaterWeight(Float waterWeight) {
        this.waterWeight = waterWeight;
    }

    /**
     * Stored as a plain Integer with no link to the weight fields, so changing the unit here does
     * not convert coffeeWeight or waterWeight.
     */
    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Float getTemp() {
        return temp;
    }

    public void setTemp(Float temp) {
        this.temp = temp;
    }

    public Integer getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(Integer tempUnit) {
        this.tempUnit = tempUnit;
    }
}

/*
 * Holds one temperature sample as a mutable bean of boxed fields: its timing, its device and user
 * links, two companion temperatures and humidity. Callers either build it empty and fill it
 * through setters, or build it in one call through the positional constructor. No method reads one
 * field to compute another, so the value fields and their decimal counts stay independent of each
 * other.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "HP_INFRARED_TEMP" by {@link com.normevik.greendaolib.dao.HpInfraredTempDao}.
 * Its key is createTime.
 */
public class HpInfraredTemp {

    /**
     * The key field per the class comment, so readings that share one createTime value share one
     * key.
     */
    private Long createTime;
    private Long appUserId;
    private Long deviceId;
    /**
     * Spelled starTime and paired with endTime. Both are plain Long values, and nothing checks
     * that starTime is not after endTime.
     */
    private Long starTime;
    private Long endTime;
    private String timeAllDate;
    /**
     * Stored as Float, so values carry binary floating-point rounding. tempDecimal is held beside
     * it, but this class never applies it to temp.
     */
    private Float temp;
    private Integer tempDecimal;
    private Integer tempUnit;
    /**
     * Kept as free text, and no set of allowed values is enforced here.
     */
    private String tempStatus;
    private Float dewTemp;
    private Integer dewTempDecimal;
    private Float envTemp;
    private Integer envTempDecimal;
    /**
     * An Integer, unlike the Float temperatures, so this field cannot hold a fractional humidity
     * value.
     */
    private Integer humidity;

    public HpInfraredTemp() {
    }

    /**
     * Takes fifteen positional arguments. Three Float values and several Integer decimal and unit
     * codes are adjacent, so a swapped pair compiles and lands in the wrong fields without any
     * error.
     */
    public HpInfraredTemp(Long createTime, Long appUserId, Long deviceId, Long starTime, Long endTime, String timeAllDate, Float temp, Integer tempDecimal, Integer tempUnit, String tempStatus, Float dewTemp, Integer dewTempDecimal, Float envTemp, Integer envTempDecimal, Integer humidity) {
        this.createTime = createTime;
        this.appUserId = appUserId;
        this.deviceId = deviceId;
        this.starTime = starTime;
        this.endTime = endTime;
        this.timeAllDate = timeAllDate;
        this.temp = temp;
        this.tempDecimal = tempDecimal;
        this.tempUnit = tempUnit;
        this.tempStatus = tempStatus;
        this.dewTemp = dewTemp;
        this.dewTempDecimal = dewTempDecimal;
        this.envTemp = envTemp;
        this.envTempDecimal = envTempDecimal;
        this.humidity = humidity;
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

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getStarTime() {
        return starTime;
    }

    public void setStarTime(Long starTime) {
        this.starTime = starTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getTimeAllDate() {
        return timeAllDate;
    }

    public void setTimeAllDate(String timeAllDate) {
        this.timeAllDate = timeAllDate;
    }

    public Float getTemp() {
        return temp;
    }

    public void setTemp(Float temp) {
        this.temp = temp;
    }

    public Integer getTempDecimal() {
        return tempDecimal;
    }

    public void setTempDecimal(Integer tempDecimal) {
        this.tempDecimal = tempDecimal;
    }

    public Integer getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(Integer tempUnit) {
        this.tempUnit = tempUnit;
    }

    public String getTempStatus() {
        return tempStatus;
    }

    public void setTempStatus(String tempStatus) {
        this.tempStatus = tempStatus;
    }

    public Float getDewTemp() {
        return dewTemp;
    }

    public void setDewTemp(Float dewTemp) {
        this.dewTemp = dewTemp;
    }

    public Integer getDewTempDecimal() {
        return dewTempDecimal;
    }

    public void setDewTempDecimal(Integer dewTempDecimal) {
        this.dewTempDecimal = dewTempDecimal;
    }

    public Float getEnvTemp() {
        return envTemp;
    }

    public void setEnvTemp(Float envTemp) {
        this.envTemp = envTemp;
    }

    public Integer getEnvTempDecimal() {
        return envTempDecimal;
    }

    public void setEnvTempDecimal(Integer envTempDecimal) {
        this.envTempDecimal = envTempDecimal;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public void setHumidity(Integer humidity) {
        this.humidity = humidity;
    }
}

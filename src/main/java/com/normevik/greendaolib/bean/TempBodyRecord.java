/*
 * Holds one temperature reading for a user and device as a mutable bean of boxed fields, with
 * unit, point and type codes and a name. It stores and returns each value unchanged.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "TEMP_BODY_RECORD" by {@link com.normevik.greendaolib.dao.TempBodyRecordDao}.
 * Its key is createTime.
 */
public class TempBodyRecord {

    /**
     * The key per the class comment, so a second reading with the same createTime value has the
     * same key.
     */
    private Long createTime;
    private Long appUserId;
    private Long deviceId;
    /**
     * Held as text rather than a number, unlike the Float temp in HpInfraredTemp, so numeric use
     * needs a parse by the caller.
     */
    private String temp;
    private Integer tempUnit;
    private Integer tempPoint;
    private Integer tempType;
    /**
     * tempName is a separate field, so nothing here keeps it consistent with tempType.
     */
    private String tempName;

    public TempBodyRecord() {
    }

    /**
     * Assigns by position. tempUnit, tempPoint and tempType are adjacent Integers, so a swapped
     * pair compiles and misfiles the codes.
     */
    public TempBodyRecord(Long createTime, Long appUserId, Long deviceId, String temp, Integer tempUnit, Integer tempPoint, Integer tempType, String tempName) {
        this.createTime = createTime;
        this.appUserId = appUserId;
        this.deviceId = deviceId;
        this.temp = temp;
        this.tempUnit = tempUnit;
        this.tempPoint = tempPoint;
        this.tempType = tempType;
        this.tempName = tempName;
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

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public Integer getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(Integer tempUnit) {
        this.tempUnit = tempUnit;
    }

    public Integer getTempPoint() {
        return tempPoint;
    }

    public void setTempPoint(Integer tempPoint) {
        this.tempPoint = tempPoint;
    }

    public Integer getTempType() {
        return tempType;
    }

    public void setTempType(Integer tempType) {
        this.tempType = tempType;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }
}

/*
 * Holds one reading for a sub-user and device, keyed by upload time. It carries bsValue as a
 * Float, an Integer unit code, a Float bsStandard, a timeType code, a date string, and a fasting
 * result with its interval string. Unlike most of the other record classes here it has no
 * dataSource field, and its standard field is a Float rather than an Integer. Values are stored
 * and returned as given; no field is computed from another.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "USER_DATA_GLU" by {@link com.normevik.greendaolib.dao.UserDataGluDao}.
 * Its key is uploadTime.
 */
public class UserDataGlu {

    /**
     * Key: readings sharing an uploadTime share a key. timeAllDate is a separate text field and is
     * not kept in step with it.
     */
    private Long uploadTime;
    private Long id;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    /**
     * Float, so a reading such as 5.6 keeps its fraction; the unit in bsUnit is not applied or
     * converted here.
     */
    private Float bsValue;
    private Integer bsUnit;
    private Float bsStandard;
    private Integer timeType;
    private String timeAllDate;
    private Integer gluFastingResult;
    private String gluFastingInterval;

    public UserDataGlu() {
    }

    /**
     * Twelve positional arguments; bsValue and bsStandard are both Float, so swapping them
     * compiles silently.
     */
    public UserDataGlu(Long uploadTime, Long id, Long appUserId, Long subUserId, Long deviceId, Float bsValue, Integer bsUnit, Float bsStandard, Integer timeType, String timeAllDate, Integer gluFastingResult, String gluFastingInterval) {
        this.uploadTime = uploadTime;
        this.id = id;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.bsValue = bsValue;
        this.bsUnit = bsUnit;
        this.bsStandard = bsStandard;
        this.timeType = timeType;
        this.timeAllDate = timeAllDate;
        this.gluFastingResult = gluFastingResult;
        this.gluFastingInterval = gluFastingInterval;
    }

    public Long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Float getBsValue() {
        return bsValue;
    }

    public void setBsValue(Float bsValue) {
        this.bsValue = bsValue;
    }

    public Integer getBsUnit() {
        return bsUnit;
    }

    public void setBsUnit(Integer bsUnit) {
        this.bsUnit = bsUnit;
    }

    public Float getBsStandard() {
        return bsStandard;
    }

    public void setBsStandard(Float bsStandard) {
        this.bsStandard = bsStandard;
    }

    public Integer getTimeType() {
        return timeType;
    }

    public void setTimeType(Integer timeType) {
        this.timeType = timeType;
    }

    public String getTimeAllDate() {
        return timeAllDate;
    }

    public void setTimeAllDate(String timeAllDate) {
        this.timeAllDate = timeAllDate;
    }

    /**
     * Boxed Integer, null until set; comparing two Integers with == compares references, so use
     * equals, or unbox after a null check.
     */
    public Integer getGluFastingResult() {
        return gluFastingResult;
    }

    public void setGluFastingResult(Integer gluFastingResult) {
        this.gluFastingResult = gluFastingResult;
    }

    public String getGluFastingInterval() {
        return gluFastingInterval;
    }

    public void setGluFastingInterval(String gluFastingInterval) {
        this.gluFastingInterval = gluFastingInterval;
    }
}

/*
 * Holds one stored reading with its bsId, app and sub user, device, a Float bsValue with unit and
 * point codes, a bsStandard, time fields in text and Integer form, and a gluFasting result and
 * interval. Nothing here derives one field from another: timeDate, timeDay and timeAllDate are set
 * separately and stay consistent only if the caller keeps them so.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "BLOOD_SUGAR_RECORD" by {@link com.normevik.greendaolib.dao.BloodSugarRecordDao}.
 * Its key is uploadTime.
 */
public class BloodSugarRecord {

    private Long uploadTime;
    private Long bsId;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    /**
     * setBsValue does not touch bsUnit or bsPoint, so a new value keeps the old codes until they
     * are set too.
     */
    private Float bsValue;
    private Integer bsUnit;
    private Integer bsPoint;
    private Float bsStandard;
    private Integer timeType;
    /**
     * No format is enforced on timeDate or timeAllDate, and timeDay is an Integer that can be
     * null.
     */
    private String timeDate;
    private Integer timeDay;
    private String timeAllDate;
    /**
     * gluFastingResult and gluFastingInterval are stored as given, not computed from bsValue here.
     */
    private Integer gluFastingResult;
    private String gluFastingInterval;

    public BloodSugarRecord() {
    }

    /**
     * Fifteen positional arguments with same-typed runs (five Longs, then Integers and two Strings
     * split by timeDay), so a swap within a run compiles silently.
     */
    public BloodSugarRecord(Long uploadTime, Long bsId, Long appUserId, Long subUserId, Long deviceId, Float bsValue, Integer bsUnit, Integer bsPoint, Float bsStandard, Integer timeType, String timeDate, Integer timeDay, String timeAllDate, Integer gluFastingResult, String gluFastingInterval) {
        this.uploadTime = uploadTime;
        this.bsId = bsId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.bsValue = bsValue;
        this.bsUnit = bsUnit;
        this.bsPoint = bsPoint;
        this.bsStandard = bsStandard;
        this.timeType = timeType;
        this.timeDate = timeDate;
        this.timeDay = timeDay;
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

    public Long getBsId() {
        return bsId;
    }

    public void setBsId(Long bsId) {
        this.bsId = bsId;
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

    public Integer getBsPoint() {
        return bsPoint;
    }

    public void setBsPoint(Integer bsPoint) {
        this.bsPoint = bsPoint;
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

    public String getTimeDate() {
        return timeDate;
    }

    public void setTimeDate(String timeDate) {
        this.timeDate = timeDate;
    }

    public Integer getTimeDay() {
        return timeDay;
    }

    public void setTimeDay(Integer timeDay) {
        this.timeDay = timeDay;
    }

    public String getTimeAllDate() {
        return timeAllDate;
    }

    public void setTimeAllDate(String timeAllDate) {
        this.timeAllDate = timeAllDate;
    }

    public Integer getGluFastingResult() {
        return gluFastingResult;
    }

    public void setGluFastingResult(Integer gluFastingResult) {
        this.gluFastingResult = gluFastingResult;
    }

    /**
     * Returns the stored text as is, possibly null.
     */
    public String getGluFastingInterval() {
        return gluFastingInterval;
    }

    public void setGluFastingInterval(String gluFastingInterval) {
        this.gluFastingInterval = gluFastingInterval;
    }
}

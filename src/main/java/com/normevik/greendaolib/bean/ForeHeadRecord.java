/*
 * Carries eight nullable values for one record, filled by the full constructor or setters and
 * returned unchanged. Nothing converts temp when tempUnit changes, and nothing relates tempId to
 * the createTime key. All fields start null after the no-arg constructor.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "FORE_HEAD_RECORD" by {@link com.normevik.greendaolib.dao.ForeHeadRecordDao}.
 * Its key is createTime.
 */
public class ForeHeadRecord {

    private Long createTime;
    private Long tempId;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    /**
     * The value is kept as text, so arithmetic needs Float.parseFloat, which throws
     * NumberFormatException on non-numeric text and NullPointerException on null.
     */
    private String temp;
    private Integer tempUnit;
    private Integer tempPoint;

    public ForeHeadRecord() {
    }

    /**
     * appUserId, subUserId and deviceId are consecutive Long parameters, so exchanging two of them
     * compiles and stores them in the wrong fields.
     */
    public ForeHeadRecord(Long createTime, Long tempId, Long appUserId, Long subUserId, Long deviceId, String temp, Integer tempUnit, Integer tempPoint) {
        this.createTime = createTime;
        this.tempId = tempId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.temp = temp;
        this.tempUnit = tempUnit;
        this.tempPoint = tempPoint;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getTempId() {
        return tempId;
    }

    public void setTempId(Long tempId) {
        this.tempId = tempId;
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
}

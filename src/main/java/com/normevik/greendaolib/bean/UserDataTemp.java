/*
 * Holds one reading for a sub-user and device, keyed by upload time, with temperatureValue as text
 * and Integer codes for unit, point and standard. The value string is stored exactly as passed. No
 * code here applies temperatureUnit or temperaturePoint to it, or derives
 * temperatureValueStandard.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "USER_DATA_TEMP" by {@link com.normevik.greendaolib.dao.UserDataTempDao}.
 * Its key is uploadTime.
 */
public class UserDataTemp {

    /**
     * Key: two readings with the same uploadTime collide, even for different sub-users, since the
     * ids are not part of the key.
     */
    private Long uploadTime;
    /**
     * Ordinary Long column; it does not identify the row.
     */
    private Long id;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    private Integer dataSource;
    /**
     * Text, so "36.6" keeps its original formatting; callers parse it and must handle null or
     * non-numeric input.
     */
    private String temperatureValue;
    private Integer temperatureUnit;
    private Integer temperaturePoint;
    private Integer temperatureValueStandard;

    public UserDataTemp() {
    }

    /**
     * uploadTime and id lead as two Longs, followed by three more Longs; misordering them compiles
     * and can store the id as the key.
     */
    public UserDataTemp(Long uploadTime, Long id, Long appUserId, Long subUserId, Long deviceId, Integer dataSource, String temperatureValue, Integer temperatureUnit, Integer temperaturePoint, Integer temperatureValueStandard) {
        this.uploadTime = uploadTime;
        this.id = id;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.dataSource = dataSource;
        this.temperatureValue = temperatureValue;
        this.temperatureUnit = temperatureUnit;
        this.temperaturePoint = temperaturePoint;
        this.temperatureValueStandard = temperatureValueStandard;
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

    public Integer getDataSource() {
        return dataSource;
    }

    public void setDataSource(Integer dataSource) {
        this.dataSource = dataSource;
    }

    public String getTemperatureValue() {
        return temperatureValue;
    }

    public void setTemperatureValue(String temperatureValue) {
        this.temperatureValue = temperatureValue;
    }

    public Integer getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(Integer temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public Integer getTemperaturePoint() {
        return temperaturePoint;
    }

    public void setTemperaturePoint(Integer temperaturePoint) {
        this.temperaturePoint = temperaturePoint;
    }

    /**
     * Boxed Integer, null until set; unboxing it to int before then throws NullPointerException.
     */
    public Integer getTemperatureValueStandard() {
        return temperatureValueStandard;
    }

    public void setTemperatureValueStandard(Integer temperatureValueStandard) {
        this.temperatureValueStandard = temperatureValueStandard;
    }
}

/*
 * Holds one reading for a sub-user and device, keyed by upload time, with the height kept as text
 * plus Integer unit, point and standard codes. No code here formats the height string using
 * heightPoint or converts it by heightUnit; each field is stored as passed. Its fields line up one
 * for one with the temperature record's.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "USER_DATA_HEIGHT" by {@link com.normevik.greendaolib.dao.UserDataHeightDao}.
 * Its key is uploadTime.
 */
public class UserDataHeight {

    /**
     * Key: readings with the same uploadTime share one key, even across sub-users.
     */
    private Long uploadTime;
    private Long id;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    private Integer dataSource;
    /**
     * A String rather than a number, so "170.5" and "170.50" are distinct stored values; parsing
     * is left to callers.
     */
    private String height;
    private Integer heightUnit;
    private Integer heightPoint;
    private Integer heightStandard;

    public UserDataHeight() {
    }

    /**
     * Three Integer arguments follow the String height, so misordering heightUnit, heightPoint and
     * heightStandard compiles without error.
     */
    public UserDataHeight(Long uploadTime, Long id, Long appUserId, Long subUserId, Long deviceId, Integer dataSource, String height, Integer heightUnit, Integer heightPoint, Integer heightStandard) {
        this.uploadTime = uploadTime;
        this.id = id;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.dataSource = dataSource;
        this.height = height;
        this.heightUnit = heightUnit;
        this.heightPoint = heightPoint;
        this.heightStandard = heightStandard;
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

    /**
     * Stored as given; the height string is not rewritten when this changes.
     */
    public void setHeightPoint(Integer heightPoint) {
        this.heightPoint = heightPoint;
    }

    public Integer getHeightStandard() {
        return heightStandard;
    }

    /**
     * Accepts null as well as any integer; no range is enforced.
     */
    public void setHeightStandard(Integer heightStandard) {
        this.heightStandard = heightStandard;
    }
}

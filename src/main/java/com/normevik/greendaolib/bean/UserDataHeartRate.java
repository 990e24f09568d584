/*
 * Holds one reading for a sub-user and device, keyed by upload time, with a dataSource code and
 * three Integer fields: hrValue, hrStandard and hrType. All are boxed, so each may be null on its
 * own. The class stores and returns them without checks or derived values.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "USER_DATA_HEART_RATE" by {@link com.normevik.greendaolib.dao.UserDataHeartRateDao}.
 * Its key is uploadTime.
 */
public class UserDataHeartRate {

    /**
     * Key: a second reading with the same uploadTime maps to the same row key, even for another
     * sub-user.
     */
    private Long uploadTime;
    private Long id;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    private Integer dataSource;
    private Integer hrValue;
    private Integer hrStandard;
    private Integer hrType;

    public UserDataHeartRate() {
    }

    /**
     * The last four arguments are all Integer, so passing hrStandard before hrValue, for example 1
     * and 72 instead of 72 and 1, compiles and stores them crosswise.
     */
    public UserDataHeartRate(Long uploadTime, Long id, Long appUserId, Long subUserId, Long deviceId, Integer dataSource, Integer hrValue, Integer hrStandard, Integer hrType) {
        this.uploadTime = uploadTime;
        this.id = id;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.dataSource = dataSource;
        this.hrValue = hrValue;
        this.hrStandard = hrStandard;
        this.hrType = hrType;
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

    /**
     * Null on a new object; int v = getHrValue() throws NullPointerException until a value is set.
     */
    public Integer getHrValue() {
        return hrValue;
    }

    public void setHrValue(Integer hrValue) {
        this.hrValue = hrValue;
    }

    public Integer getHrStandard() {
        return hrStandard;
    }

    public void setHrStandard(Integer hrStandard) {
        this.hrStandard = hrStandard;
    }

    public Integer getHrType() {
        return hrType;
    }

    public void setHrType(Integer hrType) {
        this.hrType = hrType;
    }
}

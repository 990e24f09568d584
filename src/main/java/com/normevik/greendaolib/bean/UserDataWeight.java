/*
 * Holds one weight reading as plain nullable fields, linked to an app user, a sub-user and a
 * device. Each field has a getter and setter pair with no validation and no derived values.
 * Callers either use the empty constructor and then the setters, or the all-fields constructor,
 * whose arguments run from uploadTime first to weightInterval last.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "USER_DATA_WEIGHT" by {@link com.normevik.greendaolib.dao.UserDataWeightDao}.
 * Its key is uploadTime.
 */
public class UserDataWeight {

    /**
     * Boxed Long like every numeric field here, so an unset value stays null instead of defaulting
     * to 0.
     */
    private Long uploadTime;
    private Long id;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    private Integer dataSource;
    /**
     * The weight is held as a String, not a number, so any parsing or arithmetic happens in the
     * caller. weightUnit and weightStandard travel beside it as separate Integer values that this
     * class never checks against it.
     */
    private String weight;
    private Integer weightUnit;
    private Integer weightStandard;
    private String weightInterval;

    /**
     * Leaves every field null; fill them through the setters.
     */
    public UserDataWeight() {
    }

    /**
     * Assigns each argument to the field of the same name without checks. Swapping two arguments
     * of the same type, such as two of the four Long ids, compiles and silently stores them in the
     * wrong fields.
     */
    public UserDataWeight(Long uploadTime, Long id, Long appUserId, Long subUserId, Long deviceId, Integer dataSource, String weight, Integer weightUnit, Integer weightStandard, String weightInterval) {
        this.uploadTime = uploadTime;
        this.id = id;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.dataSource = dataSource;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.weightStandard = weightStandard;
        this.weightInterval = weightInterval;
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

    public Integer getWeightStandard() {
        return weightStandard;
    }

    public void setWeightStandard(Integer weightStandard) {
        this.weightStandard = weightStandard;
    }

    public String getWeightInterval() {
        return weightInterval;
    }

    public void setWeightInterval(String weightInterval) {
        this.weightInterval = weightInterval;
    }
}

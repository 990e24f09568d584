/*
 * Carries one watch activity record as nullable fields. These cover owner and device ids, timing
 * values, an exercise type with duration, distance and calorie values each paired with its own
 * unit string, a step count with a target, and heart-rate data. Every field is a boxed type or
 * String with a plain getter and setter, so the class does no conversion or checking of its own.
 * Instances are built either empty and filled by setters, or in one step through the 21-argument
 * constructor.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "WATCH_RECORD" by {@link com.normevik.greendaolib.dao.WatchRecordDao}.
 * Its key is uploadTime.
 */
public class WatchRecord {

    /**
     * Boxed Long like every numeric field here, so null means not set rather than zero.
     */
    private Long uploadTime;
    /**
     * watchId and the owner and device ids below are independent Longs; nothing in this class
     * checks that they belong together.
     */
    private Long watchId;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    /**
     * createTime is a Long while timeDate and timeAllDate hold text, so the same moment can exist
     * in two forms that this class never reconciles.
     */
    private Long createTime;
    private String timeDate;
    private String timeAllDate;
    /**
     * timeDay and runType are Integers whose ranges are not enforced here; any value, including a
     * negative one, is stored as given.
     */
    private Integer timeDay;
    private Integer runType;
    /**
     * Duration, distance and calories are each a String followed by a matching unit String. A
     * consumer must read each value together with its unit before comparing or summing records.
     */
    private String runTime;
    private String runTimeUnit;
    private String runLength;
    private String runLengthUnit;
    private String runCalories;
    private String runCaloriesUnit;
    /**
     * Stored as free text; the class does not parse it.
     */
    private String runResult;
    /**
     * stepNumber and stepNumberTarget are unrelated fields here, so a count above the target, or a
     * null target, is accepted as is.
     */
    private Integer stepNumber;
    private Integer stepNumberTarget;
    /**
     * heartRate holds a single Integer, while heartRateAll keeps its heart-rate data as one String
     * whose layout this class does not define.
     */
    private Integer heartRate;
    private String heartRateAll;

    /**
     * Leaves every field null; use the setters to fill it.
     */
    public WatchRecord() {
    }

    /**
     * Copies the 21 arguments into fields in declaration order without checks. Many neighbouring
     * parameters share a type (several Longs, many Strings), so a misplaced argument still
     * compiles and silently lands in the wrong field.
     */
    public WatchRecord(Long uploadTime, Long watchId, Long appUserId, Long subUserId, Long deviceId, Long createTime, String timeDate, String timeAllDate, Integer timeDay, Integer runType, String runTime, String runTimeUnit, String runLength, String runLengthUnit, String runCalories, String runCaloriesUnit, String runResult, Integer stepNumber, Integer stepNumberTarget, Integer heartRate, String heartRateAll) {
        this.uploadTime = uploadTime;
        this.watchId = watchId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.createTime = createTime;
        this.timeDate = timeDate;
        this.timeAllDate = timeAllDate;
        this.timeDay = timeDay;
        this.runType = runType;
        this.runTime = runTime;
        this.runTimeUnit = runTimeUnit;
        this.runLength = runLength;
        this.runLengthUnit = runLengthUnit;
        this.runCalories = runCalories;
        this.runCaloriesUnit = runCaloriesUnit;
        this.runResult = runResult;
        this.stepNumber = stepNumber;
        this.stepNumberTarget = stepNumberTarget;
        this.heartRate = heartRate;
        this.heartRateAll = heartRateAll;
    }

    public Long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public Long getWatchId() {
        return watchId;
    }

    public void setWatchId(Long watchId) {
        this.watchId = watchId;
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

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getTimeDate() {
        return timeDate;
    }

    public void setTimeDate(String timeDate) {
        this.timeDate = timeDate;
    }

    public String getTimeAllDate() {
        return timeAllDate;
    }

    public void setTimeAllDate(String timeAllDate) {
        this.timeAllDate = timeAllDate;
    }

    public Integer getTimeDay() {
        return timeDay;
    }

    public void setTimeDay(Integer timeDay) {
        this.timeDay = timeDay;
    }

    public Integer getRunType() {
        return runType;
    }

    public void setRunType(Integer runType) {
        this.runType = runType;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public String getRunTimeUnit() {
        return runTimeUnit;
    }

    public void setRunTimeUnit(String runTimeUnit) {
        this.runTimeUnit = runTimeUnit;
    }

    public String getRunLength() {
        return runLength;
    }

    public void setRunLength(String runLength) {
        this.runLength = runLength;
    }

    public String getRunLengthUnit() {
        return runLengthUnit;
    }

    public void setRunLengthUnit(String runLengthUnit) {
        this.runLengthUnit = runLengthUnit;
    }

    public String getRunCalories() {
        return runCalories;
    }

    public void setRunCalories(String runCalories) {
        this.runCalories = runCalories;
    }

    public String getRunCaloriesUnit() {
        return runCaloriesUnit;
    }

    public void setRunCaloriesUnit(String runCaloriesUnit) {
        this.runCaloriesUnit = runCaloriesUnit;
    }

    public String getRunResult() {
        return runResult;
    }

    public void setRunResult(String runResult) {
        this.runResult = runResult;
    }

    public Integer getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(Integer stepNumber) {
        this.stepNumber = stepNumber;
    }

    public Integer getStepNumberTarget() {
        return stepNumberTarget;
    }

    public void setStepNumberTarget(Integer stepNumberTarget) {
        this.stepNumberTarget = stepNumberTarget;
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    public String getHeartRateAll() {
        return heartRateAll;
    }

    public void setHeartRateAll(String heartRateAll) {
        this.heartRateAll = heartRateAll;
    }
}

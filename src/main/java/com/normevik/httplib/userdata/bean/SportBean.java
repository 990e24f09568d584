/*
 * Mutable holder for one sport entry: four boxed Long identifiers, twelve String fields holding
 * measurements, units, targets and results, and two primitive timestamps. Values move in and out
 * through getters and setters with no conversion or checks. Unlike the other entry classes here,
 * it has no dataSource field.
 */
package com.normevik.httplib.userdata.bean;

public class SportBean {
    /**
     * The ids are boxed Long, unlike the primitive ids in the other entry classes: an unset id
     * stays null, and unboxing it, as in long x = getId(), throws NullPointerException.
     */
    private Long id;

    private Long appUserId;

    private Long deviceId;

    private Long subUserId;

    /**
     * Each measured value is a String paired with its own unit String, for length, time and
     * calories; the pair is not checked for consistency, so a value of "5" with a null unit is
     * accepted.
     */
    private String runLength;

    private String runLengthUnit;

    private String runTime;

    private String runTimeUnit;

    private String runCalories;

    private String runCaloriesUnit;

    private String runResult;

    /**
     * stepNumber and stepNumberTarget are text too, so comparing them needs parsing first; a plain
     * String comparison orders "900" after "1000" because '9' sorts after '1'.
     */
    private String stepNumber;

    private String stepNumberTarget;

    /**
     * heartRate and heartRateAll are separate strings, and nothing here keeps them consistent with
     * each other.
     */
    private String heartRate;

    private String runType;

    private String heartRateAll;

    /**
     * The timestamps are primitive, so unlike the ids above they read 0 rather than null when
     * never set.
     */
    private long uploadTime;

    private long createTime;

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the boxed value as stored, so null comes back unchanged when no id was set.
     */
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

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(Long subUserId) {
        this.subUserId = subUserId;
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

    public String getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(String stepNumber) {
        this.stepNumber = stepNumber;
    }

    public String getStepNumberTarget() {
        return stepNumberTarget;
    }

    public void setStepNumberTarget(String stepNumberTarget) {
        this.stepNumberTarget = stepNumberTarget;
    }

    public String getRunType() {
        return runType;
    }

    public void setRunType(String runType) {
        this.runType = runType;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getHeartRateAll() {
        return heartRateAll;
    }

    public void setHeartRateAll(String heartRateAll) {
        this.heartRateAll = heartRateAll;
    }
}

/*
 * Holds one sleep record as a mutable bean of boxed fields. It carries ids for the user, sub-user
 * and device, several time stamps and date strings, four Long sleep values, a time-unit code, a
 * result text and a standard value for each of the four sleep values. Nothing here computes a
 * total, checks the sleep values against the stamps or converts between units. Each field reads
 * back exactly as it was set.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "SLEEP_RECORD" by {@link com.normevik.greendaolib.dao.SleepRecordDao}.
 * Its key is uploadTime.
 */
public class SleepRecord {

    /**
     * Per the class comment the key is uploadTime, not createTime. createTime below is an ordinary
     * field that plays no part in identifying a row.
     */
    private Long uploadTime;
    private Long sleepId;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    /**
     * A Long distinct from the uploadTime key. timeDate, timeDay and timeAllDate are further
     * independent fields, and none of them is derived from the others.
     */
    private Long createTime;
    private String timeDate;
    /**
     * timeDay is an Integer with no range check, so any value is accepted, including zero or a
     * negative.
     */
    private Integer timeDay;
    private String timeAllDate;
    /**
     * sleepIn, sleepUp, sleepLight and sleepHeavy are plain Long values. sleepTimeUnit is held
     * separately, and this class never applies it to them.
     */
    private Long sleepIn;
    private Long sleepUp;
    private Long sleepLight;
    private Long sleepHeavy;
    private Integer sleepTimeUnit;
    /**
     * sleepResult is free text, and no allowed values are enforced here.
     */
    private String sleepResult;
    /**
     * sleepInStandard is an Integer while the other three standard fields are Strings. A value
     * moved between them needs a conversion by the caller.
     */
    private Integer sleepInStandard;
    private String sleepUpStandard;
    private String sleepLightStandard;
    private String sleepHeavyStandard;

    public SleepRecord() {
    }

    /**
     * Takes nineteen positional arguments, including a run of five Longs and a run of four Longs.
     * A swapped pair in either run compiles and stores values under the wrong name, so callers
     * must follow this exact order.
     */
    public SleepRecord(Long uploadTime, Long sleepId, Long appUserId, Long subUserId, Long deviceId, Long createTime, String timeDate, Integer timeDay, String timeAllDate, Long sleepIn, Long sleepUp, Long sleepLight, Long sleepHeavy, Integer sleepTimeUnit, String sleepResult, Integer sleepInStandard, String sleepUpStandard, String sleepLightStandard, String sleepHeavyStandard) {
        this.uploadTime = uploadTime;
        this.sleepId = sleepId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.createTime = createTime;
        this.timeDate = timeDate;
        this.timeDay = timeDay;
        this.timeAllDate = timeAllDate;
        this.sleepIn = sleepIn;
        this.sleepUp = sleepUp;
        this.sleepLight = sleepLight;
        this.sleepHeavy = sleepHeavy;
        this.sleepTimeUnit = sleepTimeUnit;
        this.sleepResult = sleepResult;
        this.sleepInStandard = sleepInStandard;
        this.sleepUpStandard = sleepUpStandard;
        this.sleepLightStandard = sleepLightStandard;
        this.sleepHeavyStandard = sleepHeavyStandard;
    }

    public Long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public Long getSleepId() {
        return sleepId;
    }

    public void setSleepId(Long sleepId) {
        this.sleepId = sleepId;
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

    public Long getSleepIn() {
        return sleepIn;
    }

    public void setSleepIn(Long sleepIn) {
        this.sleepIn = sleepIn;
    }

    public Long getSleepUp() {
        return sleepUp;
    }

    public void setSleepUp(Long sleepUp) {
        this.sleepUp = sleepUp;
    }

    public Long getSleepLight() {
        return sleepLight;
    }

    public void setSleepLight(Long sleepLight) {
        this.sleepLight = sleepLight;
    }

    public Long getSleepHeavy() {
        return sleepHeavy;
    }

    public void setSleepHeavy(Long sleepHeavy) {
        this.sleepHeavy = sleepHeavy;
    }

    public Integer getSleepTimeUnit() {
        return sleepTimeUnit;
    }

    public void setSleepTimeUnit(Integer sleepTimeUnit) {
        this.sleepTimeUnit = sleepTimeUnit;
    }

    public String getSleepResult() {
        return sleepResult;
    }

    public void setSleepResult(String sleepResult) {
        this.sleepResult = sleepResult;
    }

    public Integer getSleepInStandard() {
        return sleepInStandard;
    }

    public void setSleepInStandard(Integer sleepInStandard) {
        this.sleepInStandard = sleepInStandard;
    }

    public String getSleepUpStandard() {
        return sleepUpStandard;
    }

    public void setSleepUpStandard(String sleepUpStandard) {
        this.sleepUpStandard = sleepUpStandard;
    }

    public String getSleepLightStandard() {
        return sleepLightStandard;
    }

    public void setSleepLightStandard(String sleepLightStandard) {
        this.sleepLightStandard = sleepLightStandard;
    }

    public String getSleepHeavyStandard() {
        return sleepHeavyStandard;
    }

    public void setSleepHeavyStandard(String sleepHeavyStandard) {
        this.sleepHeavyStandard = sleepHeavyStandard;
    }
}

/*
 * Mutable holder for one sleep entry: seven primitive identifier, time and source fields, then ten
 * String fields for the sleep values, their unit, a result and per-value standards. Accessors only
 * copy values in and out; nothing is parsed, validated or derived, so each string keeps whatever
 * text was last set.
 */
package com.normevik.httplib.userdata.bean;

public class SleepBean {


    /**
     * Primitive header fields default to 0 when never set, so an id or time of 0 may simply mean
     * the field was never filled.
     */
    private long id;
    private long createTime;
    private long uploadTime;
    private long appUserId;
    private long subUserId;
    private int dataSource;
    private long deviceId;

    /**
     * The String fields start as null, unlike the primitives above, so every String getter here
     * can return null and callers must check before parsing. One unit string sits beside the value
     * strings, but the class does not apply it to them; any unit conversion is up to the caller.
     */
    private String sleepTimeUnit;
    private String sleepUp;
    private String sleepLight;
    private String sleepIn;
    private String sleepHeavy;
    /**
     * sleepResult is kept apart from the value fields and is not computed from them; setting
     * sleepUp, sleepLight, sleepIn or sleepHeavy leaves it unchanged.
     */
    private String sleepResult;

    /**
     * sleepUp, sleepLight, sleepHeavy and sleepIn each have one matching Standard string, and each
     * pair is independent, so updating a value never touches its standard.
     */
    private String sleepUpStandard;
    private String sleepLightStandard;
    private String sleepHeavyStandard;
    private String sleepInStandard;




    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getSleepTimeUnit() {
        return sleepTimeUnit;
    }

    public void setSleepTimeUnit(String sleepTimeUnit) {
        this.sleepTimeUnit = sleepTimeUnit;
    }

    public String getSleepUp() {
        return sleepUp;
    }

    public void setSleepUp(String sleepUp) {
        this.sleepUp = sleepUp;
    }

    public String getSleepLight() {
        return sleepLight;
    }

    public void setSleepLight(String sleepLight) {
        this.sleepLight = sleepLight;
    }

    public String getSleepIn() {
        return sleepIn;
    }

    public void setSleepIn(String sleepIn) {
        this.sleepIn = sleepIn;
    }

    public String getSleepHeavy() {
        return sleepHeavy;
    }

    public void setSleepHeavy(String sleepHeavy) {
        this.sleepHeavy = sleepHeavy;
    }

    public String getSleepResult() {
        return sleepResult;
    }

    public void setSleepResult(String sleepResult) {
        this.sleepResult = sleepResult;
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

    public String getSleepInStandard() {
        return sleepInStandard;
    }

    public void setSleepInStandard(String sleepInStandard) {
        this.sleepInStandard = sleepInStandard;
    }
}

/*
 * Mutable holder for one weight entry: six primitive identifier, time and source fields, result,
 * standard and unit codes stored as ints, and the weight, target and interval stored as Strings.
 * It has an uploadTime but, unlike the other entry classes, no createTime. Accessors copy values
 * in and out unchanged.
 */
package com.normevik.httplib.userdata.bean;

public class WeightBean {
    private long id;
    private long uploadTime;
    private long appUserId;
    private long subUserId;
    private int dataSource;
    private long deviceId;
    /**
     * weightResult and weightStandard are ints that default to 0, so an unset code cannot be told
     * apart from a stored 0.
     */
    private int weightResult;
    private int weightStandard;
    /**
     * weight and weightTarget are Strings while weightUnit is an int code; neither string is
     * parsed here, so comparing a weight with its target means converting both first.
     */
    private String weight;
    private int weightUnit;
    private String weightTarget;
    /**
     * weightInterval is free text with no format checked, and it stays null until set.
     */
    private String weightInterval;
    public int getWeightResult() {
        return weightResult;
    }
    public void setWeightResult(int weightResult) {
        this.weightResult = weightResult;
    }
    public String getWeightInterval() {
        return weightInterval;
    }
    public void setWeightInterval(String weightInterval) {
        this.weightInterval = weightInterval;
    }

    public int getWeightStandard() {
        return weightStandard;
    }

    public void setWeightStandard(int weightStandard) {
        this.weightStandard = weightStandard;
    }
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getWeightTarget() {
        return weightTarget;
    }

    public void setWeightTarget(String weightTarget) {
        this.weightTarget = weightTarget;
    }
}

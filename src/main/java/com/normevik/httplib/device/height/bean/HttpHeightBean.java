/*
 * Plain data holder for one height record as exchanged with the server. It is filled field by
 * field through setters, read back through getters, and printed by toString for logging. Height
 * and weight are kept as strings, each with its own integer unit and point fields beside it, so
 * the numeric text passes through here without being parsed.
 */
package com.normevik.httplib.device.height.bean;

public class HttpHeightBean {

    /**
     * These ids are primitive longs, so a field that is never set stays 0 rather than null, and 0
     * cannot be told apart from a missing value.
     */
    private long heightId;
    private long appUserId;
    private long subUserId;
    private long deviceId;
    /**
     * Stored as text and not converted here; heightUnit and heightPoint are kept as separate
     * fields alongside it rather than folded into this value.
     */
    private String height;
    private int heightUnit;
    private int heightPoint;
    private String weight;
    private int weightUnit;
    private int weightPoint;
    private long createTime;
    /**
     * Typed as Object, so whatever value is set is stored unchanged; toString prints it through
     * string concatenation, which gives null when it is unset.
     */
    private Object uploadTime;

    public long getHeightId() {
        return heightId;
    }

    public void setHeightId(long heightId) {
        this.heightId = heightId;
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

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public int getHeightPoint() {
        return heightPoint;
    }

    public void setHeightPoint(int heightPoint) {
        this.heightPoint = heightPoint;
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

    public int getWeightPoint() {
        return weightPoint;
    }

    public void setWeightPoint(int weightPoint) {
        this.weightPoint = weightPoint;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Object getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Object uploadTime) {
        this.uploadTime = uploadTime;
    }

    @Override
    public String toString() {
        // Height and weight are wrapped in single quotes to mark them as strings, so a null height
        // prints as 'null' inside quotes while the numeric fields print bare.
        return "HttpHeightBean{" +
                "heightId=" + heightId +
                ", appUserId=" + appUserId +
                ", subUserId=" + subUserId +
                ", deviceId=" + deviceId +
                ", height='" + height + '\'' +
                ", heightUnit=" + heightUnit +
                ", heightPoint=" + heightPoint +
                ", weight='" + weight + '\'' +
                ", weightUnit=" + weightUnit +
                ", weightPoint=" + weightPoint +
                ", createTime=" + createTime +
                ", uploadTime=" + uploadTime +
                '}';
    }
}

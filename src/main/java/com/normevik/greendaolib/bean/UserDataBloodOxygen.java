/*
 * Holds one reading for a sub-user from a device, keyed by stamp, with spo2, pi and pr values plus
 * creation and update times held as Long. Timestamps are not filled or refreshed automatically:
 * the constructor or setters must set them. Nothing here keeps createdAt at or before updatedAt.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "USER_DATA_BLOOD_OXYGEN" by {@link com.normevik.greendaolib.dao.UserDataBloodOxygenDao}.
 * Its key is stamp.
 */
public class UserDataBloodOxygen {

    /**
     * Key: two readings with the same stamp collide; it is separate from createdAt, and the two
     * are not kept equal here.
     */
    private Long stamp;
    private Long uid;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    private Integer spo2;
    private Float pi;
    private Long createdAt;
    private Long updatedAt;
    private Integer pr;

    public UserDataBloodOxygen() {
    }

    public UserDataBloodOxygen(Long stamp, Long uid, Long appUserId, Long subUserId, Long deviceId, Integer spo2, Float pi, Long createdAt, Long updatedAt, Integer pr) {
        this.stamp = stamp;
        this.uid = uid;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.spo2 = spo2;
        this.pi = pi;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.pr = pr;
    }

    public Long getStamp() {
        return stamp;
    }

    public void setStamp(Long stamp) {
        this.stamp = stamp;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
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

    /**
     * Boxed Integer, null on a new object; unboxing to int before it is set throws
     * NullPointerException.
     */
    public Integer getSpo2() {
        return spo2;
    }

    public void setSpo2(Integer spo2) {
        this.spo2 = spo2;
    }

    public Float getPi() {
        return pi;
    }

    public void setPi(Float pi) {
        this.pi = pi;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Changes only when called; updating other fields through their setters leaves updatedAt as it
     * was.
     */
    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getPr() {
        return pr;
    }

    public void setPr(Integer pr) {
        this.pr = pr;
    }
}

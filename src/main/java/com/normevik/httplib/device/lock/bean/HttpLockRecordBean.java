/*
 * Plain data holder for one lock event: who acted, on which device, with which key, of what kind,
 * and when. It offers a full nine-argument constructor and an empty one, so instances can be built
 * either way and filled through setters. Like HttpLockKeyBean, it travels as the payload of
 * AddLockRecordBean and as list elements in ListLockRecordBean. uploadTime is the one loosely
 * typed field and needs care when read.
 */
package com.normevik.httplib.device.lock.bean;

public class HttpLockRecordBean {

    private long recordId;

    private long appUserId;

    private long deviceId;

    private long keyId;
    private String keyName;

    /**
     * 开锁类型,1=开门,2锁门,3系统开锁
     */
    private int unlockType;
    /**
     * 记录类型，0-离线记录，1-上线记录
     */
    private int recordType;

    /**
     * Primitive long, so an unset value reads as 0.
     */
    private long createTime;

    /**
     * Declared Object. The full constructor stores a String here, but the setter accepts any
     * value, so readers of getUploadTime must check the runtime type before casting.
     */
    private Object uploadTime;

    /**
     * Parameter order matches field order. The four leading long identifiers can be swapped
     * without a compile error.
     */
    public HttpLockRecordBean(long recordId, long appUserId, long deviceId, long keyId, String keyName,
                              int unlockType, int recordType, long createTime, String uploadTime) {
        this.recordId = recordId;
        this.appUserId = appUserId;
        this.deviceId = deviceId;
        this.keyId = keyId;
        this.keyName = keyName;
        this.unlockType = unlockType;
        this.recordType = recordType;
        this.createTime = createTime;
        this.uploadTime = uploadTime;
    }

    /**
     * Leaves every numeric field at 0 and keyName and uploadTime null until setters run.
     */
    public HttpLockRecordBean() {

    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getKeyId() {
        return keyId;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * May return a String, null or any other object passed to setUploadTime.
     */
    public Object getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Object uploadTime) {
        this.uploadTime = uploadTime;
    }

}

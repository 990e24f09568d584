/*
 * Holds one lock event as a mutable bean of boxed fields, linking a user, a device and a key with
 * type codes for the record and the unlock. keyName is a field separate from keyId, so nothing in
 * this class keeps the stored name in step with the key it refers to.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "LOCK_RECORD" by {@link com.normevik.greendaolib.dao.LockRecordDao}.
 * Its key is createTime.
 */
public class LockRecord {

    /**
     * The key per the class comment, so two events with the same createTime value share one key.
     */
    private Long createTime;
    private Long recordId;
    private Long appUserId;
    private Long deviceId;
    private Long keyId;
    private String keyName;
    /**
     * recordType and unlockType are bare Integer codes, and no range or meaning is enforced here.
     */
    private Integer recordType;
    private Integer unlockType;

    public LockRecord() {
    }

    /**
     * Assigns by position. Four Long arguments come first in a row, so swapping any two of them
     * compiles and misfiles the ids.
     */
    public LockRecord(Long createTime, Long recordId, Long appUserId, Long deviceId, Long keyId, String keyName, Integer recordType, Integer unlockType) {
        this.createTime = createTime;
        this.recordId = recordId;
        this.appUserId = appUserId;
        this.deviceId = deviceId;
        this.keyId = keyId;
        this.keyName = keyName;
        this.recordType = recordType;
        this.unlockType = unlockType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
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

    public Long getKeyId() {
        return keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }

    public Integer getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(Integer unlockType) {
        this.unlockType = unlockType;
    }
}

/*
 * Describes one key entry for a lock device as a mutable bean of boxed fields: its name, its type
 * codes, a validity window and repeat settings. Nothing here interprets the codes or checks the
 * window. Callers read and write every field directly through the getters and setters.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "LOCK_KEY" by {@link com.normevik.greendaolib.dao.LockKeyDao}.
 * Its key is id.
 */
public class LockKey {

    /**
     * Per the class comment this id, not keyId, is the key, and nothing in this class ties the two
     * together.
     */
    private Long id;
    private Long keyId;
    private Long deviceId;
    /**
     * An Integer, while deviceId and keyId are Long, so this field cannot hold values above
     * Integer.MAX_VALUE.
     */
    private Integer userId;
    private String keyName;
    private Integer keyType;
    private Integer expireType;
    /**
     * startTime and endTime are plain Long values. No check keeps startTime at or before endTime,
     * and setting them does not consult expireType.
     */
    private Long startTime;
    private Long endTime;
    private Integer repeatType;
    /**
     * Held as text rather than a list, so the format of the days is left entirely to the callers
     * that write and read it.
     */
    private String repeatDay;
    private String attach;

    public LockKey() {
    }

    public LockKey(Long id, Long keyId, Long deviceId, Integer userId, String keyName, Integer keyType, Integer expireType, Long startTime, Long endTime, Integer repeatType, String repeatDay, String attach) {
        this.id = id;
        this.keyId = keyId;
        this.deviceId = deviceId;
        this.userId = userId;
        this.keyName = keyName;
        this.keyType = keyType;
        this.expireType = expireType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.repeatType = repeatType;
        this.repeatDay = repeatDay;
        this.attach = attach;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getKeyId() {
        return keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public Integer getKeyType() {
        return keyType;
    }

    public void setKeyType(Integer keyType) {
        this.keyType = keyType;
    }

    public Integer getExpireType() {
        return expireType;
    }

    public void setExpireType(Integer expireType) {
        this.expireType = expireType;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(Integer repeatType) {
        this.repeatType = repeatType;
    }

    public String getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatDay(String repeatDay) {
        this.repeatDay = repeatDay;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }
}

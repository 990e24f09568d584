/*
 * Holds one set of per-device lock values, keyed by the device MAC string, as a mutable bean of
 * five fields with getters, setters and no checks.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "LOCK_DECODE_INFO" by {@link com.normevik.greendaolib.dao.LockDecodeInfoDao}.
 * Its key is deviceMac.
 */
public class LockDecodeInfo {

    /**
     * The key per the class comment, held as a String. String equality is case-sensitive, so two
     * spellings of one address that differ in case or separators count as distinct keys.
     */
    private String deviceMac;
    private Long deviceId;
    private String decodeKey;
    private String decodeMethod;
    private String randomStr;

    public LockDecodeInfo() {
    }

    /**
     * Assigns by position. Four of the five arguments are Strings, so a swapped pair compiles and
     * stores values in the wrong fields.
     */
    public LockDecodeInfo(String deviceMac, Long deviceId, String decodeKey, String decodeMethod, String randomStr) {
        this.deviceMac = deviceMac;
        this.deviceId = deviceId;
        this.decodeKey = decodeKey;
        this.decodeMethod = decodeMethod;
        this.randomStr = randomStr;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getDecodeKey() {
        return decodeKey;
    }

    public void setDecodeKey(String decodeKey) {
        this.decodeKey = decodeKey;
    }

    public String getDecodeMethod() {
        return decodeMethod;
    }

    public void setDecodeMethod(String decodeMethod) {
        this.decodeMethod = decodeMethod;
    }

    public String getRandomStr() {
        return randomStr;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }
}

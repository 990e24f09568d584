/*
 * Holds three strings (randomStr, decodeKey, decodeMethod) and a numeric deviceId, with plain
 * getters and setters, on top of the fields inherited from BaseHttpBean. ListDecodeInfoBean uses
 * it as its single data payload.
 */
package com.normevik.httplib.device.lock.bean;

import com.normevik.httplib.BaseHttpBean;

public class HttpLockDecodeInfoBean extends BaseHttpBean {

    private String randomStr;
    private String decodeKey;
    private String decodeMethod;
    /**
     * Primitive long, so an instance whose value was never set reports 0, not null.
     */
    private long deviceId;

    public String getRandomStr() {
        return randomStr;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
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

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

}

/*
 * Holds one temperature record as the server returns it, used alone as AddForeheadBean.data and in
 * lists as ListForeheadBean.data. The fields match the query keys sent by ForeheadHttpUtils, plus
 * tempId, which identifies the record for postDeleteForehead, and uploadTime. It only carries
 * values and does no checking.
 */
package com.normevik.httplib.device.foreheadthermometer.bean;

public class HttpForeheadBean {
    /**
     * Lists every field for logging; only temp is quoted because it is the only String.
     */
    @Override
    public String toString() {
        return "HttpForeheadBean{" +
                "tempId=" + tempId +
                ", appUserId=" + appUserId +
                ", subUserId=" + subUserId +
                ", deviceId=" + deviceId +
                ", temp='" + temp + '\'' +
                ", tempUnit=" + tempUnit +
                ", tempPoint=" + tempPoint +
                ", createTime=" + createTime +
                ", uploadTime=" + uploadTime +
                '}';
    }

    /**
     * This value, turned into a String, is what postDeleteForehead sends as tempId.
     */
    private long tempId;
    private long appUserId;
    private long subUserId;
    private long deviceId;
    /**
     * The temperature is kept as text, read together with tempUnit and tempPoint, the decimal
     * places.
     */
    private String temp;
    private int tempUnit;
    private int tempPoint;
    private long createTime;
    /**
     * Declared as Object, so callers must check its runtime type, and null, before using it.
     */
    private Object uploadTime;

    public long getTempId() {
        return tempId;
    }

    public void setTempId(long tempId) {
        this.tempId = tempId;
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

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    public int getTempPoint() {
        return tempPoint;
    }

    public void setTempPoint(int tempPoint) {
        this.tempPoint = tempPoint;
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

}

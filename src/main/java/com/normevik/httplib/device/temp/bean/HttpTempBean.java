/*
 * Data holder for one body-temperature record as the server returns it, used both as AddTempBean's
 * data and as each element of ListTempBean's list. Its bodyTemp, tempUnit, tempPoint and
 * createTime fields match the names postAddTemp sends, while bodyTempId and uploadTime are not
 * sent by postAddTemp.
 */
package com.normevik.httplib.device.temp.bean;

public class HttpTempBean {

    /**
     * bodyTempId : 体温id
     * appUserId : app用户id
     * subUserId : 子用户id
     * deviceId : 设备id
     * bodyTemp : 体温
     * tempUnit : 体温单位
     * tempPoint : 体温小数点
     * createTime : 测量时间，时间戳毫秒
     * uploadTime : 上传时间
     */

    private long bodyTempId;
    private long appUserId;
    private long subUserId;
    private long deviceId;
    /**
     * Kept as the string the server sends, such as "36.1", and never parsed here; tempPoint and
     * tempUnit are separate ints with no mapping in this class.
     */
    private String bodyTemp;
    private int tempUnit;
    private int tempPoint;
    /**
     * Milliseconds since the epoch; a long is needed because millisecond timestamps for recent
     * dates exceed Integer.MAX_VALUE, about 2.1e9.
     */
    private long createTime;
    /**
     * Object because the server may send null, as in the AddTempBean example, so callers must
     * check its type.
     */
    private Object uploadTime;

    public long getBodyTempId() {
        return bodyTempId;
    }

    public void setBodyTempId(long bodyTempId) {
        this.bodyTempId = bodyTempId;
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

    public String getBodyTemp() {
        return bodyTemp;
    }

    public void setBodyTemp(String bodyTemp) {
        this.bodyTemp = bodyTemp;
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

    @Override
    public String toString() {
        return "HttpTempBean{" +
                "bodyTempId=" + bodyTempId +
                ", appUserId=" + appUserId +
                ", subUserId=" + subUserId +
                ", deviceId=" + deviceId +
                ", bodyTemp='" + bodyTemp + '\'' +
                ", tempUnit=" + tempUnit +
                ", tempPoint=" + tempPoint +
                ", createTime=" + createTime +
                ", uploadTime=" + uploadTime +
                '}';
    }
}

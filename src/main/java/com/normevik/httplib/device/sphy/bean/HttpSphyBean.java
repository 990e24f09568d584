/*
 * Plain data holder for one blood-pressure reading and its context: ids tying it to an app user,
 * sub-user, device and a bp record, the pulse and the two pressure values, unit, medication state,
 * feel, and measurement and upload times. It has no logic beyond getters, setters and a toString
 * that prints the fields other than point.
 */
package com.normevik.httplib.device.sphy.bean;

public class HttpSphyBean {

    /**
     * createTime : 测量时间，时间戳毫秒
     * bpId : 血压表id
     * appUserId : app用户id
     * deviceId : 设备id
     * subUserId : 子用户id
     * pul : 脉率
     * sys : 高压
     * dia : 低压
     * unit : 单位
     */

    private long createTime;
    private long bpId;
    private long appUserId;
    private long deviceId;
    private long subUserId;
    private int pul;
    /**
     * The two pressure values are held as strings rather than numbers; this class never parses
     * them, so callers that compare or compute with them must convert first.
     */
    private String sys;
    private String dia;
    private int point;//小数点位置
    /**
     * unit is a bare int code, and this class gives no mapping for its values.
     */
    private int unit;
    private int medicine;//用药情况  0: 用药前, 1: 用药后
    private int feel;//状态
    /**
     * Typed Object, so no format is enforced; it may be null, and callers must check its runtime
     * type before use.
     */
    private Object uploadTime;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getBpId() {
        return bpId;
    }

    public void setBpId(long bpId) {
        this.bpId = bpId;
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

    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
    }

    public int getPul() {
        return pul;
    }

    public void setPul(int pul) {
        this.pul = pul;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getMedicine() {
        return medicine;
    }

    public void setMedicine(int medicine) {
        this.medicine = medicine;
    }

    public int getFeel() {
        return feel;
    }

    public void setFeel(int feel) {
        this.feel = feel;
    }

    public Object getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Object uploadTime) {
        this.uploadTime = uploadTime;
    }

    @Override
    public String toString() {
        // point is the one field not printed here, and unit is wrapped in quotes although it is an
        // int.
        return "HttpSphyBean{" +
                "createTime=" + createTime +
                ", bpId=" + bpId +
                ", appUserId=" + appUserId +
                ", deviceId=" + deviceId +
                ", subUserId=" + subUserId +
                ", pul=" + pul +
                ", sys=" + sys +
                ", dia=" + dia +
                ", unit='" + unit + '\'' +
                ", medicine=" + medicine +
                ", feel=" + feel +
                ", uploadTime=" + uploadTime +
                '}';
    }
}

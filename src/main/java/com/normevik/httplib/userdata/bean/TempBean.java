/*
 * Mutable holder for one temperature entry: seven primitive identifier, time and source fields,
 * plus a String reading and three int fields for its unit, point and standard. Accessors store and
 * return values unchanged, and nothing here converts the reading using the unit or point.
 */
package com.normevik.httplib.userdata.bean;

public class TempBean {


    /**
     * Primitive fields default to 0, so an instance built without calling setters reports 0 for
     * its ids and times.
     */
    private long id;
    private long createTime;
    private long uploadTime;
    private long appUserId;
    private long subUserId;
    private int dataSource;
    private long deviceId;

    /**
     * The reading is text while its unit, point and standard are ints; nothing is parsed here, so
     * a non-numeric reading is stored as given and the getter returns null until one is set.
     */
    private String temperatureValue;
    private int temperatureUnit;
    private int temperaturePoint;
    private int temperatureValueStandard;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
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

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getTemperatureValue() {
        return temperatureValue;
    }

    public void setTemperatureValue(String temperatureValue) {
        this.temperatureValue = temperatureValue;
    }

    public int getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(int temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public int getTemperaturePoint() {
        return temperaturePoint;
    }

    public void setTemperaturePoint(int temperaturePoint) {
        this.temperaturePoint = temperaturePoint;
    }

    public int getTemperatureValueStandard() {
        return temperatureValueStandard;
    }

    public void setTemperatureValueStandard(int temperatureValueStandard) {
        this.temperatureValueStandard = temperatureValueStandard;
    }

    /**
     * An overload that takes an int: the value is widened to long when stored, so setSubUserId(7)
     * and setSubUserId(7L) leave the same field value, and int arguments resolve to this method.
     */
    public void setSubUserId(int subUserId) {
        this.subUserId = subUserId;
    }


}

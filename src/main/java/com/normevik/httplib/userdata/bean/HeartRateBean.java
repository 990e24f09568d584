/*
 * Mutable holder of ten primitive fields for one heart-rate entry: identifiers, timestamps, source
 * and device, then the type, value and standard codes. Each field sits behind a getter and setter
 * that copy the value in or out with no checks or conversion.
 */
package com.normevik.httplib.userdata.bean;

public class HeartRateBean {
    /**
     * All fields are primitives, so an instance whose setters were never called reports 0 for
     * every id, time and code rather than null, and a missing value cannot be told apart from a
     * real 0.
     */
    private long id;
    private long createTime;
    private long uploadTime;
    private long appUserId;
    private long subUserId;
    private int dataSource;
    private long deviceId;
    /**
     * hrType, hrValue and hrStandard are plain ints with no range enforced here, so any int,
     * negative ones included, is stored exactly as given.
     */
    private int hrType;
    private int hrValue;
    private int hrStandard;

    public int getHrStandard() {
        return hrStandard;
    }

    public void setHrStandard(int hrStandard) {
        this.hrStandard = hrStandard;
    }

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

    public int getHrType() {
        return hrType;
    }

    public void setHrType(int hrType) {
        this.hrType = hrType;
    }

    public int getHrValue() {
        return hrValue;
    }

    public void setHrValue(int hrValue) {
        this.hrValue = hrValue;
    }
}

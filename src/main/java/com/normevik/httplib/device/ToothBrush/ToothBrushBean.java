/*
 * Holds one tooth-brushing record as sent back by the save and list calls, reached through
 * AddToothBrushBean.getData or the entries of ToothBrushHttpBean's list. It is a plain holder with
 * a getter and setter per field and no checks on any value.
 */
package com.normevik.httplib.device.ToothBrush;

public class ToothBrushBean {
    /**
     * The server's key for the record; addToothBrush sends it back as id whenever it is not -1,
     * and delToothBrushRecord takes it to delete the record.
     */
    private long id;//数据id
    private long uploadTime;//上传的绝对时间戳
    /**
     * brushModel, brushTime, brushTimeLeft, brushTimeRight, lastBattery and brushTimeDefault are
     * all held as text, while addToothBrush sends each of them as an Integer.
     */
    private String brushModel;//刷牙模式
    private String brushTime;//刷牙时间
    private String brushTimeLeft;//刷牙时间 左边
    private String brushTimeRight;//刷牙时间 右边
    private String lastBattery;//刷牙后电量
    private long appUserId;//app用户id
    /**
     * getToothBrushOffLineRecord always asks for records with subUserId -1 rather than a real
     * sub-user.
     */
    private long subUserId;//设备下的用户Id
    private long deviceId;//设备id
    /**
     * A primitive int, so it reads 0 when not set, whereas addToothBrush leaves dataFrom out of
     * the request entirely when its argument is null.
     */
    private int dataFrom;//数据来源
    private String brushTimeDefault;//默认的刷牙时间
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getBrushModel() {
        return brushModel;
    }

    public void setBrushModel(String brushModel) {
        this.brushModel = brushModel;
    }

    public String getBrushTime() {
        return brushTime;
    }

    public void setBrushTime(String brushTime) {
        this.brushTime = brushTime;
    }

    public String getBrushTimeLeft() {
        return brushTimeLeft;
    }

    public void setBrushTimeLeft(String brushTimeLeft) {
        this.brushTimeLeft = brushTimeLeft;
    }

    public String getBrushTimeRight() {
        return brushTimeRight;
    }

    public void setBrushTimeRight(String brushTimeRight) {
        this.brushTimeRight = brushTimeRight;
    }

    public String getLastBattery() {
        return lastBattery;
    }

    public void setLastBattery(String lastBattery) {
        this.lastBattery = lastBattery;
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

    public int getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
    }

    public String getBrushTimeDefault() {
        return brushTimeDefault;
    }

    public void setBrushTimeDefault(String brushTimeDefault) {
        this.brushTimeDefault = brushTimeDefault;
    }
}

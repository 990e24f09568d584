/*
 * Holds one brushing record for a user, sub-user and device as a mutable bean of boxed fields. It
 * carries the device mac, a model code, three brushing times, a default time, lastBattery and a
 * source code. Nothing here checks that brushTimeLeft and brushTimeRight add up to brushTime, so
 * all three read back as they were set.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "TOOTH_BRUSH_RECORD" by {@link com.normevik.greendaolib.dao.ToothBrushRecordDao}.
 * Its key is createTime.
 */
public class ToothBrushRecord {

    /**
     * The key per the class comment, so two records with the same createTime share one key.
     * toothbrushId is an ordinary field.
     */
    private Long createTime;
    private Long toothbrushId;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    /**
     * The mac text is stored as given. deviceId is a separate field, and this class does not keep
     * the two consistent.
     */
    private String mac;
    private Integer brushModel;
    /**
     * brushTime, brushTimeLeft, brushTimeRight and brushdefaultTime are Integers with no range
     * check, so zero or negative values are accepted.
     */
    private Integer brushTime;
    private Integer brushTimeLeft;
    private Integer brushTimeRight;
    /**
     * Spelled brushdefaultTime, so its accessors are getBrushdefaultTime and setBrushdefaultTime.
     * Renaming the field changes those accessor names too.
     */
    private Integer brushdefaultTime;
    private Integer lastBattery;
    private Integer dataFrom;

    public ToothBrushRecord() {
    }

    /**
     * Takes thirteen positional arguments, ending in seven Integers in a row. A swapped pair in
     * that run compiles and stores values under the wrong field.
     */
    public ToothBrushRecord(Long createTime, Long toothbrushId, Long appUserId, Long subUserId, Long deviceId, String mac, Integer brushModel, Integer brushTime, Integer brushTimeLeft, Integer brushTimeRight, Integer brushdefaultTime, Integer lastBattery, Integer dataFrom) {
        this.createTime = createTime;
        this.toothbrushId = toothbrushId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.mac = mac;
        this.brushModel = brushModel;
        this.brushTime = brushTime;
        this.brushTimeLeft = brushTimeLeft;
        this.brushTimeRight = brushTimeRight;
        this.brushdefaultTime = brushdefaultTime;
        this.lastBattery = lastBattery;
        this.dataFrom = dataFrom;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getToothbrushId() {
        return toothbrushId;
    }

    public void setToothbrushId(Long toothbrushId) {
        this.toothbrushId = toothbrushId;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
    }

    public Long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(Long subUserId) {
        this.subUserId = subUserId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getBrushModel() {
        return brushModel;
    }

    public void setBrushModel(Integer brushModel) {
        this.brushModel = brushModel;
    }

    public Integer getBrushTime() {
        return brushTime;
    }

    public void setBrushTime(Integer brushTime) {
        this.brushTime = brushTime;
    }

    public Integer getBrushTimeLeft() {
        return brushTimeLeft;
    }

    public void setBrushTimeLeft(Integer brushTimeLeft) {
        this.brushTimeLeft = brushTimeLeft;
    }

    public Integer getBrushTimeRight() {
        return brushTimeRight;
    }

    public void setBrushTimeRight(Integer brushTimeRight) {
        this.brushTimeRight = brushTimeRight;
    }

    public Integer getBrushdefaultTime() {
        return brushdefaultTime;
    }

    public void setBrushdefaultTime(Integer brushdefaultTime) {
        this.brushdefaultTime = brushdefaultTime;
    }

    public Integer getLastBattery() {
        return lastBattery;
    }

    public void setLastBattery(Integer lastBattery) {
        this.lastBattery = lastBattery;
    }

    public Integer getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(Integer dataFrom) {
        this.dataFrom = dataFrom;
    }
}

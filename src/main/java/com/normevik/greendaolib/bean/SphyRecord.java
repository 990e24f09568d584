/*
 * Holds one reading as a mutable bean of boxed fields: the values sys, dia and pul, plus unit,
 * point, feel and medicine codes, for a user, sub-user and device. The class only stores and
 * returns these values. No method parses the text fields or relates one field to another.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "SPHY_RECORD" by {@link com.normevik.greendaolib.dao.SphyRecordDao}.
 * Its key is createTime.
 */
public class SphyRecord {

    /**
     * The key per the class comment, so two readings with the same createTime value share one key.
     * bpId is an ordinary field.
     */
    private Long createTime;
    private Long bpId;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    /**
     * sys and dia are kept as text while pul is an Integer. Comparing them numerically needs a
     * parse by the caller, and that parse fails on non-numeric text.
     */
    private String sys;
    private String dia;
    private Integer pul;
    private Integer unit;
    /**
     * unit and point are held apart from the values, and this class never applies them to sys or
     * dia.
     */
    private Integer point;
    private Integer feel;
    private Integer medicine;

    public SphyRecord() {
    }

    /**
     * Assigns by position. sys and dia are adjacent Strings and the last five arguments are
     * Integers, so swapping within either run compiles silently.
     */
    public SphyRecord(Long createTime, Long bpId, Long appUserId, Long subUserId, Long deviceId, String sys, String dia, Integer pul, Integer unit, Integer point, Integer feel, Integer medicine) {
        this.createTime = createTime;
        this.bpId = bpId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.sys = sys;
        this.dia = dia;
        this.pul = pul;
        this.unit = unit;
        this.point = point;
        this.feel = feel;
        this.medicine = medicine;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getBpId() {
        return bpId;
    }

    public void setBpId(Long bpId) {
        this.bpId = bpId;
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

    public Integer getPul() {
        return pul;
    }

    public void setPul(Integer pul) {
        this.pul = pul;
    }

    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public Integer getFeel() {
        return feel;
    }

    public void setFeel(Integer feel) {
        this.feel = feel;
    }

    public Integer getMedicine() {
        return medicine;
    }

    public void setMedicine(Integer medicine) {
        this.medicine = medicine;
    }
}

/*
 * Holds one reading for a named device as a mutable bean of boxed fields. It carries the values p,
 * t and v, a status code, and unit and decimal codes for the tyre and the temperature. The key is
 * a separate id, so createTime here is an ordinary field rather than the key it is in HeightRecord
 * or LockRecord.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "TPMS_RECORD" by {@link com.normevik.greendaolib.dao.TpmsRecordDao}.
 * Its key is id.
 */
public class TpmsRecord {

    /**
     * The key per the class comment. It is a Long that can be null, since an instance from the
     * empty constructor starts with every field null.
     */
    private Long id;
    private Long deviceId;
    private String deviceName;
    private Long createTime;
    /**
     * p and v are Floats and t is an Integer, so t cannot hold a fractional value. The unit or
     * decimal fields adjust none of the three.
     */
    private Float p;
    private Integer t;
    private Float v;
    private Integer status;
    /**
     * tyreUnit and tyreDecimal, like tempUnit and tempDecimal below, are bare Integer codes held
     * apart from the values, and this class never applies them.
     */
    private Integer tyreUnit;
    private Integer tyreDecimal;
    private Integer tempUnit;
    private Integer tempDecimal;

    public TpmsRecord() {
    }

    /**
     * Takes twelve positional arguments mixing Float and Integer values. The last four Integer
     * codes sit in a row, so swapping two of them compiles silently.
     */
    public TpmsRecord(Long id, Long deviceId, String deviceName, Long createTime, Float p, Integer t, Float v, Integer status, Integer tyreUnit, Integer tyreDecimal, Integer tempUnit, Integer tempDecimal) {
        this.id = id;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.createTime = createTime;
        this.p = p;
        this.t = t;
        this.v = v;
        this.status = status;
        this.tyreUnit = tyreUnit;
        this.tyreDecimal = tyreDecimal;
        this.tempUnit = tempUnit;
        this.tempDecimal = tempDecimal;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Float getP() {
        return p;
    }

    public void setP(Float p) {
        this.p = p;
    }

    public Integer getT() {
        return t;
    }

    public void setT(Integer t) {
        this.t = t;
    }

    public Float getV() {
        return v;
    }

    public void setV(Float v) {
        this.v = v;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getTyreUnit() {
        return tyreUnit;
    }

    public void setTyreUnit(Integer tyreUnit) {
        this.tyreUnit = tyreUnit;
    }

    public Integer getTyreDecimal() {
        return tyreDecimal;
    }

    public void setTyreDecimal(Integer tyreDecimal) {
        this.tyreDecimal = tyreDecimal;
    }

    public Integer getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(Integer tempUnit) {
        this.tempUnit = tempUnit;
    }

    public Integer getTempDecimal() {
        return tempDecimal;
    }

    public void setTempDecimal(Integer tempDecimal) {
        this.tempDecimal = tempDecimal;
    }
}

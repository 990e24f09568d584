/*
 * Holds one stored reading for an app user and sub user at a stamp time, with Integer spo2 and pr
 * and Float pi and rr, all boxed and nullable.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "BLE_BLOOD_OXYGEN_RECORD" by {@link com.normevik.greendaolib.dao.BleBloodOxygenRecordDao}.
 * Its key is id.
 */
public class BleBloodOxygenRecord {

    private Long id;
    private Long appUserId;
    private Long subUserId;
    private Long stamp;
    private Integer spo2;
    private Float pi;
    private Integer pr;
    /**
     * A reading without rr keeps null here, and unboxing it into a float throws
     * NullPointerException.
     */
    private Float rr;

    public BleBloodOxygenRecord() {
    }

    /**
     * Arguments are positional: appUserId, subUserId and stamp are all Long, and pi and rr are
     * both Float, so a swapped pair compiles and stores wrong values.
     */
    public BleBloodOxygenRecord(Long id, Long appUserId, Long subUserId, Long stamp, Integer spo2, Float pi, Integer pr, Float rr) {
        this.id = id;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.stamp = stamp;
        this.spo2 = spo2;
        this.pi = pi;
        this.pr = pr;
        this.rr = rr;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getStamp() {
        return stamp;
    }

    public void setStamp(Long stamp) {
        this.stamp = stamp;
    }

    public Integer getSpo2() {
        return spo2;
    }

    public void setSpo2(Integer spo2) {
        this.spo2 = spo2;
    }

    public Float getPi() {
        return pi;
    }

    public void setPi(Float pi) {
        this.pi = pi;
    }

    public Integer getPr() {
        return pr;
    }

    public void setPr(Integer pr) {
        this.pr = pr;
    }

    public Float getRr() {
        return rr;
    }

    public void setRr(Float rr) {
        this.rr = rr;
    }
}

/*
 * Holds one settings row per device: tyreUnit and tempUnit codes, front and back min/max limits, a
 * temperature maximum, a voice alarm flag and a last-use time. A new object built with the
 * no-argument constructor has every field null until the setters fill it. The full constructor
 * sets all ten fields at once, in field order. No method checks, converts or derives a value, so
 * units and ranges are whatever the caller stores.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "TPMS_SETTING" by {@link com.normevik.greendaolib.dao.TpmsSettingDao}.
 * Its key is deviceId.
 */
public class TpmsSetting {

    /**
     * Key field, so one device id maps to at most one stored settings row.
     */
    private Long deviceId;
    private Integer tyreUnit;
    private Integer tempUnit;
    private Float frontWheelTypeMin;
    private Float frontWheelTypeMax;
    private Float backWheelTypeMin;
    private Float backWheelTypeMax;
    private Integer tempMax;
    private Boolean voiceAlarm;
    private Long lastUseTime;

    public TpmsSetting() {
    }

    /**
     * Arguments are positional, and frontWheelTypeMin and frontWheelTypeMax (like the back pair)
     * are both Float. Passing them swapped compiles and stores, for example, min 3.5 and max 2.2
     * without complaint.
     */
    public TpmsSetting(Long deviceId, Integer tyreUnit, Integer tempUnit, Float frontWheelTypeMin, Float frontWheelTypeMax, Float backWheelTypeMin, Float backWheelTypeMax, Integer tempMax, Boolean voiceAlarm, Long lastUseTime) {
        this.deviceId = deviceId;
        this.tyreUnit = tyreUnit;
        this.tempUnit = tempUnit;
        this.frontWheelTypeMin = frontWheelTypeMin;
        this.frontWheelTypeMax = frontWheelTypeMax;
        this.backWheelTypeMin = backWheelTypeMin;
        this.backWheelTypeMax = backWheelTypeMax;
        this.tempMax = tempMax;
        this.voiceAlarm = voiceAlarm;
        this.lastUseTime = lastUseTime;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getTyreUnit() {
        return tyreUnit;
    }

    public void setTyreUnit(Integer tyreUnit) {
        this.tyreUnit = tyreUnit;
    }

    public Integer getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(Integer tempUnit) {
        this.tempUnit = tempUnit;
    }

    public Float getFrontWheelTypeMin() {
        return frontWheelTypeMin;
    }

    /**
     * Stored as given; nothing here checks that it stays at or below frontWheelTypeMax.
     */
    public void setFrontWheelTypeMin(Float frontWheelTypeMin) {
        this.frontWheelTypeMin = frontWheelTypeMin;
    }

    public Float getFrontWheelTypeMax() {
        return frontWheelTypeMax;
    }

    public void setFrontWheelTypeMax(Float frontWheelTypeMax) {
        this.frontWheelTypeMax = frontWheelTypeMax;
    }

    public Float getBackWheelTypeMin() {
        return backWheelTypeMin;
    }

    public void setBackWheelTypeMin(Float backWheelTypeMin) {
        this.backWheelTypeMin = backWheelTypeMin;
    }

    public Float getBackWheelTypeMax() {
        return backWheelTypeMax;
    }

    public void setBackWheelTypeMax(Float backWheelTypeMax) {
        this.backWheelTypeMax = backWheelTypeMax;
    }

    public Integer getTempMax() {
        return tempMax;
    }

    public void setTempMax(Integer tempMax) {
        this.tempMax = tempMax;
    }

    /**
     * Returns a Boolean that is null on a new object; writing if (s.getVoiceAlarm()) unboxes it
     * and throws NullPointerException in that case.
     */
    public Boolean getVoiceAlarm() {
        return voiceAlarm;
    }

    public void setVoiceAlarm(Boolean voiceAlarm) {
        this.voiceAlarm = voiceAlarm;
    }

    public Long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(Long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }
}

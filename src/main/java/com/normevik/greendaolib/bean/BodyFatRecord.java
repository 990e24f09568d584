/*
 * Holds one stored measurement row: owner and device ids, weight as text with unit and point
 * codes, a set of Float metrics, several mass and weight values kept as text, Integer heartRate
 * and fatLevel, and fields recording where the data came from, including deviceAlgorithm text, an
 * isofflineRecord code and a Long source. Every field is boxed and nullable and is set through one
 * 32-argument constructor or individual setters. Nothing derives or checks one field from another,
 * so related values stay consistent only if the caller writes them together.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "BODY_FAT_RECORD" by {@link com.normevik.greendaolib.dao.BodyFatRecordDao}.
 * Its key is createTime.
 */
public class BodyFatRecord {

    private Long createTime;
    private Long bodyFatId;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    /**
     * Weight is text, so ordering it as a String is lexical, "10.5" before "9.0"; parse it before
     * comparing or computing.
     */
    private String weight;
    private Integer weightUnit;
    private Integer weightPoint;
    /**
     * Seven Floats from adc to bmr and three more after bm share one type, so keeping the
     * constructor's argument order equal to this declaration order is the only guard against a
     * swap.
     */
    private Float adc;
    private Float bmi;
    private Float bfr;
    private Float sfr;
    private Float uvi;
    private Float rom;
    private Float bmr;
    /**
     * bm is a String among Float neighbours and must be parsed separately before any numeric use.
     */
    private String bm;
    private Float vwc;
    private Float bodyAge;
    private Float pp;
    private Integer heartRate;
    /**
     * standardWeight through proteinMass are text kept apart from weight; setWeight does not
     * update them, so they can describe an older weight until set again.
     */
    private String standardWeight;
    private String weightControl;
    private String weightWithoutFat;
    private String fatMass;
    private String musleMass;
    private String proteinMass;
    private Integer fatLevel;
    private Integer dataFrom;
    private Integer dataMode;
    private String deviceAlgorithm;
    /**
     * An Integer, not a Boolean: any int can be stored, and unboxing a null value throws
     * NullPointerException.
     */
    private Integer isofflineRecord;
    /**
     * source is a Long while dataFrom and dataMode are Integers; nothing here links the three.
     */
    private Long source;

    public BodyFatRecord() {
    }

    /**
     * Thirty-two positional arguments in field order with long same-typed runs (five Long ids,
     * seven Floats, six Strings from standardWeight to proteinMass), so a misplaced argument
     * compiles and lands in the wrong field.
     */
    public BodyFatRecord(Long createTime, Long bodyFatId, Long appUserId, Long subUserId, Long deviceId, String weight, Integer weightUnit, Integer weightPoint, Float adc, Float bmi, Float bfr, Float sfr, Float uvi, Float rom, Float bmr, String bm, Float vwc, Float bodyAge, Float pp, Integer heartRate, String standardWeight, String weightControl, String weightWithoutFat, String fatMass, String musleMass, String proteinMass, Integer fatLevel, Integer dataFrom, Integer dataMode, String deviceAlgorithm, Integer isofflineRecord, Long source) {
        this.createTime = createTime;
        this.bodyFatId = bodyFatId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.weightPoint = weightPoint;
        this.adc = adc;
        this.bmi = bmi;
        this.bfr = bfr;
        this.sfr = sfr;
        this.uvi = uvi;
        this.rom = rom;
        this.bmr = bmr;
        this.bm = bm;
        this.vwc = vwc;
        this.bodyAge = bodyAge;
        this.pp = pp;
        this.heartRate = heartRate;
        this.standardWeight = standardWeight;
        this.weightControl = weightControl;
        this.weightWithoutFat = weightWithoutFat;
        this.fatMass = fatMass;
        this.musleMass = musleMass;
        this.proteinMass = proteinMass;
        this.fatLevel = fatLevel;
        this.dataFrom = dataFrom;
        this.dataMode = dataMode;
        this.deviceAlgorithm = deviceAlgorithm;
        this.isofflineRecord = isofflineRecord;
        this.source = source;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getBodyFatId() {
        return bodyFatId;
    }

    public void setBodyFatId(Long bodyFatId) {
        this.bodyFatId = bodyFatId;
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

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Integer getWeightPoint() {
        return weightPoint;
    }

    public void setWeightPoint(Integer weightPoint) {
        this.weightPoint = weightPoint;
    }

    public Float getAdc() {
        return adc;
    }

    public void setAdc(Float adc) {
        this.adc = adc;
    }

    public Float getBmi() {
        return bmi;
    }

    public void setBmi(Float bmi) {
        this.bmi = bmi;
    }

    public Float getBfr() {
        return bfr;
    }

    public void setBfr(Float bfr) {
        this.bfr = bfr;
    }

    public Float getSfr() {
        return sfr;
    }

    public void setSfr(Float sfr) {
        this.sfr = sfr;
    }

    public Float getUvi() {
        return uvi;
    }

    public void setUvi(Float uvi) {
        this.uvi = uvi;
    }

    public Float getRom() {
        return rom;
    }

    public void setRom(Float rom) {
        this.rom = rom;
    }

    public Float getBmr() {
        return bmr;
    }

    public void setBmr(Float bmr) {
        this.bmr = bmr;
    }

    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public Float getVwc() {
        return vwc;
    }

    public void setVwc(Float vwc) {
        this.vwc = vwc;
    }

    public Float getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(Float bodyAge) {
        this.bodyAge = bodyAge;
    }

    public Float getPp() {
        return pp;
    }

    public void setPp(Float pp) {
        this.pp = pp;
    }

    /**
     * Returns null for a record whose heart rate was never set; unboxing it to int throws
     * NullPointerException.
     */
    public Integer getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    public String getStandardWeight() {
        return standardWeight;
    }

    public void setStandardWeight(String standardWeight) {
        this.standardWeight = standardWeight;
    }

    public String getWeightControl() {
        return weightControl;
    }

    public void setWeightControl(String weightControl) {
        this.weightControl = weightControl;
    }

    public String getWeightWithoutFat() {
        return weightWithoutFat;
    }

    public void setWeightWithoutFat(String weightWithoutFat) {
        this.weightWithoutFat = weightWithoutFat;
    }

    public String getFatMass() {
        return fatMass;
    }

    public void setFatMass(String fatMass) {
        this.fatMass = fatMass;
    }

    public String getMusleMass() {
        return musleMass;
    }

    public void setMusleMass(String musleMass) {
        this.musleMass = musleMass;
    }

    public String getProteinMass() {
        return proteinMass;
    }

    public void setProteinMass(String proteinMass) {
        this.proteinMass = proteinMass;
    }

    public Integer getFatLevel() {
        return fatLevel;
    }

    public void setFatLevel(Integer fatLevel) {
        this.fatLevel = fatLevel;
    }

    public Integer getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(Integer dataFrom) {
        this.dataFrom = dataFrom;
    }

    public Integer getDataMode() {
        return dataMode;
    }

    public void setDataMode(Integer dataMode) {
        this.dataMode = dataMode;
    }

    public String getDeviceAlgorithm() {
        return deviceAlgorithm;
    }

    public void setDeviceAlgorithm(String deviceAlgorithm) {
        this.deviceAlgorithm = deviceAlgorithm;
    }

    /**
     * Returns the stored Integer as is, with no conversion to a boolean.
     */
    public Integer getIsofflineRecord() {
        return isofflineRecord;
    }

    public void setIsofflineRecord(Integer isofflineRecord) {
        this.isofflineRecord = isofflineRecord;
    }

    /**
     * Returns the stored Long as is, possibly null.
     */
    public Long getSource() {
        return source;
    }

    public void setSource(Long source) {
        this.source = source;
    }
}

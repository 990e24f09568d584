/*
 * Carries one record's forty values, mixing boxed Floats, Integers and Longs with numbers held as
 * text, all null after the no-arg constructor. The full constructor assigns every field in
 * declaration order, and each getter and setter touches only its own field. Nothing computes,
 * converts or cross-checks values: setting fatMassLeftTop leaves fatMassBody and fatMass
 * untouched, and weight is not rescaled when weightUnit changes. Callers that need arithmetic must
 * parse the String fields themselves.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "EIGHT_BODY_FAT_RECORD" by {@link com.normevik.greendaolib.dao.EightBodyFatRecordDao}.
 * Its key is createTime.
 */
public class EightBodyFatRecord {

    /**
     * Boxed key; == on boxed Longs outside -128 to 127 compares object identity, so compare keys
     * with equals.
     */
    private Long createTime;
    /**
     * A separate Long from the key; nothing here ties the two together or checks that either one
     * is set.
     */
    private Long bodyFatId;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    /**
     * weight is text while weightUnit and weightPoint are Integers; Float.parseFloat("70.3")
     * yields 70.3f, but a null here makes parseFloat throw NullPointerException and non-numeric
     * text makes it throw NumberFormatException.
     */
    private String weight;
    private Integer weightUnit;
    private Integer weightPoint;
    /**
     * adc through pp are Floats, which hold about seven significant digits, so 22.123456789f reads
     * back as 22.123457.
     */
    private Float adc;
    private Float bmi;
    private Float bfr;
    private Float sfr;
    private Float uvi;
    private Float rom;
    private Float bmr;
    private String bm;
    private Float vwc;
    private Float bodyAge;
    private Float pp;
    /**
     * An Integer, so reading it into an int while unset throws NullPointerException; no range is
     * enforced, so 0 or a negative value is stored as given.
     */
    private Integer heartRate;
    /**
     * standardWeight through proteinMass are text like weight, and none is computed from weight or
     * any other field; each keeps the string its setter last received.
     */
    private String standardWeight;
    private String weightControl;
    private String weightWithoutFat;
    private String fatMass;
    private String musleMass;
    private String proteinMass;
    /**
     * fatLevel, dataFrom and dataMode are plain Integers with no allowed set of values enforced
     * here, so any int, or null, is accepted.
     */
    private Integer fatLevel;
    private Integer dataFrom;
    private Integer dataMode;
    /**
     * The fatMass group has a Body field and four position fields (LeftTop, LeftBottom, RightTop,
     * RightBottom), all String; setting one position leaves fatMassBody and fatMass unchanged, so
     * keeping them consistent is up to the caller.
     */
    private String fatMassBody;
    private String fatMassLeftTop;
    private String fatMassLeftBottom;
    private String fatMassRightTop;
    private String fatMassRightBottom;
    /**
     * Same five-field layout as the fatMass group, also String, with the same lack of cross-field
     * checks.
     */
    private String musleMassBody;
    private String musleMassLeftTop;
    private String musleMassLeftBottom;
    private String musleMassRightTop;
    private String musleMassRightBottom;
    /**
     * Unlike the other musleMass fields this one is a Float, so it cannot take a musleMass string
     * without parsing and is not kept in step with the four position strings.
     */
    private Float musleMassLimbs;

    public EightBodyFatRecord() {
    }

    /**
     * Forty positional parameters with long runs of one type, such as the ten String fatMass and
     * musleMass fields, so two neighbouring arguments swapped by mistake still compile and land in
     * the wrong fields.
     */
    public EightBodyFatRecord(Long createTime, Long bodyFatId, Long appUserId, Long subUserId, Long deviceId, String weight, Integer weightUnit, Integer weightPoint, Float adc, Float bmi, Float bfr, Float sfr, Float uvi, Float rom, Float bmr, String bm, Float vwc, Float bodyAge, Float pp, Integer heartRate, String standardWeight, String weightControl, String weightWithoutFat, String fatMass, String musleMass, String proteinMass, Integer fatLevel, Integer dataFrom, Integer dataMode, String fatMassBody, String fatMassLeftTop, String fatMassLeftBottom, String fatMassRightTop, String fatMassRightBottom, String musleMassBody, String musleMassLeftTop, String musleMassLeftBottom, String musleMassRightTop, String musleMassRightBottom, Float musleMassLimbs) {
        // Each assignment copies a reference to an immutable String or boxed value, so the record
        // is unaffected by what the caller later does with its own variables.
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
        this.fatMassBody = fatMassBody;
        this.fatMassLeftTop = fatMassLeftTop;
        this.fatMassLeftBottom = fatMassLeftBottom;
        this.fatMassRightTop = fatMassRightTop;
        this.fatMassRightBottom = fatMassRightBottom;
        this.musleMassBody = musleMassBody;
        this.musleMassLeftTop = musleMassLeftTop;
        this.musleMassLeftBottom = musleMassLeftBottom;
        this.musleMassRightTop = musleMassRightTop;
        this.musleMassRightBottom = musleMassRightBottom;
        this.musleMassLimbs = musleMassLimbs;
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

    /**
     * No trimming or parsing happens here; text such as " 70.3" with a leading space is stored as
     * is, though Float.parseFloat later ignores that surrounding whitespace.
     */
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

    public String getFatMassBody() {
        return fatMassBody;
    }

    public void setFatMassBody(String fatMassBody) {
        this.fatMassBody = fatMassBody;
    }

    public String getFatMassLeftTop() {
        return fatMassLeftTop;
    }

    public void setFatMassLeftTop(String fatMassLeftTop) {
        this.fatMassLeftTop = fatMassLeftTop;
    }

    public String getFatMassLeftBottom() {
        return fatMassLeftBottom;
    }

    public void setFatMassLeftBottom(String fatMassLeftBottom) {
        this.fatMassLeftBottom = fatMassLeftBottom;
    }

    public String getFatMassRightTop() {
        return fatMassRightTop;
    }

    public void setFatMassRightTop(String fatMassRightTop) {
        this.fatMassRightTop = fatMassRightTop;
    }

    public String getFatMassRightBottom() {
        return fatMassRightBottom;
    }

    public void setFatMassRightBottom(String fatMassRightBottom) {
        this.fatMassRightBottom = fatMassRightBottom;
    }

    public String getMusleMassBody() {
        return musleMassBody;
    }

    public void setMusleMassBody(String musleMassBody) {
        this.musleMassBody = musleMassBody;
    }

    public String getMusleMassLeftTop() {
        return musleMassLeftTop;
    }

    public void setMusleMassLeftTop(String musleMassLeftTop) {
        this.musleMassLeftTop = musleMassLeftTop;
    }

    public String getMusleMassLeftBottom() {
        return musleMassLeftBottom;
    }

    public void setMusleMassLeftBottom(String musleMassLeftBottom) {
        this.musleMassLeftBottom = musleMassLeftBottom;
    }

    public String getMusleMassRightTop() {
        return musleMassRightTop;
    }

    public void setMusleMassRightTop(String musleMassRightTop) {
        this.musleMassRightTop = musleMassRightTop;
    }

    public String getMusleMassRightBottom() {
        return musleMassRightBottom;
    }

    public void setMusleMassRightBottom(String musleMassRightBottom) {
        this.musleMassRightBottom = musleMassRightBottom;
    }

    public Float getMusleMassLimbs() {
        return musleMassLimbs;
    }

    /**
     * Accepts any Float, including NaN or a negative value, since there is no range check.
     */
    public void setMusleMassLimbs(Float musleMassLimbs) {
        this.musleMassLimbs = musleMassLimbs;
    }
}

/*
 * Holds one body measurement record for a sub-user and device, keyed by upload time, with a weight
 * and a long run of further metrics. Most metrics are a Float value followed by a String field of
 * the same prefix ending in Interval, such as bmi with bmiInterval. weight and bm are instead
 * Strings, each with an Integer standard code. The class derives nothing: each value and its
 * companion are set independently, so keeping them consistent is up to the caller.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "USER_DATA_BODYINDEX" by {@link com.normevik.greendaolib.dao.UserDataBodyindexDao}.
 * Its key is uploadTime.
 */
public class UserDataBodyindex {

    /**
     * Key: a second record with the same uploadTime maps to the same key, whatever its user ids.
     */
    private Long uploadTime;
    /**
     * Ordinary column; unlike uploadTime it does not identify the row.
     */
    private Long id;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    private Integer dataSource;
    /**
     * Text, not a number; its unit is the separate Integer weightUnit, and no conversion happens
     * when either one changes.
     */
    private String weight;
    private Integer weightUnit;
    private Integer weightStandard;
    /**
     * From here on, fields mostly come in pairs, a Float value and then its String companion;
     * either one may be null regardless of the other.
     */
    private Float bmi;
    private String bmiInterval;
    private Float bfr;
    private String bfrInterval;
    private Float rom;
    private String romInterval;
    private Float vwc;
    private String vwcInterval;
    /**
     * Breaks the Float/String pattern: bm is a String, and bmStandard follows its interval string,
     * matching the weight and weightStandard shape.
     */
    private String bm;
    private String bmInterval;
    private Integer bmStandard;
    private Float bmr;
    private String bmrInterval;
    private Float pp;
    private String ppInterval;
    private Float bodyAge;
    private String bodyAgeInterval;
    private Float uvi;
    private String uviInterval;
    private Float sfr;
    private String sfrInterval;

    public UserDataBodyindex() {
    }

    /**
     * Thirty positional arguments. The first five are all Long, and from bmi onward Float and
     * String alternate, so a one-place shift often fails to compile. Swapping two Floats such as
     * bfr and rom, however, compiles and stores them under the wrong fields.
     */
    public UserDataBodyindex(Long uploadTime, Long id, Long appUserId, Long subUserId, Long deviceId, Integer dataSource, String weight, Integer weightUnit, Integer weightStandard, Float bmi, String bmiInterval, Float bfr, String bfrInterval, Float rom, String romInterval, Float vwc, String vwcInterval, String bm, String bmInterval, Integer bmStandard, Float bmr, String bmrInterval, Float pp, String ppInterval, Float bodyAge, String bodyAgeInterval, Float uvi, String uviInterval, Float sfr, String sfrInterval) {
        this.uploadTime = uploadTime;
        this.id = id;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.dataSource = dataSource;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.weightStandard = weightStandard;
        this.bmi = bmi;
        this.bmiInterval = bmiInterval;
        this.bfr = bfr;
        this.bfrInterval = bfrInterval;
        this.rom = rom;
        this.romInterval = romInterval;
        this.vwc = vwc;
        this.vwcInterval = vwcInterval;
        this.bm = bm;
        this.bmInterval = bmInterval;
        this.bmStandard = bmStandard;
        this.bmr = bmr;
        this.bmrInterval = bmrInterval;
        this.pp = pp;
        this.ppInterval = ppInterval;
        this.bodyAge = bodyAge;
        this.bodyAgeInterval = bodyAgeInterval;
        this.uvi = uvi;
        this.uviInterval = uviInterval;
        this.sfr = sfr;
        this.sfrInterval = sfrInterval;
    }

    public Long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Long uploadTime) {
        this.uploadTime = uploadTime;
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

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDataSource() {
        return dataSource;
    }

    public void setDataSource(Integer dataSource) {
        this.dataSource = dataSource;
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

    public Integer getWeightStandard() {
        return weightStandard;
    }

    public void setWeightStandard(Integer weightStandard) {
        this.weightStandard = weightStandard;
    }

    /**
     * Returns a Float that is null until set; float x = getBmi() then throws NullPointerException.
     */
    public Float getBmi() {
        return bmi;
    }

    public void setBmi(Float bmi) {
        this.bmi = bmi;
    }

    /**
     * Returned exactly as stored; this class never fills it from bmi.
     */
    public String getBmiInterval() {
        return bmiInterval;
    }

    public void setBmiInterval(String bmiInterval) {
        this.bmiInterval = bmiInterval;
    }

    public Float getBfr() {
        return bfr;
    }

    public void setBfr(Float bfr) {
        this.bfr = bfr;
    }

    public String getBfrInterval() {
        return bfrInterval;
    }

    public void setBfrInterval(String bfrInterval) {
        this.bfrInterval = bfrInterval;
    }

    public Float getRom() {
        return rom;
    }

    public void setRom(Float rom) {
        this.rom = rom;
    }

    public String getRomInterval() {
        return romInterval;
    }

    public void setRomInterval(String romInterval) {
        this.romInterval = romInterval;
    }

    public Float getVwc() {
        return vwc;
    }

    public void setVwc(Float vwc) {
        this.vwc = vwc;
    }

    public String getVwcInterval() {
        return vwcInterval;
    }

    public void setVwcInterval(String vwcInterval) {
        this.vwcInterval = vwcInterval;
    }

    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public String getBmInterval() {
        return bmInterval;
    }

    public void setBmInterval(String bmInterval) {
        this.bmInterval = bmInterval;
    }

    public Integer getBmStandard() {
        return bmStandard;
    }

    /**
     * Stores any Integer, including null; no range is enforced.
     */
    public void setBmStandard(Integer bmStandard) {
        this.bmStandard = bmStandard;
    }

    public Float getBmr() {
        return bmr;
    }

    public void setBmr(Float bmr) {
        this.bmr = bmr;
    }

    public String getBmrInterval() {
        return bmrInterval;
    }

    public void setBmrInterval(String bmrInterval) {
        this.bmrInterval = bmrInterval;
    }

    public Float getPp() {
        return pp;
    }

    public void setPp(Float pp) {
        this.pp = pp;
    }

    public String getPpInterval() {
        return ppInterval;
    }

    public void setPpInterval(String ppInterval) {
        this.ppInterval = ppInterval;
    }

    /**
     * Kept as Float, so a value such as 31.5 is allowed; no rounding to whole numbers happens
     * here.
     */
    public Float getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(Float bodyAge) {
        this.bodyAge = bodyAge;
    }

    public String getBodyAgeInterval() {
        return bodyAgeInterval;
    }

    public void setBodyAgeInterval(String bodyAgeInterval) {
        this.bodyAgeInterval = bodyAgeInterval;
    }

    public Float getUvi() {
        return uvi;
    }

    public void setUvi(Float uvi) {
        this.uvi = uvi;
    }

    public String getUviInterval() {
        return uviInterval;
    }

    public void setUviInterval(String uviInterval) {
        this.uviInterval = uviInterval;
    }

    /**
     * Last value and interval pair. A new metric needs a field, a getter, a setter and a
     * constructor argument in the matching position.
     */
    public Float getSfr() {
        return sfr;
    }

    public void setSfr(Float sfr) {
        this.sfr = sfr;
    }

    public String getSfrInterval() {
        return sfrInterval;
    }

    /**
     * Stored as given; sfr is neither read nor changed here.
     */
    public void setSfrInterval(String sfrInterval) {
        this.sfrInterval = sfrInterval;
    }
}

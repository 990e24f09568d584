/*
 * Data holder for one body index record. It has no setters and no constructor arguments, so its
 * fields can only be filled by reflection, as JSON parsers do. Most measures use boxed Float or
 * Integer, so a value the source leaves out stays null rather than 0. Most measures come with a
 * String interval field next to them.
 */
package com.normevik.httplib.userdata.bean;

/**
 * 身体指标记录
 */
public class BodyIndexBean {
    /**
     * The ids, time and dataSource are primitives, so a missing value reads as 0.
     */
    private long id;
    private long uploadTime;
    private long appUserId;
    private long subUserId;
    private long deviceId;
    private int dataSource;
    /**
     * Weight and bm are held as strings, unlike the other measures, and need parsing before
     * arithmetic.
     */
    private String weight;
    private Integer weightUnit;
    /**
     * Unboxing a null Float from these getters throws NullPointerException, so callers must
     * null-check first.
     */
    private Float bmi;
    private Float bfr;
    private String bfrInterval;
    private Float rom;
    private String romInterval;
    private Float vwc;
    private String vwcInterval;
    private String bm;
    private String bmInterval;
    /**
     * bmStandard is an Integer and can be null like the Float measures.
     */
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

    public long getId() {
        return id;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getDataSource() {
        return dataSource;
    }

    public String getWeight() {
        return weight;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public Float getBmi() {
        return bmi;
    }

    public Float getBfr() {
        return bfr;
    }

    public String getBfrInterval() {
        return bfrInterval;
    }

    public Float getRom() {
        return rom;
    }

    public String getRomInterval() {
        return romInterval;
    }

    public Float getVwc() {
        return vwc;
    }

    public String getVwcInterval() {
        return vwcInterval;
    }

    public String getBm() {
        return bm;
    }

    public String getBmInterval() {
        return bmInterval;
    }

    public Integer getBmStandard() {
        return bmStandard;
    }

    public Float getBmr() {
        return bmr;
    }

    public String getBmrInterval() {
        return bmrInterval;
    }

    public Float getPp() {
        return pp;
    }

    public String getPpInterval() {
        return ppInterval;
    }

    public Float getBodyAge() {
        return bodyAge;
    }

    public String getBodyAgeInterval() {
        return bodyAgeInterval;
    }

    public Float getUvi() {
        return uvi;
    }

    public String getUviInterval() {
        return uviInterval;
    }

    public Float getSfr() {
        return sfr;
    }

    public String getSfrInterval() {
        return sfrInterval;
    }
}

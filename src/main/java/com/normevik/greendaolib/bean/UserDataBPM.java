/*
 * Holds one timed reading for a sub-user from a device: a dataSource code, sbp and dbp kept as
 * text, a bpUnit code, and the Integer fields sbpStandard and dbpStandard. The record is keyed by
 * its upload time, not by id, so id is an ordinary column. Nothing here converts units or derives
 * the standard fields from the values; callers set each one.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "USER_DATA_BPM" by {@link com.normevik.greendaolib.dao.UserDataBPMDao}.
 * Its key is uploadTime.
 */
public class UserDataBPM {

    /**
     * Key: two readings with the same uploadTime, even for different sub-users, share one key and
     * cannot be stored as separate rows.
     */
    private Long uploadTime;
    /**
     * Ordinary column next to the key; it does not identify the row.
     */
    private Long id;
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    private Integer dataSource;
    private String sbp;
    private String dbp;
    private Integer bpUnit;
    private Integer sbpStandard;
    private Integer dbpStandard;

    public UserDataBPM() {
    }

    /**
     * uploadTime and id are both Long and come first, so passing (id, uploadTime) by mistake
     * compiles and keys the row by id.
     */
    public UserDataBPM(Long uploadTime, Long id, Long appUserId, Long subUserId, Long deviceId, Integer dataSource, String sbp, String dbp, Integer bpUnit, Integer sbpStandard, Integer dbpStandard) {
        this.uploadTime = uploadTime;
        this.id = id;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.dataSource = dataSource;
        this.sbp = sbp;
        this.dbp = dbp;
        this.bpUnit = bpUnit;
        this.sbpStandard = sbpStandard;
        this.dbpStandard = dbpStandard;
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

    public String getSbp() {
        return sbp;
    }

    /**
     * Stored as a String, so a value such as "120" must be parsed by callers; no numeric check is
     * made here.
     */
    public void setSbp(String sbp) {
        this.sbp = sbp;
    }

    public String getDbp() {
        return dbp;
    }

    public void setDbp(String dbp) {
        this.dbp = dbp;
    }

    public Integer getBpUnit() {
        return bpUnit;
    }

    public void setBpUnit(Integer bpUnit) {
        this.bpUnit = bpUnit;
    }

    public Integer getSbpStandard() {
        return sbpStandard;
    }

    public void setSbpStandard(Integer sbpStandard) {
        this.sbpStandard = sbpStandard;
    }

    public Integer getDbpStandard() {
        return dbpStandard;
    }

    public void setDbpStandard(Integer dbpStandard) {
        this.dbpStandard = dbpStandard;
    }
}

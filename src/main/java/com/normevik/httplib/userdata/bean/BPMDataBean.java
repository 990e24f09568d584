/*
 * Read-only model of one blood-pressure record: ids for record, account, member and device, an
 * upload time, systolic and diastolic values as strings, a unit code and a standard code for each
 * value.
 */
package com.normevik.httplib.userdata.bean;

/**
 * 血压记录
 */
public class BPMDataBean {
    private long id;
    private long uploadTime;
    private long appUserId;
    private long subUserId;
    private long deviceId;
    /**
     * sbp and dbp are strings, so parse them before comparing or charting.
     */
    private String sbp;
    private String dbp;
    /**
     * bpUnit tells how to read sbp and dbp; take it into account before showing or converting
     * them.
     */
    private int bpUnit;
    private int sbpStandard;
    private int dbpStandard;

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

    public String getSbp() {
        return sbp;
    }

    public String getDbp() {
        return dbp;
    }

    public int getBpUnit() {
        return bpUnit;
    }

    public int getSbpStandard() {
        return sbpStandard;
    }

    public int getDbpStandard() {
        return dbpStandard;
    }
}

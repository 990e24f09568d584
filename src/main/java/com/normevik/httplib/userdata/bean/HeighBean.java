/*
 * Read-only model of one height record: ids, upload time, height as a string, a unit code and a
 * standard code.
 */
package com.normevik.httplib.userdata.bean;

/**
 * 身高记录
 */
public class HeighBean {
    private long id;
    private long uploadTime;
    private long appUserId;
    private long subUserId;
    private long deviceId;
    /**
     * Stored as text, so read heightUnit and parse the string before converting or comparing.
     */
    private String height;
    private int heightUnit;
    private int heightStandard;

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

    public String getHeight() {
        return height;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public int getHeightStandard() {
        return heightStandard;
    }
}

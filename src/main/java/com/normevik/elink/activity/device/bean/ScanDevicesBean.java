/*
 * Mutable holder for one device found by a scan, read and written only through getters and
 * setters. It also carries a selection flag, so a list of these can track which entries the user
 * picked.
 */
package com.normevik.elink.activity.device.bean;

public class ScanDevicesBean {
    /**
     * The Integer fields, bledb included, are null until their setters run, so callers that unbox
     * them to int must set them first.
     */
    private Integer mType;
    private String mDeviceName;
    private String mMac;
    private Integer mVid;
    private Integer mPid;
    private String iconurl;
    private String bigIconUrl;
    private Integer bledb;

    public String getBigIconUrl() {
        return bigIconUrl;
    }

    public void setBigIconUrl(String bigIconUrl) {
        this.bigIconUrl = bigIconUrl;
    }

    /**
     * Starts false for every new instance; only setSelected changes it.
     */
    private boolean mSelected;

    public Integer getType() {
        return mType;
    }

    public void setType(Integer type) {
        mType = type;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mac) {
        mMac = mac;
    }

    public Integer getVid() {
        return mVid;
    }

    public void setVid(Integer vid) {
        mVid = vid;
    }

    public Integer getPid() {
        return mPid;
    }

    public void setPid(Integer pid) {
        mPid = pid;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public Integer getBledb() {
        return bledb;
    }

    public void setBledb(Integer bledb) {
        this.bledb = bledb;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}

/*
 * Read-only model of one shared device: share id, device id, name, MAC, creation time, cid/vid/pid
 * codes and supported units.
 */
package com.normevik.httplib.device.bean;

/**
 * 别人分享给我的设备
 */
public class ShareDevice {
    /**
     * Identifies the share itself, not the device; deviceId below identifies the device.
     */
    private int shareId;
    private long deviceId;
    private String deviceName;
    private String deviceMac;
    private String createTime;
    /**
     * Primitive ints here, unlike HttpDevice's boxed vid and pid, so a missing value reads as 0
     * rather than null.
     */
    private int cid;
    private int vid;
    private int pid;
    private String supportUnit;

    public int getShareId() {
        return shareId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCid() {
        return cid;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    public String getSupportUnit() {
        return supportUnit;
    }
}

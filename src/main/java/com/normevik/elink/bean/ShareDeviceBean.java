/*
 * Holds one row of a share-device list: the device name, its MAC address and whether it is
 * currently shared. All three values come from the constructor and can be changed later through
 * setters.
 */
package com.normevik.elink.bean;

/**
 * Describe:分享设备数据
 *
 */
public class ShareDeviceBean {
    /**
     * 名称
     */
    private String mDeviceName;
    /**
     * Mac地址
     */
    private String mMacAddress;
    /**
     * 分享状态
     */
    private boolean mShareStatus;


    /**
     * Every field must be supplied here because there is no no-argument constructor.
     */
    public ShareDeviceBean(String deviceName, String macAddress, boolean shareStatus) {
        mDeviceName = deviceName;
        mMacAddress = macAddress;
        mShareStatus = shareStatus;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    public boolean isShareStatus() {
        return mShareStatus;
    }

    public void setShareStatus(boolean shareStatus) {
        mShareStatus = shareStatus;
    }
}

/*
 * Plain mutable holder for one device entry in a list, with no logic beyond getters and setters
 * and no state shared with other objects. The full constructor fills most fields in one call. The
 * setters cover the rest, or change values afterwards.
 */
package com.normevik.elink.activity.device.bean;

public class DeviceListBean {
    //设备种类
    private Integer mType;
    //设备名字
    private String mDeviceName;
    //设备MAC
    private String mMac;
    //设备ID
    private long mDeviceId;
    //添加设备的时间
    private String mTime;
    //提示
    private String mHint;
    /**
     * Colour value shown with mHint; stored exactly as given, and 0 when never set.
     */
    private int mHintColor;
    /**
     * Not taken by the full constructor, so it stays null until setIconUrl is called.
     */
    private String iconUrl;

    //Vid
    private Integer mVid;
    //PID
    private Integer mPid;

    //设备模式
    private int mode;

    //是否是分享设备
    private boolean mShareDevice;

    /**
     * mode is not a constructor argument either, so it reads 0 until set here.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Leaves every Integer field null, so getType, getVid and getPid return null until set;
     * unboxing such a result to int throws NullPointerException.
     */
    public DeviceListBean() {
    }

    /**
     * vid and pid arrive as int and are boxed, so on this path they are never null; iconUrl, mode
     * and mShareDevice keep their defaults of null, 0 and false.
     */
    public DeviceListBean(Integer type, String deviceName, String mac, long deviceId, String time, String hint, int vid, int pid,int hintColor) {
        mType = type;
        mDeviceName = deviceName;
        mMac = mac;
        mDeviceId = deviceId;
        mTime = time;
        mHint = hint;
        mVid = vid;
        mPid = pid;
        mHintColor = hintColor;
    }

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

    public long getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(long deviceId) {
        mDeviceId = deviceId;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getHint() {
        return mHint;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    public int getHintColor() {
        return mHintColor;
    }

    public void setHintColor(int hintColor) {
        mHintColor = hintColor;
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

    /**
     * false in both constructors; only setShareDevice changes it.
     */
    public boolean isShareDevice() {
        return mShareDevice;
    }

    public void setShareDevice(boolean shareDevice) {
        mShareDevice = shareDevice;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}

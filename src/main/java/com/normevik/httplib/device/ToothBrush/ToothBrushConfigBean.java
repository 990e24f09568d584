/*
 * Holds the per-user brush settings that ToothbrushHttpUtil.addToothBrushConfig turns into query
 * parameters. ToothBrushConfigHttp carries the same type back from the configuration calls. The id
 * picks the call: -1 makes addToothBrushConfig use the save endpoint without an id, and any other
 * value uses the update endpoint with the id sent. Besides plain accessors, addUserNumber adds to
 * the use count and logs the values before and after.
 */
package com.normevik.httplib.device.ToothBrush;

import android.util.Log;

public class ToothBrushConfigBean {
    private long  id; // id，添加时为-1; 更新配置信息时为已有id
    private long appUserId;//app用户id
    private long subUserId;//设备下的用户Id
    private long deviceId;//设备id
    private String mac; //mac
    private int currentMode = 0;//当前刷牙模式
    private int currentDuration; //当前模式的使用时长
    private int useNumber; //使用次数
    /**
     * The empty defaults matter: addToothBrushConfig leaves wifiName and manualName out of the
     * request whenever they are null or empty.
     */
    private String wifiName = "";//默认wifi ""
    private String manualName = ""; //手动模式名称
    /**
     * manualHz and manualDuty start at 4 and are always sent, so an unchanged bean reports 4 for
     * both.
     */
    private int manualHz = 4;//手动模式档位限频
    private int manualDuty = 4;//手动模式档位占空比
    private int modeLevel;//自定义模式当前档位


    /**
     * Sets only the identity fields; currentDuration, useNumber and modeLevel stay 0, currentMode
     * is 0, and the rest keep their declared defaults until set.
     */
    public ToothBrushConfigBean(long id, long appUserId, long subUserId, long deviceId, String mac) {
        this.id = id;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.mac = mac;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
    }

    public int getUseNumber() {
        return useNumber;
    }

    public void setUseNumber(int useNumber) {
        this.useNumber = useNumber;
    }

    /**
     * Adds i to the stored count with no bound or check, logging both values at error level under
     * the tag brush_debug. For example, 3 plus 2 leaves 5, and a negative i lowers the count.
     */
    public void addUserNumber(int i){
        Log.e("brush_debug","原来刷牙次数"+useNumber+" 增加刷新次数"+i);
        useNumber = useNumber+i;
        Log.e("brush_debug","最终刷牙次数"+useNumber);
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getManualName() {
        return manualName;
    }

    public void setManualName(String manualName) {
        this.manualName = manualName;
    }

    public int getManualHz() {
        return manualHz;
    }

    public void setManualHz(int manualHz) {
        this.manualHz = manualHz;
    }

    public int getManualDuty() {
        return manualDuty;
    }

    public void setManualDuty(int manualDuty) {
        this.manualDuty = manualDuty;
    }

    public int getModeLevel() {
        return modeLevel;
    }

    public void setModeLevel(int modeLevel) {
        this.modeLevel = modeLevel;
    }
}

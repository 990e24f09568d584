/*
 * Mutable model of one device record. It ties a device to an account through appUserId and to a
 * room through roomId. It also holds hardware identifiers (mac, imei, vid, pid, type), display
 * data (name, icons, product name) and settings such as supported units and Wi-Fi name. Every
 * field except deviceUnit has a setter, so callers can fill or edit a record before sending it
 * back.
 */
package com.normevik.httplib.app.bean;

/**
 * 服务器上的设备, type 即 cid
 */
public class HttpDevice {
    private long deviceId;
    /**
     * Boxed Long, so a missing owner stays null and is not read as 0; unboxing it into a long
     * while null throws NullPointerException.
     */
    private Long appUserId;
    /**
     * Matches HttpRoom.roomId of the room the device is placed in.
     */
    private long roomId;
    private String deviceName;
    private String mac;
    private String createTime;
    private int type;
    /**
     * vid and pid are boxed, so either may be null and must be checked before it is unboxed or
     * compared with ==.
     */
    private Integer vid;
    private Integer pid;
    private String version;
    private String supportUnit;
    private String iconUrl;
    private String bingIconUrl;
    /**
     * Has a getter but no setter, so it only carries what the record arrived with.
     */
    private String deviceUnit;
    private String imei;
    private String wifiName;
    private String productName;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getVid() {
        return vid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSupportUnit() {
        return supportUnit;
    }

    public void setSupportUnit(String supportUnit) {
        this.supportUnit = supportUnit;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBingIconUrl() {
        return bingIconUrl;
    }

    public void setBingIconUrl(String bingIconUrl) {
        this.bingIconUrl = bingIconUrl;
    }

    public String getDeviceUnit() {
        return deviceUnit;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}

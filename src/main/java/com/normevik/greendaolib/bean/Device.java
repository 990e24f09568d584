/*
 * Carries twenty-two values for one row, as boxed numbers or Strings that stay null until set
 * through the full constructor or a setter. Accessors are independent, with no shared state and no
 * ordering between calls. Nothing validates or normalises what is stored, so any consistency
 * between related fields is left to callers.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "DEVICE" by {@link com.normevik.greendaolib.dao.DeviceDao}.
 * Its key is deviceId.
 */
public class Device {

    /**
     * Key field; as a boxed Long it must be compared with equals, since == on two separately boxed
     * values such as 1000L can be false.
     */
    private Long deviceId;
    private Long appUserId;
    private Long subUserId;
    private Long roomId;
    private String deviceName;
    private String mac;
    /**
     * Held as a String here, while ClampMeterData, CoffeeData and the other record classes in this
     * package use a Long createTime, so values cannot be moved between them without converting.
     */
    private String createTime;
    private Integer type;
    private Integer vid;
    private Integer pid;
    private String version;
    /**
     * supportUnit and deviceUnit are free text while unit1 to unit3 are Integers; each setter
     * changes only its own field, so updating one leaves the others as they were.
     */
    private String supportUnit;
    private Integer unit1;
    private Integer unit2;
    private Integer unit3;
    private String deviceUnit;
    private String iconUrl;
    private String bindUrl;
    private String imei;
    private String wifiName;
    /**
     * A nullable Long like the other ids, so unboxing it into a long while unset throws
     * NullPointerException.
     */
    private Long shareId;
    private String attach;

    public Device() {
    }

    /**
     * Twenty-two positional arguments with runs of one type, such as appUserId, subUserId and
     * roomId (Long) or iconUrl, bindUrl, imei and wifiName (String), so arguments given out of
     * order still compile.
     */
    public Device(Long deviceId, Long appUserId, Long subUserId, Long roomId, String deviceName, String mac, String createTime, Integer type, Integer vid, Integer pid, String version, String supportUnit, Integer unit1, Integer unit2, Integer unit3, String deviceUnit, String iconUrl, String bindUrl, String imei, String wifiName, Long shareId, String attach) {
        // Only references are assigned; Strings and boxed numbers are immutable, so later changes
        // to the caller's own variables cannot reach this object except through the setters.
        this.deviceId = deviceId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.roomId = roomId;
        this.deviceName = deviceName;
        this.mac = mac;
        this.createTime = createTime;
        this.type = type;
        this.vid = vid;
        this.pid = pid;
        this.version = version;
        this.supportUnit = supportUnit;
        this.unit1 = unit1;
        this.unit2 = unit2;
        this.unit3 = unit3;
        this.deviceUnit = deviceUnit;
        this.iconUrl = iconUrl;
        this.bindUrl = bindUrl;
        this.imei = imei;
        this.wifiName = wifiName;
        this.shareId = shareId;
        this.attach = attach;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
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

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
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

    public Integer getUnit1() {
        return unit1;
    }

    public void setUnit1(Integer unit1) {
        this.unit1 = unit1;
    }

    public Integer getUnit2() {
        return unit2;
    }

    public void setUnit2(Integer unit2) {
        this.unit2 = unit2;
    }

    public Integer getUnit3() {
        return unit3;
    }

    public void setUnit3(Integer unit3) {
        this.unit3 = unit3;
    }

    public String getDeviceUnit() {
        return deviceUnit;
    }

    public void setDeviceUnit(String deviceUnit) {
        this.deviceUnit = deviceUnit;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public void setBindUrl(String bindUrl) {
        this.bindUrl = bindUrl;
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

    public Long getShareId() {
        return shareId;
    }

    public void setShareId(Long shareId) {
        this.shareId = shareId;
    }

    public String getAttach() {
        return attach;
    }

    /**
     * Stored verbatim with no length or format check; null and an empty string are kept as
     * different values.
     */
    public void setAttach(String attach) {
        this.attach = attach;
    }
}

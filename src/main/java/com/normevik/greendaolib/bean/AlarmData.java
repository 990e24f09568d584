/*
 * Holds one stored record with a device id, a Long time value, a name, tip and period values and
 * icon fields, each kept as a nullable boxed value behind a plain getter and setter.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "ALARM_DATA" by {@link com.normevik.greendaolib.dao.AlarmDataDao}.
 * Its key is id.
 */
public class AlarmData {

    /**
     * Every field is boxed and stays null after the no-argument constructor, so unboxing a getter
     * result such as getTip() into an int throws NullPointerException until it is set.
     */
    private Long id;
    private Long deviceId;
    private Long timeHm;
    private String name;
    private Integer tip;
    private String period;
    private Integer iconId;
    private String iconUrl;
    private Integer cid;

    public AlarmData() {
    }

    /**
     * Arguments are positional: deviceId and timeHm are both Long, and iconId and cid are both
     * Integer, so swapping either pair compiles and stores wrong values.
     */
    public AlarmData(Long id, Long deviceId, Long timeHm, String name, Integer tip, String period, Integer iconId, String iconUrl, Integer cid) {
        this.id = id;
        this.deviceId = deviceId;
        this.timeHm = timeHm;
        this.name = name;
        this.tip = tip;
        this.period = period;
        this.iconId = iconId;
        this.iconUrl = iconUrl;
        this.cid = cid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getTimeHm() {
        return timeHm;
    }

    public void setTimeHm(Long timeHm) {
        this.timeHm = timeHm;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTip() {
        return tip;
    }

    public void setTip(Integer tip) {
        this.tip = tip;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public Integer getIconId() {
        return iconId;
    }

    public void setIconId(Integer iconId) {
        this.iconId = iconId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Returns the stored Integer as is, possibly null.
     */
    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }
}

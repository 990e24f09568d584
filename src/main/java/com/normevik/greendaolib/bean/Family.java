/*
 * Holds six nullable values for one row. The full constructor or the setters fill them, and
 * getters return them unchanged. Fields are independent, so nothing stops several instances from
 * carrying the same selected or homeFlag value.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "FAMILY" by {@link com.normevik.greendaolib.dao.FamilyDao}.
 * Its key is homeId.
 */
public class Family {

    /**
     * Key, boxed Long; compare with equals, because == on boxed Longs outside -128 to 127 compares
     * object identity.
     */
    private Long homeId;
    private Long appUserId;
    private String homeName;
    /**
     * A String here, unlike the Long createTime of the record classes in this package.
     */
    private String createTime;
    /**
     * homeFlag and selected are Integer rather than Boolean, so any int is accepted, and unboxing
     * either while null throws NullPointerException.
     */
    private Integer homeFlag;
    private Integer selected;

    public Family() {
    }

    public Family(Long homeId, Long appUserId, String homeName, String createTime, Integer homeFlag, Integer selected) {
        this.homeId = homeId;
        this.appUserId = appUserId;
        this.homeName = homeName;
        this.createTime = createTime;
        this.homeFlag = homeFlag;
        this.selected = selected;
    }

    public Long getHomeId() {
        return homeId;
    }

    public void setHomeId(Long homeId) {
        this.homeId = homeId;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getHomeFlag() {
        return homeFlag;
    }

    public void setHomeFlag(Integer homeFlag) {
        this.homeFlag = homeFlag;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }
}

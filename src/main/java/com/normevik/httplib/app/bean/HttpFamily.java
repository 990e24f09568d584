/*
 * Holds a home record: its id, owning app user, name, creation time as text, and two nullable
 * Integer codes, selected and homeFlag. FamilyDataBean extends it with a room list.
 */
package com.normevik.httplib.app.bean;

public class HttpFamily {

    private long homeId;
    private long appUserId;
    private String homeName;
    private String createTime;
    /**
     * selected and homeFlag are boxed Integers, so unlike the long ids they can be null. Unboxing
     * a null one into an int throws NullPointerException.
     */
    private Integer selected;
    private Integer homeFlag; //家庭标志

    public HttpFamily() {
    }

    /**
     * Sets only homeId. Every other field keeps its default: 0 for appUserId and null for the
     * rest.
     */
    public HttpFamily(long homeId) {
        this.homeId = homeId;
    }

    public HttpFamily(long homeId, long appUserId, String homeName, String createTime, Integer selected, Integer homeFlag) {
        this.homeId = homeId;
        this.appUserId = appUserId;
        this.homeName = homeName;
        this.createTime = createTime;
        this.selected = selected;
        this.homeFlag = homeFlag;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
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

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    public Integer getHomeFlag() {
        return homeFlag;
    }

    public void setHomeFlag(Integer homeFlag) {
        this.homeFlag = homeFlag;
    }
}

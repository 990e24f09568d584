/*
 * Payload of AddOneFriendBean, returned by postaddOnefriend: one friendship record with its id,
 * creation time, the user and sub-user ids on both sides, and a remark name.
 */
package com.normevik.httplib.app.bean;

public class AddOneFriend {
    /**
     * Every numeric field is a primitive long, so an unset one reads 0, never null.
     */
    private long id;
    /**
     * createTime is a long here, while HttpFamily keeps createTime as a String, so the two cannot
     * be copied across directly.
     */
    private long createTime;
    private long appUserIdFriend;
    private long subUserIdFriend;
    private long appUserId;
    private long subUserId;
    private String remarkName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getAppUserIdFriend() {
        return appUserIdFriend;
    }

    public void setAppUserIdFriend(long appUserIdFriend) {
        this.appUserIdFriend = appUserIdFriend;
    }

    public long getSubUserIdFriend() {
        return subUserIdFriend;
    }

    public void setSubUserIdFriend(long subUserIdFriend) {
        this.subUserIdFriend = subUserIdFriend;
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

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}

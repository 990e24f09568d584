/*
 * Payload of AddFriendBean, the postAddfriend response: app-user and sub-user ids for both sides,
 * a remark name and a subUsers string, exposed through plain getters and setters.
 */
package com.normevik.httplib.app.bean;

public class AddFriend {

    /**
     * The id fields are primitive longs, so they are never null and read 0 until set.
     */
    private long appUserId;
    private long subUserId;
    private String remarkName;
    private long appUserIdFriend;
    private long subUserIdFriend;
    /**
     * subUsers has a setter but no getter, so within this class only toString reads it back.
     */
    private String subUsers;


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

    public void setSubUsers(String subUsers) {
        this.subUsers = subUsers;
    }

    @Override
    public String toString() {
        // remarkName and subUsers appear in single quotes; a null one prints as the text null
        // inside them, e.g. remarkName='null'.
        return "AddFriend{" +
            "appUserId=" + appUserId +
            ", subUserId=" + subUserId +
            ", remarkName='" + remarkName + '\'' +
            ", appUserIdFriend=" + appUserIdFriend +
            ", subUserIdFriend=" + subUserIdFriend +
            ", subUsers='" + subUsers + '\'' +
            '}';
    }
}

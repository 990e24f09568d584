/*
 * Data holder for one link between a host user and a sub-user, with the follower side's user and
 * sub-user ids kept alongside. It has no logic beyond field access. The constructor fills ten
 * fields. subUserBirthday and subUserSex are set only through their setters, so they stay null and
 * 0 until those are called.
 */
package com.normevik.httplib.app.bean;

public class MyMessage {
    /**
     * 主机用户标识。
     */
    private long id;
    /**
     * 被关联子用户的名称。
     */
    private String subUserNickname;
    /**
     * 被关联子用户的头像。
     */
    private String subUserPhoto;
    /**
     * 被关联子用户的备注名称。
     */
    private String remarkName;
    /**
     * 被关联子用户标识。
     */
    private long subUserId;
    /**
     * Friend status as a raw int. No range is checked here, so whatever the constructor or setter
     * receives is stored as is.
     */
    private int friendStatus;
    /**
     * 关注端-用户标识。
     */
    private long appUserIdFriend;
    /**
     * 关注端-子用户标识。
     */
    private long subUserIdFriend;
    /**
     *主机-用户标识
     */
    private long appUserId;
    /**
     * 时间-创建时间。
     */
    private long createTime;
    /**
     * 生日
     */
    private String subUserBirthday;
    /**
     * 子用户性别
     */
    private int subUserSex;

    /**
     * The argument order differs from the assignment order below. The first five parameters are
     * all longs (follower user id, follower sub-user id, host user id, sub-user id, record id), so
     * swapping any two still compiles and silently stores the wrong ids. For example, new
     * MyMessage(7, 8, 1, 2, 99, ...) gives appUserIdFriend 7, subUserIdFriend 8, appUserId 1,
     * subUserId 2 and id 99.
     */
    public MyMessage(long appUserIdFriend, long subUserIdFriend, long appUserId, long subUserId, long id, String subUserNickname, String subUserPhoto, String remarkName, long createTime, int friendStatus) {
        this.appUserId = appUserId;
        this.appUserIdFriend = appUserIdFriend;
        this.subUserIdFriend = subUserIdFriend;
        this.id = id;
        this.subUserId = subUserId;
        this.subUserNickname = subUserNickname;
        this.subUserPhoto = subUserPhoto;
        this.remarkName = remarkName;
        this.createTime = createTime;
        this.friendStatus = friendStatus;
    }


    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
    }

    public String getSubUserNickname() {
        return subUserNickname;
    }

    public void setSubUserNickname(String subUserNickname) {
        this.subUserNickname = subUserNickname;
    }

    public String getSubUserPhoto() {
        return subUserPhoto;
    }

    public void setSubUserPhoto(String subUserPhoto) {
        this.subUserPhoto = subUserPhoto;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    /**
     * Null for any instance built by the constructor until setSubUserBirthday is called.
     */
    public String getSubUserBirthday() {
        return subUserBirthday;
    }

    public void setSubUserBirthday(String subUserBirthday) {
        this.subUserBirthday = subUserBirthday;
    }

    /**
     * Zero for a constructor-built instance until setSubUserSex is called.
     */
    public int getSubUserSex() {
        return subUserSex;
    }

    public void setSubUserSex(int subUserSex) {
        this.subUserSex = subUserSex;
    }

}

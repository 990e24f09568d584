/*
 * Holds one friend record: ids for both users and sub-users, creation and update times, a remark
 * name and a status code. It also carries a sub-user nickname, photo, sex and birthday, a dataJson
 * string with a dataType code, and a user flag. The class only stores these values and returns
 * them through getters and setters, with no logic of its own.
 */
package com.normevik.httplib.app.bean;

public class FriendList {

    /**
     * Ids and times are primitive longs and the codes below are primitive ints, so unset values
     * read 0, never null. An unset value cannot be told apart from one that was sent as 0.
     */
    private long id;
    /**
     * createTime and updateTime are numeric longs here, unlike the String createTime in
     * HttpFamily.
     */
    private long createTime;
    private long updateTime;
    private long appUserIdFriend;
    private long subUserIdFriend;
    private long appUserId;
    private long subUserId;
    private String remarkName;
    private int friendStatus;
    private String subUserNickname;
    private String subUserPhoto;
    /**
     * dataJson is kept as a raw String; nothing in this class parses it, so the caller has to
     * decode any JSON it contains.
     */
    private String dataJson;
    private int dataType;
    private int subUserSex;
    /**
     * subUserBirthday is free text rather than a date type, so no format is checked here.
     */
    private String subUserBirthday;
    /**
     * userFlag is a primitive int, unlike the nullable Integer homeFlag in HttpFamily, so a
     * missing value reads as 0.
     */
    private int userFlag; //用户标志

    public int getUserFlag()
    {
        return userFlag;
    }

    public void setUserFlag(int userFlag)
    {
        this.userFlag = userFlag;
    }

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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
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

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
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

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getSubUserSex() {
        return subUserSex;
    }

    public void setSubUserSex(int subUserSex) {
        this.subUserSex = subUserSex;
    }

    public String getSubUserBirthday() {
        return subUserBirthday;
    }

    public void setSubUserBirthday(String subUserBirthday) {
        this.subUserBirthday = subUserBirthday;
    }
}

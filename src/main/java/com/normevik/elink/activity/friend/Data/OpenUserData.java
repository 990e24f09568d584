/*
 * A user opened to a friend, carried in the Gson JSON array passed between the select screen and
 * the friend screens. The id is -1 for an entry created locally before any server id exists. setId
 * lets it be replaced after creation.
 */
package com.normevik.elink.activity.friend.Data;

/***
 * 向好友开放数据的用户 (本账号的家人): 在选择页与好友页之间以 JSON 数组传递
 */
public class OpenUserData {
    /**
     * 开放的用户 subUserId
     */
    private long subUserId;
    private String nickname;
    /**
     * 1: 主账号
     */
    private int userFlag;
    /**
     * 服务器上这条开放关系的 id; -1: 还没有
     */
    private long id;

    public OpenUserData(long subUserId, String nickname, int userFlag, long id) {
        this.subUserId = subUserId;
        this.nickname = nickname;
        this.userFlag = userFlag;
        this.id = id;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUserFlag() {
        return userFlag;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}

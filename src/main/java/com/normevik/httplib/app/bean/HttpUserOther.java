/*
 * Read-only model of another account found by lookup: its account id, nickname and photo.
 */
package com.normevik.httplib.app.bean;

/**
 * 按邮箱查到的其它账号
 */
public class HttpUserOther {
    private long appUserId;
    private String nickname;
    private String photo;

    public long getAppUserId() {
        return appUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }
}

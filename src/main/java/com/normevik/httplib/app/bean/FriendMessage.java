/*
 * Read-only model of one system message: id, owning user, title, text, type, read count and a JSON
 * parameter string. Only urlJsonParams has a setter, so it is the one field callers can replace
 * after the object is built.
 */
package com.normevik.httplib.app.bean;

/**
 * 系统消息; urlJsonParams 为 MyMessage 的 JSON, readNum 0:未读
 */
public class FriendMessage {
    private long id;
    private long userId;
    private String msgTitle;
    private String msgTxt;
    private int msgType;
    private int readNum;
    /**
     * Raw JSON text, not a parsed object; callers parse it themselves before use, and the setter
     * lets them store a new string.
     */
    private String urlJsonParams;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgTxt() {
        return msgTxt;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getReadNum() {
        return readNum;
    }

    public String getUrlJsonParams() {
        return urlJsonParams;
    }

    public void setUrlJsonParams(String urlJsonParams) {
        this.urlJsonParams = urlJsonParams;
    }
}

/*
 * Mutable model of one room: its id, the home it belongs to, a name, a creation time string and a
 * flag marking a special room.
 */
package com.normevik.httplib.app.bean;

/**
 * 服务器上的房间; roomFlag 1:默认房间
 */
public class HttpRoom {
    private long roomId;
    private long homeId;
    private String roomName;
    private String createTime;
    /**
     * Boxed Integer: test for null before comparing with 1, because unboxing null throws
     * NullPointerException.
     */
    private Integer roomFlag;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(Integer roomFlag) {
        this.roomFlag = roomFlag;
    }
}

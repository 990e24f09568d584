/*
 * Holds one room as a mutable bean: its id, the id of the home it belongs to, its name, a flag and
 * its creation time. The class provides getters, setters and a positional constructor.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "ROOM" by {@link com.normevik.greendaolib.dao.RoomDao}.
 * Its key is roomId.
 */
public class Room {

    private Long roomId;
    private Long homeId;
    private String roomName;
    /**
     * Unlike the Long createTime of HeightRecord, LockRecord and similar records, this one is a
     * String. Any sort on it compares characters, not numeric values.
     */
    private String createTime;
    private Integer roomFlag;

    public Room() {
    }

    /**
     * Arguments go in by position. roomId and homeId are both Long, so swapping them compiles.
     */
    public Room(Long roomId, Long homeId, String roomName, String createTime, Integer roomFlag) {
        this.roomId = roomId;
        this.homeId = homeId;
        this.roomName = roomName;
        this.createTime = createTime;
        this.roomFlag = roomFlag;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public Long getHomeId() {
        return homeId;
    }

    public void setHomeId(Long homeId) {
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

/*
 * Holds one room name and its home id, both set once by the constructor and exposed through no
 * accessor.
 */
package com.normevik.elink.bean;

/**
 * Describe:创建房间 (api/room/add 的 roomList 是这些对象的 JSON 数组)
 */
public class CreateRoomBean {
    /**
     * 房间名称
     */
    private String roomName;
    /**
     * 家庭ID
     */
    private long homeId;

    public CreateRoomBean(String roomName, long homeId) {
        this.roomName = roomName;
        this.homeId = homeId;
    }
}

/*
 * HttpFamily extended with its RoomDataBean list, used by ListFamilyBean and AddFamilyBean.
 * roomList starts empty, not null.
 */
package com.normevik.httplib.app.bean;

import java.util.ArrayList;
import java.util.List;

public class FamilyDataBean extends HttpFamily {
    private List<RoomDataBean> roomList = new ArrayList<>();

    public List<RoomDataBean> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<RoomDataBean> roomList) {
        this.roomList = roomList;
    }
}

/*
 * Response of getListRoom. data is a RoomDataBean list with no initializer, so it is null until
 * set.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ListRoomBean extends BaseHttpBean {
    private List<RoomDataBean> data;

    public List<RoomDataBean> getData() {
        return data;
    }

    public void setData(List<RoomDataBean> data) {
        this.data = data;
    }
}

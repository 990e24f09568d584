/*
 * Response of postAddRoom. data is a RoomDataBean list that starts empty rather than null, until
 * setData replaces it.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.ArrayList;
import java.util.List;

public class AddRoomBean extends BaseHttpBean {
    private List<RoomDataBean> data = new ArrayList<>();

    public List<RoomDataBean> getData() {
        return data;
    }

    public void setData(List<RoomDataBean> data) {
        this.data = data;
    }
}

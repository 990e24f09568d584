/*
 * Extends HttpRoom with the room's device list. The list starts empty, so the getter returns
 * non-null unless null is set.
 */
package com.normevik.httplib.app.bean;

import java.util.ArrayList;
import java.util.List;

public class RoomDataBean extends HttpRoom{
    private List<HttpDevice> deviceList = new ArrayList<>();

    public List<HttpDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<HttpDevice> deviceList) {
        this.deviceList = deviceList;
    }
}

/*
 * Extends BaseHttpBean with a data list of ShareDevice entries, which stays null unless the
 * response sets it.
 */
package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ShareDeviceListBean extends BaseHttpBean {

    private List<ShareDevice> data;

    public List<ShareDevice> getData() {
        return data;
    }

    public void setData(List<ShareDevice> data) {
        this.data = data;
    }
}

/*
 * Response wrapper for listing height records: the base fields plus a list of records in data,
 * which stays null until it is set.
 */
package com.normevik.httplib.device.height.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ListHeightBean extends BaseHttpBean {

    private List<HttpHeightBean> data;

    public List<HttpHeightBean> getData() {
        return data;
    }

    public void setData(List<HttpHeightBean> data) {
        this.data = data;
    }
}

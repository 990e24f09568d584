/*
 * Response of the list call: the BaseHttpBean fields plus one page of records in data.
 */
package com.normevik.httplib.device.foreheadthermometer.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ListForeheadBean extends BaseHttpBean {


    private List<HttpForeheadBean> data;

    public List<HttpForeheadBean> getData() {
        return data;
    }

    public void setData(List<HttpForeheadBean> data) {
        this.data = data;
    }
}

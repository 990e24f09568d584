/*
 * Response for the temperature list: BaseHttpBean fields plus data, a list of HttpTempBean that
 * may be null or empty.
 */
package com.normevik.httplib.device.temp.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ListTempBean extends BaseHttpBean {

    private List<HttpTempBean> data;

    public List<HttpTempBean> getData() {
        return data;
    }

    public void setData(List<HttpTempBean> data) {
        this.data = data;
    }

}

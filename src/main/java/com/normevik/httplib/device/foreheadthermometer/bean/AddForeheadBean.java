/*
 * Response of the add call: the common BaseHttpBean fields plus the stored record in data.
 */
package com.normevik.httplib.device.foreheadthermometer.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddForeheadBean extends BaseHttpBean {

    private HttpForeheadBean data;

    public HttpForeheadBean getData() {
        return data;
    }

    public void setData(HttpForeheadBean data) {
        this.data = data;
    }

}

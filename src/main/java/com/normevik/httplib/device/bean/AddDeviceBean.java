package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.HttpDevice;

/**
 * Extends BaseHttpBean with a single HttpDevice in data, a type imported from the app bean
 * package.
 */
public class AddDeviceBean extends BaseHttpBean {

    private HttpDevice data;


    public HttpDevice getData() {
        return data;
    }

    public void setData(HttpDevice data) {
        this.data = data;
    }
}

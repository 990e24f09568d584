package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.HttpDevice;

import java.util.List;

/**
 * Extends BaseHttpBean with a list of HttpDevice entries in data, so one reply can hold several
 * devices or none.
 */
public class DeviceBySNBean extends BaseHttpBean {

    private List<HttpDevice> data;


    public List<HttpDevice> getData() {
        return data;
    }

    public void setData(List<HttpDevice> data) {
        this.data = data;
    }
}

package com.normevik.httplib.device.baby.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * The add call's response, extending BaseHttpBean with a single HttpBabyBean record in data.
 */
public class AddBabyBean extends BaseHttpBean {

    private HttpBabyBean data;


    public HttpBabyBean getData() {
        return data;
    }

    public void setData(HttpBabyBean data) {
        this.data = data;
    }
}

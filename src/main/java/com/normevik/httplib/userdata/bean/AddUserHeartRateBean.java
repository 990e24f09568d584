/*
 * Extends BaseHttpBean with one HeartRateBean payload, held in data behind a plain getter and
 * setter.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddUserHeartRateBean extends BaseHttpBean {
    private HeartRateBean data;
    public HeartRateBean getData() {
        return data;
    }
    public void setData(HeartRateBean data) {
        this.data = data;
    }
}

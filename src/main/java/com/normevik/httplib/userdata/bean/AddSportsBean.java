/*
 * Extends BaseHttpBean with a single SportBean payload, stored in data and passed through
 * unchanged.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddSportsBean extends BaseHttpBean {
    private SportBean data;
    public SportBean getData() {
        return data;
    }
    public void setData(SportBean data) {
        this.data = data;
    }
}

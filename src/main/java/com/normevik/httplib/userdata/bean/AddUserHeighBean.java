/*
 * Extends BaseHttpBean with a single HeighBean payload in data, stored and returned without any
 * checks.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddUserHeighBean extends BaseHttpBean {
    private HeighBean data;
    public HeighBean getData() {
        return data;
    }
    public void setData(HeighBean data) {
        this.data = data;
    }
}

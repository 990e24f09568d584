/*
 * Extends BaseHttpBean with one TempBean payload, held in data and exposed through its getter and
 * setter.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddUserTempBean extends BaseHttpBean {
    private TempBean data;
    public TempBean getData() {
        return data;
    }
    public void setData(TempBean data) {
        this.data = data;
    }

}

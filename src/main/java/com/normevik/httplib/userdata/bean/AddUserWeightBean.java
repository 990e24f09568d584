/*
 * Extends BaseHttpBean with a single WeightBean payload kept in data; the accessors neither copy
 * nor validate it.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddUserWeightBean extends BaseHttpBean {
    private WeightBean data;
    public WeightBean getData() {
        return data;
    }
    public void setData(WeightBean data) {
        this.data = data;
    }
}

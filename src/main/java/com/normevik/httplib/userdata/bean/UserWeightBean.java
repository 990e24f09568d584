/*
 * Extends BaseHttpBean with a BaseUserData fixed to WeightBean, so the payload's element type is
 * checked at compile time.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class UserWeightBean extends BaseHttpBean {
    private BaseUserData<WeightBean> data;
    public BaseUserData<WeightBean> getData() {
        return data;
    }
    public void setData(BaseUserData<WeightBean> data) {
        this.data = data;
    }
}

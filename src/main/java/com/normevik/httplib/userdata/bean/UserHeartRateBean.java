/*
 * Extends BaseHttpBean with a BaseUserData typed to HeartRateBean, so callers read entries without
 * any casts.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class UserHeartRateBean extends BaseHttpBean {
    private BaseUserData<HeartRateBean> data;

    public BaseUserData<HeartRateBean> getData() {
        return data;
    }

    public void setData(BaseUserData<HeartRateBean> data) {
        this.data = data;
    }
}

/*
 * Extends BaseHttpBean with a BaseUserData fixed to HeighBean, so the payload's element type is
 * checked at compile time.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class UserHeighBean extends BaseHttpBean {
    private BaseUserData<HeighBean> data;
    public BaseUserData<HeighBean> getData() {
        return data;
    }
    public void setData(BaseUserData<HeighBean> data) {
        this.data = data;
    }
}

/*
 * Extends BaseHttpBean with a BaseUserData fixed to BodyIndexBean, so the payload type is known at
 * compile time.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class UserBodyIndexBean extends BaseHttpBean {
    private BaseUserData<BodyIndexBean> data;

    public BaseUserData<BodyIndexBean> getData() {
        return data;
    }
    public void setData(BaseUserData<BodyIndexBean> data) {
        this.data = data;
    }

}

/*
 * Extends BaseHttpBean with a BaseUserData fixed to SportBean, so the payload type is known at
 * compile time.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class UserSportsBean extends BaseHttpBean {
    private BaseUserData<SportBean> data;

    public BaseUserData<SportBean> getData() {
        return data;
    }

    public void setData(BaseUserData<SportBean> data) {
        this.data = data;
    }
}

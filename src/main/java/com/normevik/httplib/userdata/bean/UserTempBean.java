/*
 * Extends BaseHttpBean with a BaseUserData typed to TempBean, so callers read entries without
 * casts.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class UserTempBean extends BaseHttpBean {
    private BaseUserData<TempBean> data;

    public BaseUserData<TempBean> getData() {
        return data;
    }

    public void setData(BaseUserData<TempBean> data) {
        this.data = data;
    }
}

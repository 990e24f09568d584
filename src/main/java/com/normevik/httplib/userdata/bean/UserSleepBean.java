/*
 * Extends BaseHttpBean with a BaseUserData typed to SleepBean, so callers get sleep entries
 * without casting.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class UserSleepBean extends BaseHttpBean {
    private BaseUserData<SleepBean> data;

    public BaseUserData<SleepBean> getData() {
        return data;
    }

    public void setData(BaseUserData<SleepBean> data) {
        this.data = data;
    }
}

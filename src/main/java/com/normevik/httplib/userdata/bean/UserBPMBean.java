/*
 * Extends BaseHttpBean with a BaseUserData typed to BPMDataBean, so callers receive payload
 * elements without casting.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class UserBPMBean extends BaseHttpBean {
    private BaseUserData<BPMDataBean> data;
    public BaseUserData<BPMDataBean> getData() {
        return data;
    }
    public void setData(BaseUserData<BPMDataBean> data) {
        this.data = data;
    }

}

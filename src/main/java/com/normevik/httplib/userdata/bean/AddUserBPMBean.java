/*
 * Extends BaseHttpBean with one BPMDataBean payload in data, read and written only through its
 * accessors.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddUserBPMBean extends BaseHttpBean {
    private BPMDataBean data;
    public BPMDataBean getData() {
        return data;
    }
    public void setData(BPMDataBean data) {
        this.data = data;
    }
}

/*
 * Extends BaseHttpBean with one SleepBean payload, held in data behind a plain getter and setter.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddSleepBean extends BaseHttpBean {
    private SleepBean data;
    public SleepBean getData() {
        return data;
    }
    public void setData(SleepBean data) {
        this.data = data;
    }
}

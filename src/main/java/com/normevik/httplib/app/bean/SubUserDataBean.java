/*
 * A bean wrapping a single HttpUser in data, which stays null until set.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class SubUserDataBean extends BaseHttpBean {
    private HttpUser data;

    public HttpUser getData() {
        return data;
    }

    public void setData(HttpUser data) {
        this.data = data;
    }
}

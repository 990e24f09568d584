/*
 * Response of getListSubUser. data holds HttpUser entries and stays null until set.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ListSubUserBean extends BaseHttpBean {
    private List<HttpUser> data;

    public List<HttpUser> getData() {
        return data;
    }

    public void setData(List<HttpUser> data) {
        this.data = data;
    }
}

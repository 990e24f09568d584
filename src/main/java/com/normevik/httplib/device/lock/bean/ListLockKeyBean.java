/*
 * Response wrapper whose data field holds a list of HttpLockKeyBean entries alongside
 * BaseHttpBean's fields. data stays null until set.
 */
package com.normevik.httplib.device.lock.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ListLockKeyBean extends BaseHttpBean {


    private List<HttpLockKeyBean> data;

    public List<HttpLockKeyBean> getData() {
        return data;
    }

    public void setData(List<HttpLockKeyBean> data) {
        this.data = data;
    }
}

/*
 * Response wrapper whose data field holds a list of HttpLockRecordBean entries alongside
 * BaseHttpBean's fields. data stays null until set.
 */
package com.normevik.httplib.device.lock.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ListLockRecordBean   extends BaseHttpBean{

    private List<HttpLockRecordBean> data;

    public List<HttpLockRecordBean> getData() {
        return data;
    }

    public void setData(List<HttpLockRecordBean> data) {
        this.data = data;
    }
}

/*
 * Response wrapper that adds one HttpLockKeyBean payload, held in data, to the fields inherited
 * from BaseHttpBean.
 */
package com.normevik.httplib.device.lock.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddLockKeyBean extends BaseHttpBean{

    private HttpLockKeyBean data;

    public HttpLockKeyBean getData() {
        return data;
    }

    public void setData(HttpLockKeyBean data) {
        this.data = data;
    }
}

/*
 * Response wrapper that holds a single HttpLockDecodeInfoBean in data, not a collection, plus
 * BaseHttpBean's fields.
 */
package com.normevik.httplib.device.lock.bean;

import com.normevik.httplib.BaseHttpBean;

public class ListDecodeInfoBean extends BaseHttpBean{

    private HttpLockDecodeInfoBean data;

    public HttpLockDecodeInfoBean getData() {
        return data;
    }

    public void setData(HttpLockDecodeInfoBean data) {
        this.data = data;
    }
}

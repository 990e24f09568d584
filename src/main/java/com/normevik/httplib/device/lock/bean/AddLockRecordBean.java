/*
 * Response wrapper that adds one HttpLockRecordBean payload, held in data, to the fields inherited
 * from BaseHttpBean.
 */
package com.normevik.httplib.device.lock.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddLockRecordBean  extends BaseHttpBean{

    private HttpLockRecordBean data;

    public HttpLockRecordBean getData() {
        return data;
    }

    public void setData(HttpLockRecordBean data) {
        this.data = data;
    }
}
